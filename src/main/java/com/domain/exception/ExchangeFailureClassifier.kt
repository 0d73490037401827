/*
 * Turns exchange failures into ExchangeErrorDetails, choosing a message key, a display code, a
 * code source and a connectivity flag. exchangeTransportErrorDetails walks the throwable's cause
 * chain and tries these in order: an HTTP error and its JSON body, a WebSocket error whose text
 * carries a status, a socket or IO failure, and then a bare WebSocket error. If none match it
 * returns null. nativeExchangeErrorDetails handles errors that come with an exchange code already
 * known. Both pass the raw text through the caller's sanitize before convert, so every stored
 * rawMessage is the sanitized form.
 */
package com.domain.exception

import app.trading.ConnectionType
import app.trading.MarketType
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.ktor.client.plugins.websocket.WebSocketException
import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import retrofit2.HttpException

/**
 * With no exchange code, this status counts as a connectivity failure, just as any 5xx does.
 */
private const val RESTRICTED_HTTP_STATUS = 451

// Walks the cause chain, stopping at the first throwable already seen.
private fun Throwable.causeSequence(): Sequence<Throwable> = sequence {
    // The seen set ends looping chains, so A→B→A yields A and B once and stops.
    val seen = LinkedHashSet<Throwable>()
    var cause: Throwable? = this@causeSequence
    while (cause != null && seen.add(cause)) {
        yield(cause)
        cause = cause.cause
    }
}

/**
 * For "Expected status code 101 but was 403", group 1 is "403".
 */
private val webSocketStatusRegex = Regex("""expected status code \d+ but was\s*:?\s*(\d+)""", RegexOption.IGNORE_CASE)

private fun connectionUnavailableMessage(): ExchangeExceptionMessage =
    ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_CONNECTION_UNAVAILABLE)

private fun HttpException.errorBodyJson(): JsonObject? {
    // Reading the body can throw, and any failure becomes null; OkHttp's string() consumes the
    // body, so it can be read only once.
    val rawBody = runCatching { response()?.errorBody()?.string() }.getOrNull()
    if (rawBody.isNullOrBlank()) return null
    // Malformed or non-object JSON yields null instead of throwing.
    return runCatching { Gson().fromJson(rawBody, JsonObject::class.java) }.getOrNull()
}

fun ExchangeExceptionMessage.isConnectivityFailure(): Boolean =
    key == ExchangeExceptionMessageKey.EXCHANGE_CONNECTION_UNAVAILABLE ||
        key == ExchangeExceptionMessageKey.EXCHANGE_RESTRICTED_AREA ||
        key == ExchangeExceptionMessageKey.EXCHANGE_SERVER_BUSY ||
        key == ExchangeExceptionMessageKey.EXCHANGE_TIMEOUT

/**
 * convert gets a null HTTP status here; with no exception code, displayCode becomes "CONNECTION"
 * for connectivity keys and null otherwise.
 */
fun nativeExchangeErrorDetails(
    connectionType: ConnectionType,
    exceptionCode: Int?,
    rawMessage: String?,
    market: MarketType? = null,
    sanitize: (String?) -> String?,
    convert: (exceptionCode: Int?, rawMessage: String?, httpStatus: Int?) -> ExchangeExceptionMessage,
): ExchangeErrorDetails {
    val sanitizedMessage = sanitize(rawMessage)
    val message = convert(exceptionCode, sanitizedMessage, null)
    return ExchangeErrorDetails(
        connectionType = connectionType,
        exceptionCode = exceptionCode,
        message = message,
        displayCode = exceptionCode?.toString() ?: message.transportDisplayCode(),
        rawMessage = sanitizedMessage,
        market = market,
        isConnectivityFailure = message.isConnectivityFailure(),
        codeSource = if (exceptionCode == null) ExchangeErrorCodeSource.TRANSPORT else ExchangeErrorCodeSource.EXCHANGE,
    )
}

