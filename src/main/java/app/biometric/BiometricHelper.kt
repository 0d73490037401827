package app.biometric

import app.biometric.model.EncryptedPayload
import javax.crypto.Cipher
import kotlinx.coroutines.flow.SharedFlow

/**
 * Biometric unlock: the session key encrypted with a Keystore key that only a successful biometric
 * prompt releases. The prompt gets its cipher from [resetKey] (to store the key) or
 * [createDecryptCipher] (to read it back); the results come out of the flows.
 */
interface BiometricHelper {
    /** A new key under the alias, and a cipher that encrypts with it; null on failure. */
    suspend fun resetKey(alias: String): Cipher?

    /** A cipher that decrypts the stored key with the alias's key; null on failure. */
    suspend fun createDecryptCipher(alias: String): Cipher?

    /** Encrypts the text with the prompt's cipher and stores it; null on failure. */
    suspend fun encryptAndStore(text: String, cipher: Cipher?): Unit?

    /** Decrypts the stored text with the prompt's cipher into [getDecryptedOutput]; null on failure. */
    suspend fun decryptBiometric(cipher: Cipher?): Unit?

    /** Forgets the stored text. */
    suspend fun clearState()

    /** Whether a biometric-encrypted text is stored. */
    fun isBiometricBound(): Boolean

    /** The stored ciphertexts, one per [encryptAndStore]. */
    fun getEncryptedOutput(): SharedFlow<EncryptedPayload>

    /** The decrypted texts, one per [decryptBiometric]. */
    fun getDecryptedOutput(): SharedFlow<String>

    /** The failures of the operations above. */
    fun getDecryptedInput(): SharedFlow<Throwable>
}
