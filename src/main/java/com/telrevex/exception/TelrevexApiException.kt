package com.telrevex.exception

import app.trading.MarketType
import telrevex.TelrevexLogRedactor
import com.domain.exception.ExchangeApiException

/**
 * Exception for Telrevex REST errors. Keeps the raw [wireCode], the HTTP status
 * and the market; the message is redacted before it is stored.
 */
class TelrevexApiException(
    val wireCode: String?,
    rawMessage:   String?,
    val httpStatus: Int? = null,
    val market:   MarketType? = null
) : ExchangeApiException(
    wireCode?.let { it.toIntOrNull() },
    TelrevexLogRedactor().sanitize(rawMessage)
)
