package app.exchange2

/**
 * Binance request signing: hex HMAC-SHA256 of the query string keyed by the secret key (the same
 * computation as bybit.errors.HmacSigner.sign).
 */
object HmacSigner {
    fun signHmacSha256(message: String, secret: String): String = bybit.errors.HmacSigner.sign(message, secret)

    fun sign(message: String, secret: String): String = signHmacSha256(message, secret)
}
