/*
 * Keeps a PIN encrypted with an AES-GCM key from the Android keystore, and stores the ciphertext,
 * the IV and an attached flag in HawkPreferences. The public suspend functions decrypt, clear or
 * re-encrypt the stored PIN. They report results only by emitting to shared flows, and most
 * failures go to errorFlow instead of being thrown. encryptPin writes the PIN_IV and USER_PIN
 * entries that decryptPin later reads, so decryption needs an earlier encryption under the same
 * alias key. The flows keep no replay, so a collector must subscribe before a call or it misses
 * that call's result.
 */
package app.pin

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.storage.HawkPreferences
import app.storage.PreferenceKey
import app.result.ErrorInfo
import app.result.PinOutcome
import app.result.PinResult
import app.crypto.EncryptedPin
import com.core.secure_out.model.pin.PinSecurityException
import android.security.keystore.KeyGenParameterSpec
import android.util.Log
import android.security.keystore.KeyProperties
import java.nio.charset.Charset
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class PinManager : KoinComponent {
    private val storage: HawkPreferences by inject()

    /**
     * These strings form the transformation "AES/GCM/NoPadding" in createCipher and also set the
     * generated key's block mode and padding, so the cipher and the key must change together.
     */
    private val algorithm = "GCM"
    private val padding = "NoPadding"
    private val keyAlgorithm = "AES"
    private val keyStoreName = "AndroidKeyStore"
    private val keySize = 256

    /**
     * Each channel is a private MutableSharedFlow exposed through a read-only view, and with
     * default settings emit waits until the current subscribers take the value.
     */
    private val setupChannel = MutableSharedFlow<EncryptedPin>()

    val setupFlow = setupChannel.asSharedFlow()

    private val pinVerifyChannel = MutableSharedFlow<PinOutcome<String>>()

    val pinVerifyFlow = pinVerifyChannel.asSharedFlow()

    private val pinRequestChannel = MutableSharedFlow<Boolean>()

    val pinRequestFlow = pinRequestChannel.asSharedFlow()

    private val eventChannel = MutableSharedFlow<PinResult>()

    val eventFlow = eventChannel.asSharedFlow()

    private val pinCheckedChannel = MutableSharedFlow<String>()

    val pinCheckedFlow = pinCheckedChannel.asSharedFlow()

    private val pinResetChannel = MutableSharedFlow<Any>()

    private val pinResetFlow = pinResetChannel.asSharedFlow()

    private val pinAttachChannel = MutableSharedFlow<Boolean>()

    val pinAttachFlow = pinAttachChannel.asSharedFlow()

    private val errorChannel = MutableSharedFlow<ErrorInfo>()

    val errorFlow = errorChannel.asSharedFlow()

    /**
     * Turns any exception from decryptPin, such as a missing key, no stored data or a failed GCM
     * tag check, into an ErrorInfo with code 1. A null value gets the same ErrorInfo.
     */
    private fun readPin(alias: String?): PinOutcome<String> {
        return try {
            decryptPin(alias).value?.let {
                PinOutcome(it)
            } ?: PinOutcome(ErrorInfo("wrong pin code", 1))
        } catch (e: Exception) {
            PinOutcome(ErrorInfo("wrong pin code", 1))
        }
    }


    /**
     * Throws PinSecurityException with code -2 when the two strings differ, and two nulls count as
     * equal.
     */
    private fun verifyPin(newPin: String?, pin: String?) {
        if (pin != newPin)
            throw PinSecurityException(
                "pin code is not match",
                -2,
            )
    }

    /**
     * When nothing is stored, the IV and ciphertext default to empty arrays, so cipher init or
     * doFinal throws. 128 is the GCM authentication tag length in bits.
     */
    private fun decryptPin(alias: String?): PinOutcome<String> {
        val cipher = createCipher()
        val key = getOrCreateKey(alias)
        val iv = storage.getBytes(PreferenceKey.PIN_IV, ByteArray(0))
        val encryptedValue = storage.getBytes(PreferenceKey.USER_PIN, ByteArray(0))
        cipher.init(
            Cipher.DECRYPT_MODE,
            key,
            GCMParameterSpec(128, iv),
        )
        val decryptedValue = cipher.doFinal(encryptedValue).toString(Charset.forName("UTF-8"))
        return PinOutcome(decryptedValue)
    }

    /**
     * Deletes the keystore entry first, then the stored IV, the ciphertext and the attached flag.
     * Only PinSecurityException is caught, so keystore exceptions reach the caller.
     */
    private fun clearPin(alias: String?): PinOutcome<String> {
        return try {
            loadKeyStore().deleteEntry(alias)
            storage.putBytes(PreferenceKey.PIN_IV, null)
            storage.putBytes(PreferenceKey.USER_PIN, null)
            storage.putBoolean(PreferenceKey.PIN_CODE_ATTACHED, false)
            PinOutcome("success")
        } catch (e: PinSecurityException) {
            PinOutcome(e.toErrorInfo())
        }
    }

    /**
     * The keystore cipher creates a fresh IV during init, and that IV is saved so decryptPin can
     * rebuild the same GCM parameters.
     */
    private fun encryptPin(
        value: String,
        alias: String?,
    ): EncryptedPin {
        val cipher = createCipher()
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(alias))

        val encryptedValue = cipher.doFinal(value.toByteArray(Charset.forName("UTF-8")))

        storage.putBytes(PreferenceKey.PIN_IV, cipher.iv)
        storage.putBytes(PreferenceKey.USER_PIN, encryptedValue)

        storage.putBoolean(PreferenceKey.PIN_CODE_ATTACHED, true)

        return EncryptedPin(encryptedValue, cipher.iv)
    }

    private fun createCipher(): Cipher {
        return Cipher.getInstance("$keyAlgorithm/$algorithm/$padding")
    }

    /**
     * An AndroidKeyStore instance must be loaded, here with no parameter, before entries can be
     * read or deleted.
     */
    private fun loadKeyStore(): KeyStore {
        val keyStore = KeyStore.getInstance(keyStoreName)
        keyStore.load(null)
        return keyStore
    }

    // Returns the keystore key stored under the alias, generating it on first use.
    private fun getOrCreateKey(alias: String?): SecretKey? {
        try {
            val preKey = loadKeyStore().getKey(alias, null) as SecretKey?
            if (preKey != null) return preKey
            // This runs only when no key exists yet, and the non-null assertion fails for a null
            // alias.
            val builder = KeyGenParameterSpec.Builder(
                alias!!,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            )
                .setBlockModes(algorithm)
                .setEncryptionPaddings(padding)
                .build()

            // A key generated through the AndroidKeyStore provider is stored under the alias, so
            // later getKey calls return it.
            val keyGen = KeyGenerator.getInstance(
                keyAlgorithm,
                keyStoreName,
            )
            keyGen.init(builder)

            return keyGen.generateKey()
        } catch (e: IllegalStateException) {
            Log.e("", "Manager" + e.message)
            throw e
        }
        return null
    }

    /**
     * Decrypts the current PIN and requires enterPin to equal pinForReset, for example "1234" and
     * "1234". It then clears the key and stored data, encrypts the decrypted PIN under a key
     * aliased by pinForReset, and emits pinForReset on pinVerifyFlow. If decryption failed, the
     * data is still cleared but nothing is emitted.
     */
    suspend fun savePin(alias: String?, pinForReset: String?, enterPin: String?) {
        try {
            if (alias == null || pinForReset == null)
                return errorChannel.emit(ErrorInfo("pin can not be null", -2))
            val pinForSave = readPin(alias)
            verifyPin(enterPin, pinForReset)
            clearPin(alias)
            pinForSave.value?.let {
                encryptPin(it, pinForReset)
                pinVerifyChannel.emit(PinOutcome(pinForReset))
            }
        } catch (ex: Exception) {
            errorChannel.emit(ErrorInfo("wrong pin code", -2))
        }
    }

    /**
     * Emits PinResult(alias, true, 0) only when the stored PIN decrypts. Otherwise it emits
     * readPin's error with code 1.
     */
    suspend fun startPinSession(alias: String?) {
        (readPin(alias)).let { outcome ->
            outcome.error?.let {
                return errorChannel.emit(it)
            }
            eventChannel.emit(PinResult(alias, true, 0))
        }
    }

    /**
     * Runs the same decrypt check and signals success with true on pinRequestFlow.
     */
    suspend fun notifyPinState(alias: String?) {
        readPin(alias).let { result ->
            result.error?.let {
                return errorChannel.emit(it)
            }
            pinRequestChannel.emit(true)
        }
    }

    /**
     * Emits the decrypted PIN itself on pinCheckedFlow, and a failure sends the exception message
     * with code -2.
     */
    suspend fun requestPin(alias: String?) {
        try {
            decryptPin(alias).value?.let {
                pinCheckedChannel.emit(it)
            }
        } catch (ex: Exception) {
            errorChannel.emit(ErrorInfo(ex.message.orEmpty(), -2))
        }
    }

    /**
     * After a successful decrypt, it deletes the key and stored PIN and then emits true on
     * pinAttachFlow.
     */
    suspend fun checkPinState(alias: String?) {
        try {
            readPin(alias).let { result ->
                result.error?.let {
                    return errorChannel.emit(it)
                }
                clearPin(alias)
                pinAttachChannel.emit(true)
            }
        } catch (ex: Exception) {
            errorChannel.emit(ErrorInfo("wrong pin code", -2))
        }
    }

    /**
     * Compares alias with currentPin and encrypts enterPin only when they are equal. The resulting
     * EncryptedPin goes to setupFlow, and exceptions other than PinSecurityException propagate to
     * the caller.
     */
    suspend fun confirmPin(alias: String?, currentPin: String?, enterPin: String) {
        try {
            verifyPin(alias, currentPin)
            val pinForSave = encryptPin(value = enterPin, alias = alias)
            setupChannel.emit(pinForSave)
        } catch (exception: PinSecurityException) {
            errorChannel.emit(exception.toErrorInfo())
        }
    }
}
