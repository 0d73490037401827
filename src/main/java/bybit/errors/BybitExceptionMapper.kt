/*
 * Converts exchange failures into ExchangeErrorDetails and checks parsed REST responses for
 * non-zero return codes. An ExchangeApiException supplies its own code and text, while any other
 * Throwable goes through exchangeTransportErrorDetails with the key lists below. Both paths hand
 * over sanitizeBybitMessage and the caller's ExchangeErrorMapper. The check functions throw on a
 * failed response, and those taking a mapper can throw ApiKeyExpiredException instead.
 */
package bybit.errors

import app.trading.ConnectionType
import com.selrolin.model.response.BybitKlinesResponse
import com.selrolin.model.response.BybitOrderBookResponse
import com.selrolin.model.response.ExecutionListResponse
import com.selrolin.model.response.InstrumentInfoResponse
import com.selrolin.model.response.MarketApiResponse
import com.selrolin.model.response.OpenOrderResponse
import com.selrolin.model.response.PositionResponse
import com.domain.exception.ApiKeyExpiredException
import com.domain.exception.ExchangeApiException
import com.domain.exception.ExchangeErrorDetails
import com.domain.exception.ExchangeExceptionMessage
import com.domain.exception.exchangeTransportErrorDetails
import com.domain.exception.isApiKeyExpired
import com.domain.exception.nativeExchangeErrorDetails
import exchange.errors.ExchangeErrorMapper

object BybitExceptionMapper {

/**
 * Matches pairs such as api_key=abc or sign=def up to the next & or whitespace; group 1 keeps the
 * name so only the value is replaced.
 */
private val apiKeyQueryPattern: Regex = Regex("(?i)\\b((?:x-bapi-)?api[-_]?key|(?:x-bapi-)?sign(?:ature)?|secret[-_]?key)" + "=" + "([^&\\s]+)")

/**
 * Matches quoted keys such as "req_id":"7"; group 1 runs through the value's opening quote, and an
 * empty value "" does not match because at least one character is required.
 */
private val apiKeyJsonPattern: Regex = Regex("(?i)(\\\"(?:(?:x-bapi-)?api[-_]?key|(?:x-bapi-)?sign(?:ature)?|secret[-_]?key|req_id)\\\"\\s*:\\s*\\\")[^\\\"]+\\\"")

private val apiKeyHeaderPattern: Regex = Regex("(?i)\\b((?:x-bapi-)?api[-_]?key|(?:x-bapi-)?sign(?:ature)?|secret[-_]?key)\\s*:\\s*([^\\r\\n]+)")

/**
 * DOTALL lets the gap between "op":"auth" and "args" span several lines.
 */
private val authArgsPattern: Regex = Regex("(?is)(\\\"op\\\"\\s*:\\s*\\\"auth\\\".*?\\\"args\\\"\\s*:\\s*)\\[[^]]*]")

private val retCodeKeys: List<String> = listOf("retCode", "ret_code", "code")

private val messageKeys: List<String> = listOf("message", "retMsg", "ret_msg", "msg")

public fun toExchangeErrorDetails(exception: Throwable, exceptionConverter: ExchangeErrorMapper): ExchangeErrorDetails? {
    val toMessage: (Int?, String?, Int?) -> ExchangeExceptionMessage = { rc, msg, http ->
        exceptionConverter.toMessage(rc, msg, http)
    }
    if (exception is ExchangeApiException) {
        val local = exception.exceptionCode
        // A code of 0 is treated like no code, so the builder gets null for both 0 and null.
        val it: Int? = if (local != null && local != 0) {
            exception.exceptionCode
        } else null
        return nativeExchangeErrorDetails(ConnectionType.BYBIT, it, exception.rawMessage ?: exception.message, sanitize = ::sanitizeBybitMessage, convert = toMessage)
    }
    return exception.exchangeTransportErrorDetails(ConnectionType.BYBIT, retCodeKeys, messageKeys, sanitize = ::sanitizeBybitMessage, convert = toMessage)
}

@JvmStatic
public fun sanitizeBybitMessage(raw: String?): String? {
    var sanitized: String = raw ?: return null
    sanitized = authArgsPattern.replace(sanitized) { match -> redactJsonValue(match) }
    sanitized = apiKeyQueryPattern.replace(sanitized) { match -> redactQueryValue(match) }
    sanitized = apiKeyJsonPattern.replace(sanitized) { match -> redactQuotedValue(match) }
    sanitized = apiKeyHeaderPattern.replace(sanitized) { match -> redactColonValue(match) }
    return sanitized
}

/**
 * {"op":"auth","args":["k",1,"s"]} becomes {"op":"auth","args":["<redacted>"]}, since group 1
 * keeps everything up to the array.
 */
private fun redactJsonValue(match: MatchResult): CharSequence = match.groupValues.get(1) + "[\"<redacted>\"]"

private fun redactQueryValue(match: MatchResult): CharSequence = match.groupValues.get(1) + "=<redacted>"

private fun redactQuotedValue(match: MatchResult): CharSequence = match.groupValues.get(1) + "<redacted>\""

private fun redactColonValue(match: MatchResult): CharSequence = match.groupValues.get(1) + ": <redacted>"

/**
 * Codes null and 0 pass; otherwise a null message is replaced by a fallback text that ends with
 * the code.
 */
private fun throwIfError(retCode: Int?, retMsg: String?) {
    if (retCode != null && retCode != 0) throw ExchangeApiException(retCode, retMsg ?: ("Bybit returned error " + retCode))
}

/**
 * Asks the mapper whether the code means an expired API key and then throws ApiKeyExpiredException
 * with the possibly null message and the code; any other code gets the same exception as
 * throwIfError.
 */
private fun throwIfErrorWithExpiry(retCode: Int?, retMsg: String?, exceptionConverter: ExchangeErrorMapper) {
    if (retCode == null || retCode == 0) return

    val converted = exceptionConverter.toMessage(retCode, retMsg)
    if (converted.isApiKeyExpired) throw ApiKeyExpiredException(retMsg, exceptionCode = retCode)
    throw ExchangeApiException(retCode, retMsg ?: ("Bybit returned error " + retCode))
}

public fun checkKlinesResponse(response: BybitKlinesResponse) {
    throwIfError(response.retCode, response.retMsg)
}

public fun checkOrderBookResponse(response: BybitOrderBookResponse) {
    throwIfError(response.retCode, response.retMsg)
}

public fun checkExecutionListResponse(response: ExecutionListResponse, exceptionConverter: ExchangeErrorMapper) {
    throwIfErrorWithExpiry(response.retCode, response.retMsg, exceptionConverter)
}

public fun checkInstrumentInfoResponse(response: InstrumentInfoResponse) {
    throwIfError(response.retCode, response.retMsg)
}

public fun checkMarketResponse(response: MarketApiResponse) {
    throwIfError(response.retCode, response.retMsg)
}

public fun checkOpenOrderResponse(response: OpenOrderResponse, exceptionConverter: ExchangeErrorMapper) {
    throwIfErrorWithExpiry(response.retCode, response.retMsg, exceptionConverter)
}

public fun checkPositionResponse(response: PositionResponse, exceptionConverter: ExchangeErrorMapper) {
    throwIfErrorWithExpiry(response.retCode, response.retMsg, exceptionConverter)
}
}
