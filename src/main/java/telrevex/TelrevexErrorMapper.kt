/*
 * Maps failures from Telrevex calls to shared exchange error details and checks Telrevex response
 * codes. toErrorDetails resolves the market from the API exception or from the failed request's
 * path, then builds native details for TelrevexApiException or transport details otherwise,
 * passing every message through the given ExchangeErrorMapper. checkResponseCode throws that same
 * exception type on failure.
 */
package telrevex

import com.telrevex.exception.TelrevexApiException
import com.telrevex.model.response.TelrevexResponse
import com.domain.exception.ExchangeErrorCodeSource
import com.domain.exception.ExchangeErrorDetails
import com.domain.exception.ExchangeExceptionMessage
import com.domain.exception.exchangeTransportErrorDetails
import com.domain.exception.isConnectivityFailure
import com.domain.exception.nativeExchangeErrorDetails
import com.google.gson.JsonElement
import exchange.error.ExchangeErrorMapper
import retrofit2.HttpException
import app.trading.ConnectionType
import app.trading.MarketType
import java.math.BigDecimal
import java.util.concurrent.CancellationException

object TelrevexErrorMapper {

/**
 * Example: "/api/v2/mix/order/place" gives FUTURES; a path outside both prefixes gives null.
 */
fun exchangeTypeFromPath(path: String): MarketType? {
    return when {
        path.startsWith("/api/v2/spot/") -> MarketType.SPOT
        path.startsWith("/api/v2/mix/") -> MarketType.FUTURES
        else -> null
    }
}

fun toErrorDetails(
    exception: Throwable,
    converter: ExchangeErrorMapper,
): ExchangeErrorDetails? {
    // Cancellation is rethrown, not mapped, so a cancelled coroutine stops instead of reporting an
    // error.
    if (exception is CancellationException) throw exception
    val sanitize = TelrevexLogRedactor()::sanitize
    val telrevex = exception as? TelrevexApiException
    val market = telrevex?.market ?: (exception as? HttpException)?.response()?.raw()?.request?.url?.encodedPath?.let(::exchangeTypeFromPath)
    val msg = { code: Int?, raw: String?, http: Int? -> convertMessage(converter, market, code, raw, http) }
    return if (telrevex != null) {
        val msgFromApi = msg(telrevex.exceptionCode, telrevex.rawMessage, telrevex.httpStatus)
        nativeExchangeErrorDetails(ConnectionType.TELREVEX, telrevex.exceptionCode, telrevex.rawMessage, market, sanitize, msg).copy(
            displayCode = telrevex.wireCode ?: telrevex.httpStatus?.toString(), message = msgFromApi, isConnectivityFailure = msgFromApi.isConnectivityFailure(),
            codeSource = when {
                // Order matters: a wire code wins over an HTTP status, matching displayCode, so a
                // response with both reports EXCHANGE.
                telrevex.wireCode != null -> ExchangeErrorCodeSource.EXCHANGE
                telrevex.httpStatus != null -> ExchangeErrorCodeSource.HTTP
                else -> ExchangeErrorCodeSource.NONE
            },
        )
    } else {
        exception.exchangeTransportErrorDetails(ConnectionType.TELREVEX, listOf("code"), listOf("msg"), market, sanitize = sanitize, convert = msg)
    }
}

private fun convertMessage(
    converter: ExchangeErrorMapper,
    market: MarketType?,
    code: Int?,
    raw: String?,
    http: Int?,
): ExchangeExceptionMessage =
    converter.resolveMessage(code, raw, http, market)

/** Throws [TelrevexApiException] when the Telrevex response code is missing or is neither "00000" nor numerically zero. */
fun checkResponseCode(code: JsonElement?, msg: String?, market: MarketType?) {
    val c = code?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
    // Only the exact string "00000" passes, so "0" fails; numbers use compareTo, so 0, 0.0 and
    // 0E+2 all pass where equals would reject their differing scales.
    val ok = c != null && (
        if (c.isString) c.asString == "00000"
        else c.isNumber && c.asBigDecimal.compareTo(BigDecimal.ZERO) == 0
    )
    // A JSON null, object or array leaves c null, so the exception carries no code; the fallback
    // text appears only when msg is also null.
    if (!ok) throw TelrevexApiException(c?.asString, msg ?: "Missing or invalid Telrevex response code", market = market)
}

fun checkResponse(response: TelrevexResponse<*>, marketType: MarketType? = null) =
    checkResponseCode(response.code, response.msg, marketType)
}
