package app.biometric.model

/**
 * The session key as biometric unlock stores it: the ciphertext and its GCM IV.
 */
class EncryptedPayload(val encryptedValue: ByteArray, val iv: ByteArray)