fun Throwable.exchangeTransportErrorDetails(
    connectionType: ConnectionType,
    exchangeCodeFields: List<String>,
    messageFields: List<String>,
    market: MarketType? = null,
    successCode: Int = 0,
    sanitize: (String?) -> String?,
    convert: (exchangeCode: Int?, rawMessage: String?, httpStatus: Int?) -> ExchangeExceptionMessage,
): ExchangeErrorDetails? {
    // An HTTP error anywhere in the chain wins, even over a socket exception deeper down.
    findCause<HttpException>()?.let { httpException ->
        val errorBody = httpException.errorBodyJson()
        // With the default successCode 0, a body {"code":0} gives no exchange code, so the HTTP
        // status is displayed instead.
        val exchangeCode = errorBody
            ?.let { it.firstInt(exchangeCodeFields) }
            ?.takeUnless { it == successCode }
        // Text comes from the first listed JSON field, then the response status message, then the
        // exception text after its prefix: "HTTP 503 Service Unavailable" gives "Service
        // Unavailable".
        val rawMessage = sanitize(
            errorBody
                ?.let { it.firstString(messageFields) }
                ?: httpException.response()?.message()?.takeIf { it.isNotBlank() }
                ?: httpException.message?.substringAfter("HTTP ${httpException.code()} ")?.takeIf { it.isNotBlank() },
        )
        val message = convert(exchangeCode, rawMessage, httpException.code())
        // A 502 with an empty body gives displayCode "502", source HTTP, and connectivity true
        // whatever key convert chose.
        return ExchangeErrorDetails(
            connectionType = connectionType,
            exceptionCode = exchangeCode,
            message = message,
            displayCode = exchangeCode?.toString() ?: httpException.code().toString(),
            rawMessage = rawMessage,
            market = market,
            isConnectivityFailure = message.isConnectivityFailure() ||
                (
                    exchangeCode == null &&
                        (httpException.code() == RESTRICTED_HTTP_STATUS || httpException.code() >= 500)
                    ),
            codeSource = if (exchangeCode == null) ExchangeErrorCodeSource.HTTP else ExchangeErrorCodeSource.EXCHANGE,
        )
    }

    // Found once and reused by the last-resort branch below.
    val webSocketException = findCause<WebSocketException>()
    val rawMessage = sanitize(webSocketException?.message)
    // The status is parsed from the sanitized text, so if sanitize removes the digits this branch
    // is skipped.
    val statusCode = rawMessage
        ?.let { webSocketStatusRegex.find(it)?.groupValues?.getOrNull(1)?.toIntOrNull() }
    if (webSocketException != null && statusCode != null) {
        // An unspecified key from convert is replaced so handshake failures still show a
        // connectivity message.
        val message = convert(null, rawMessage, statusCode).takeUnless {
            it.key == ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR
        } ?: connectionUnavailableMessage()
        return ExchangeErrorDetails(
            connectionType = connectionType,
            exceptionCode = null,
            message = message,
            displayCode = statusCode.toString(),
            rawMessage = rawMessage,
            market = market,
            isConnectivityFailure = true,
            codeSource = ExchangeErrorCodeSource.HTTP,
        )
    }

    // Checked before the bare WebSocket case, so a DNS or TLS cause under a WebSocket error keeps
    // its specific display code.
    transportFailure()?.let { transport ->
        return ExchangeErrorDetails(
            connectionType = connectionType,
            exceptionCode = null,
            message = if (transport.code == "TIMEOUT") {
                ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_TIMEOUT)
            } else {
                connectionUnavailableMessage()
            },
            displayCode = transport.code,
            rawMessage = sanitize(transport.throwable.message),
            market = market,
            isConnectivityFailure = true,
            codeSource = ExchangeErrorCodeSource.TRANSPORT,
        )
    }

    // Last resort: a WebSocket error with no parsable status and no socket or IO cause.
    if (webSocketException != null) {
        val message = convert(null, rawMessage, null).takeUnless {
            it.key == ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR
        } ?: connectionUnavailableMessage()
        return ExchangeErrorDetails(
            connectionType = connectionType,
            exceptionCode = null,
            message = message,
            displayCode = "WEBSOCKET",
            rawMessage = rawMessage,
            market = market,
            isConnectivityFailure = true,
            codeSource = ExchangeErrorCodeSource.TRANSPORT,
        )
    }
    // Null means nothing in the chain was recognised.
    return null
}

/**
 * Returns the nearest match, starting with the receiver itself.
 */
private inline fun <reified T : Throwable> Throwable.findCause(): T? = causeSequence().filterIsInstance<T>().firstOrNull()

/**
 * Null for keys that are not connectivity failures.
 */
private fun ExchangeExceptionMessage.transportDisplayCode(): String? =
    "CONNECTION".takeIf { isConnectivityFailure() }

private fun Throwable.transportFailure(): TransportFailure? {
    // Each category searches the whole chain, in priority order: an IOException wrapping an
    // UnknownHostException gives "DNS", not "NETWORK".
    val chain = causeSequence().toList()
    chain.firstOrNull {
        // Timeout types are also matched by simple class name, so their packages need not be
        // imported.
        it is SocketTimeoutException || it::class.simpleName in setOf(
            "ConnectTimeoutException",
            "HttpRequestTimeoutException",
            "SocketTimeoutException",
        )
    }?.let { return TransportFailure("TIMEOUT", it) }
    chain.firstOrNull { it is UnknownHostException }
        ?.let { return TransportFailure("DNS", it) }
    chain.firstOrNull { it is SSLException }
        ?.let { return TransportFailure("TLS", it) }
    chain.firstOrNull {
        // ConnectException and NoRouteToHostException are SocketException subclasses, so any of
        // the three gives "CONNECTION".
        it is ConnectException || it is NoRouteToHostException || it is SocketException
    }?.let { return TransportFailure("CONNECTION", it) }
    // SSLException is an IOException, but it has already been claimed as "TLS" above.
    chain.firstOrNull { it is IOException }
        ?.let { return TransportFailure("NETWORK", it) }
    return null
}

/**
 * The first listed field that parses wins; Gson reads "12" as 12, while "abc" is skipped and the
 * next name is tried.
 */
private fun JsonObject.firstInt(names: List<String>): Int? =
    names.firstNotNullOfOrNull { name ->
        if (has(name) && !get(name).isJsonNull) {
            runCatching { get(name).asInt }.getOrNull()
        } else {
            null
        }
    }

/**
 * Numbers come back as their text, while objects and arrays throw and are skipped.
 */
private fun JsonObject.firstString(names: List<String>): String? =
    names.firstNotNullOfOrNull { name ->
        if (has(name) && !get(name).isJsonNull) {
            runCatching { get(name).asString }.getOrNull()
        } else {
            null
        }
    }
