package com.syvaria.util

import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher

/**
 * Encrypts a secret for the backend's key validation (v2/terminal/validatekey): RSA with PKCS#1
 * padding under the backend's public key, then Base64. The backend holds the matching private key.
 */
object RsaEncryptor {
    // X.509 (SubjectPublicKeyInfo) DER of the backend's RSA public key, Base64.
    private const val PUBLIC_KEY =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAx/ouwgaGWwC122+SQrc/l2shl1ywz+22dGmLBhnQmt6hoKw3yAwS677Ko10tC2JuO3m/7AtYjSeJjULrOFcMjXxukl5c1vju3ab06sHoYlDDguEtYessvlLnRSqyRW5CzwJB5qPjaR/pFbInMbQp/B4yKTTUvmt+1j8BHvS0+gqabDyw+N1pnTsehs55xtz0o+2GR8J+U0le/deYIjQSCQA7/ihSdN0mVFBHi24GAzhoDy7TMFhVQ/MVbyxKAFRG3MQ4fBVCndhc+zNTpfV6dzc+/d2nFgwG8z4A166YV9EbRNQx/M4i1mAG9Pm/MedPUJDMrFt08HWvdsC/eiQuYQIDAQAB"

    /**
     * Returns null when the value cannot be encrypted.
     */
    fun encryptAndEncode(value: String): String? = runCatching {
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        Base64.getEncoder().encodeToString(cipher.doFinal(value.toByteArray(Charsets.UTF_8)))
    }.getOrNull()
}
