/*
 * Turns a throwable from the exchange client into ExchangeErrorDetails for one market.
 * ExchangeApiException and BinanceAccountException hand their own code and message to
 * nativeExchangeErrorDetails, while any other throwable goes to exchangeTransportErrorDetails with
 * the field names to read. Every branch passes the same sanitizer and a callback into
 * ExchangeErrorMapper.mapError.
 */
@file:JvmName("ExchangeErrorMapperKt")

package app.exchange2

import app.exchange.error.ExchangeErrorMapper
import app.trading.ConnectionType
import app.trading.MarketType
import com.domain.exception.BinanceAccountException
import com.domain.exception.ExchangeApiException
import com.domain.exception.ExchangeErrorDetails
import com.domain.exception.exchangeTransportErrorDetails
import com.domain.exception.nativeExchangeErrorDetails

/**
 * A code of 0 is passed as null, so it counts as having no code. For ExchangeApiException, message
 * is used only when rawMessage is null.
 */
fun Throwable.toErrorDetails(
    market: MarketType,
    exceptionConverter: ExchangeErrorMapper
): ExchangeErrorDetails? = when (val source = this) {
    is ExchangeApiException -> nativeExchangeErrorDetails(
        connectionType = ConnectionType.BYNANCE,
        exceptionCode = source.exceptionCode?.takeIf { it != 0 },
        rawMessage = source.rawMessage ?: source.message,
        market = market,
        sanitize = ::sanitizeExchangeMessage,
    ) { code, message, subCode ->
        exceptionConverter.mapError(market, code, message, subCode)
    }

    is BinanceAccountException -> nativeExchangeErrorDetails(
        connectionType = ConnectionType.BYNANCE,
        exceptionCode = source.code?.takeIf { it != 0 },
        rawMessage = source.msg,
        market = market,
        sanitize = ::sanitizeExchangeMessage,
    ) { code, message, subCode ->
        exceptionConverter.mapError(market, code, message, subCode)
    }

    else -> exchangeTransportErrorDetails(
        connectionType = ConnectionType.BYNANCE,
        exchangeCodeFields = codeKeys,
        messageFields = messageKeys,
        market = market,
        sanitize = ::sanitizeExchangeMessage,
    ) { code, message, subCode ->
        exceptionConverter.mapError(market, code, message, subCode)
    }
}

/**
 * Redacts API keys, signatures, listen keys and secret keys that appear
 * as query parameters or as JSON string fields in exchange messages.
 */
fun sanitizeExchangeMessage(message: String?): String? = message
    ?.replace(queryParamSecretPattern) { match -> "${match.groupValues[1]}=<redacted>" }
    ?.replace(jsonSecretPattern) { match -> "${match.groupValues[1]}<redacted>\"" }

/**
 * Group 1 keeps the key name, and the value up to the next & or whitespace is replaced, so
 * "apiKey=abc&x=1" becomes "apiKey=<redacted>&x=1".
 */
private val queryParamSecretPattern =
    Regex("(?i)\\b((?:x-mbx-)?api[-_]?key|signature|listen[-_]?key|secret[-_]?key)=([^&\\s]+)")

/**
 * Group 1 keeps the quoted key, the colon and the opening quote, so "signature": "ab12" becomes
 * "signature": "<redacted>". An empty value such as "" does not match.
 */
private val jsonSecretPattern =
    Regex("(?i)(\\\"(?:(?:x-mbx-)?api[-_]?key|signature|listen[-_]?key|secret[-_]?key)\\\"\\s*:\\s*\\\")[^\\\"]+\\\"")

/**
 * Field names given to exchangeTransportErrorDetails for finding the error code.
 */
private val codeKeys = listOf("code")
/**
 * Field names given to exchangeTransportErrorDetails for finding the error message.
 */
private val messageKeys = listOf("msg", "message")

/** The same mapping with the throwable as an argument. */
@JvmName("errorDetailsOf")
fun toErrorDetails(cause: Throwable, marketType: MarketType, exceptionConverter: ExchangeErrorMapper): ExchangeErrorDetails? =
    cause.toErrorDetails(marketType, exceptionConverter)
