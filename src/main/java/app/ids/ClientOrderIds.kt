package app.ids

import java.util.UUID

/**
 * A fresh client order id: the prefix, then random hex, at most 36 characters (Binance accepts
 * up to 36 for newClientOrderId).
 */
fun generateClientOrderId(prefix: String): String {
    val random = UUID.randomUUID().toString().replace("-", "")
    return (prefix + "_" + random).take(36)
}
