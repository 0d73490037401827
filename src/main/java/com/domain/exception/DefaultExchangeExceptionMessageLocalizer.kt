/*
 * Turns a classified exchange message into one English sentence. Listed keys get fixed text, any
 * other key gets a sentence built from its own name, and any arguments are then appended in
 * parentheses.
 */
package com.domain.exception

/**
 * English display text for the classified exchange messages. Arguments (the exchange name, an
 * amount) are appended to the sentence where the key carries them.
 */
class DefaultExchangeExceptionMessageLocalizer : ExchangeExceptionMessageLocalizer {
    override fun localize(message: ExchangeExceptionMessage): String {
        // The match is on the enum key alone. Keys not listed fall through to the name-based
        // sentence, so an added key still gets readable text.
        val text = when (message.key) {
            ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY -> "The API key or secret is invalid."
            ExchangeExceptionMessageKey.EXCHANGE_API_KEY_INVALID_FORMAT -> "The API key format is invalid."
            ExchangeExceptionMessageKey.EXCHANGE_API_KEY_EXPIRED -> "The API key has expired."
            ExchangeExceptionMessageKey.EXCHANGE_INVALID_SIGNATURE -> "The request signature is invalid. Check the API secret."
            ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY_PERMISSION -> "The API key lacks the required permissions."
            ExchangeExceptionMessageKey.EXCHANGE_TIMEOUT -> "The exchange did not answer in time."
            ExchangeExceptionMessageKey.EXCHANGE_CONNECTION_UNAVAILABLE -> "The exchange is unreachable. Check the connection."
            ExchangeExceptionMessageKey.EXCHANGE_SERVER_BUSY -> "The exchange is busy. Try again later."
            ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_REQUESTS -> "Too many requests. Try again later."
            ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT -> "The balance is not sufficient."
            ExchangeExceptionMessageKey.EXCHANGE_TRADING_REQUEST_UNCONFIRMED -> "The exchange did not confirm the request. Refresh the orders."
            ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR -> "The exchange reported an error."
            // Other keys read as their name: EXCHANGE_SYMBOL_CLOSED gives "Symbol closed."
            else -> message.key.name.removePrefix("EXCHANGE_").replace('_', ' ').lowercase()
                .replaceFirstChar { it.uppercase() } + "."
        }
        // Arguments keep their order and come after the period. For example, the
        // insufficient-balance key with args ["12.5", "BTC"] reads "The balance is not sufficient.
        // (12.5, BTC)". An empty list leaves the sentence bare.
        return if (message.args.isEmpty()) text else "$text (${message.args.joinToString(", ")})"
    }
}
