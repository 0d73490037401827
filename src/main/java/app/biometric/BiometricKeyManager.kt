/*
 * Manages an AES-GCM key in the Android Keystore and uses it to encrypt a text and store it, and
 * later to decrypt it, with results and failures published on shared flows. To enrol, call
 * resetKey, which returns an encrypt cipher, and pass that cipher to encryptAndStore, which saves
 * the IV, the ciphertext and a bound flag in HawkPreferences. To unlock, call createDecryptCipher,
 * which rebuilds the cipher from the saved IV, and pass it to decryptBiometric. Crypto calls run
 * through runWithRecovery, which turns the listed failures into a null result plus an error
 * emission.
 */
package app.biometric

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import app.biometric.model.EncryptedPayload
import app.storage.HawkPreferences
import app.storage.PreferenceKey.BIOMETRIC_ATTACHED_KEY
import app.storage.PreferenceKey.USER_BIO
import app.storage.PreferenceKey.USER_IV
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.IOException
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.ProviderException
import java.util.concurrent.CancellationException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal class BiometricKeyManager : BiometricHelper, KoinComponent {

    private val provider = "AndroidKeyStore"

    private val prefs: HawkPreferences by inject()

    /**
     * Together these form the transformation "AES/GCM/NoPadding" for createCipher; blockMode and
     * padding also restrict the generated key, and keySize is in bits.
     */
    private val algorithm = "AES"
    private val blockMode = "GCM"
    private val padding = "NoPadding"
    private val keySize = 256

    /**
     * These flows have no replay or buffer, so emit suspends until every current collector takes
     * the value, and a value emitted while nothing is collecting is lost.
     */
    private val encryptedFlow: MutableSharedFlow<EncryptedPayload> = MutableSharedFlow()
    private val decryptedFlow: MutableSharedFlow<String> = MutableSharedFlow()

    private val encryptedReadFlow: SharedFlow<EncryptedPayload> = encryptedFlow.asSharedFlow()
    private val decryptedReadFlow: SharedFlow<String> = decryptedFlow.asSharedFlow()

    private val errorFlow: MutableSharedFlow<Throwable> = MutableSharedFlow()
    private val errorReadFlow: SharedFlow<Throwable> = errorFlow.asSharedFlow()

    override fun getDecryptedOutput(): SharedFlow<String> {
        return decryptedReadFlow
    }

    override suspend fun resetKey(alias: String): Cipher? {
        return runWithRecovery {
            // An AndroidKeyStore instance must be loaded with a null parameter before it can be
            // queried or changed.
            val keyStore = KeyStore.getInstance(provider).apply { load(null) }

            if (keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias)
            }

            // Because the alias was just deleted, loadOrCreateKey generates a new key, and
            // initialising in encrypt mode without parameters lets the provider choose a fresh IV.
            val cipher = createCipher()

            cipher.init(Cipher.ENCRYPT_MODE, loadOrCreateKey(alias))

            cipher
        }
    }

    override fun isBiometricBound(): Boolean {
        val iv = prefs.getBytes(USER_IV, ByteArray(0))
        val userBio = prefs.getBytes(USER_BIO, ByteArray(0))
        val isBioAttached = prefs.getBoolean(BIOMETRIC_ATTACHED_KEY)

        // Binding counts only when all three values are present, so an empty IV or ciphertext
        // reads as unbound even if the flag is true.
        return iv.isNotEmpty() && userBio.isNotEmpty() && isBioAttached
    }

    override suspend fun encryptAndStore(text: String, cipher: Cipher?): Unit? {
        return runWithRecovery {
            val encInterface = cipher ?: throw IllegalStateException("Biometric cipher is unavailable")
            val cipherPassword = encInterface.doFinal(text.toByteArray(Charset.forName("UTF-8")))

            // The IV is read after doFinal and saved next to the ciphertext, because
            // createDecryptCipher needs this exact IV to rebuild the GCM parameters.
            prefs.putBytes(USER_IV, encInterface.iv)
            prefs.putBytes(USER_BIO, cipherPassword)
            prefs.putBoolean(BIOMETRIC_ATTACHED_KEY, true)

            encryptedFlow.emit(EncryptedPayload(cipherPassword, encInterface.iv))
        }
    }

    override suspend fun createDecryptCipher(alias: String): Cipher? {
        return runWithRecovery {
            val cipher = createCipher()

            // The 128 is the GCM tag length in bits; a wrong IV shows up later as a failure in
            // doFinal, not here.
            cipher.init(
                Cipher.DECRYPT_MODE,
                loadOrCreateKey(alias),
                GCMParameterSpec(128, prefs.getBytes(USER_IV, ByteArray(0))),
            )

            cipher
        }
    }

    override suspend fun clearState() {
        prefs.putBytes(USER_IV, null)
        prefs.putBytes(USER_BIO, null)
        prefs.putBoolean(BIOMETRIC_ATTACHED_KEY, false)
    }

    override fun getEncryptedOutput(): SharedFlow<EncryptedPayload> {
        return encryptedReadFlow
    }

    override suspend fun decryptBiometric(cipher: Cipher?): Unit? {
        return runWithRecovery {
            val encInterface = cipher ?: throw IllegalStateException("Biometric cipher is unavailable")
            // GCM doFinal checks the tag, so tampered data or a wrong IV throws
            // AEADBadTagException, which is a GeneralSecurityException and is routed to the error
            // flow.
            val password = encInterface.doFinal(prefs.getBytes(USER_BIO, ByteArray(0)))

            decryptedFlow.emit(String(password, Charset.forName("UTF-8")))
        }
    }

    /**
     * Returns the error flow that runWithRecovery emits to.
     */
    override fun getDecryptedInput(): SharedFlow<Throwable> {
        return errorReadFlow
    }

    // Crypto and state failures are published to the error flow and turned into a null result.
    private suspend fun <T> runWithRecovery(operation: suspend () -> T): T? {
        // Cancellation is rethrown first so that coroutine cancellation still propagates;
        // exceptions of any other type escape to the caller.
        return try {
            operation()
        } catch (error: CancellationException) {
            throw error
        } catch (error: GeneralSecurityException) {
            errorFlow.emit(error)
            null
        } catch (error: IOException) {
            errorFlow.emit(error)
            null
        } catch (error: ProviderException) {
            errorFlow.emit(error)
            null
        } catch (error: IllegalStateException) {
            errorFlow.emit(error)
            null
        }
    }

    private fun createCipher(): Cipher {
        return Cipher.getInstance("$algorithm/$blockMode/$padding")
    }

    private fun loadOrCreateKey(alias: String): SecretKey {
        val keyStore = KeyStore.getInstance(provider)

        keyStore.load(null)

        val key = keyStore.getKey(alias, null)

        // An existing entry is reused, so only resetKey replaces the key under an alias.
        if (key != null) {
            return key as SecretKey
        }

        val keySpec = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
        ).run {
            setBlockModes(blockMode)

            setEncryptionPaddings(padding)

            setKeySize(keySize)

            // With this setting the key works only after the user authenticates, which is why the
            // ciphers are handed out for a biometric prompt before doFinal.
            setUserAuthenticationRequired(true)

            build()
        }

        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, provider)

        keyGenerator.init(keySpec)

        return keyGenerator.generateKey()
    }
}
