package app.crypto

/**
 * What a newly set PIN protects, as stored: the ciphertext and the GCM IV it was encrypted with.
 */
class EncryptedPin(val encryptedValue: ByteArray, val iv: ByteArray)
