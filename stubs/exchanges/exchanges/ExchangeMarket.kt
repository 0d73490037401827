/*
 * The common part of the exchanges' market adapters (BinanceMarket, BybitMarket, TelrevexMarket):
 * each serves its exchange's public REST endpoints and streams from the Market state it holds.
 */
package exchanges

import com.google.gson.JsonElement
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

abstract class ExchangeMarket(private vararg val markets: Market) {
    /** Answers [exchange] when it is one of this exchange's market calls; false leaves it to the caller. */
    abstract fun answer(exchange: HttpExchange): Boolean

    /** The system properties that point the app at this adapter's own servers (its streams). */
    open fun properties(): Map<String, String> = emptyMap()

    open fun start() = markets.forEach { it.start() }

    open fun stop() = markets.forEach { it.stop() }

    protected fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    protected fun body(exchange: HttpExchange): String = exchange.requestBody.readBytes().toString(Charsets.UTF_8)

    protected fun sendJson(exchange: HttpExchange, status: Int, json: JsonElement) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
