/*
 * Signs a message with HMAC-SHA256 under a secret string and returns the digest as 64 lowercase
 * hex characters; any setup or signing error is rethrown unchecked.
 */
package bybit.errors;

import org.apache.commons.codec.binary.Hex;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class HmacSigner {

    public static String sign(String message, String secret) {
        try {
            Mac sha256Hmac = Mac.getInstance("HmacSHA256");
            // The key here and the message below are turned into bytes using the platform default
            // charset.
            SecretKeySpec secretKey = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
            sha256Hmac.init(secretKey);
            return new String(Hex.encodeHex(sha256Hmac.doFinal(message.getBytes())));
        } catch (Exception e) {
            throw new RuntimeException("Unable to sign message.", e);
        }
    }

}
