/*
 * Builds market-data stream flows for aggregate trades, depth, klines and merged multi-streams on
 * top of SocketStreamManager.streamFlow. Each stream gets a JSON SUBSCRIBE body and a JSON
 * UNSUBSCRIBE body naming that stream. Each public method returns a cold flow, so the stream name
 * and request bodies are built only when a collector starts.
 */
package app.binance.stream

import app.stream.AuthResult
import com.domain.model.clean.request.CandleInterval
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge

class MarketStreams(private val binanceProvider: SocketStreamManager) {


    private val gson = Gson()

    /**
     * Each call makes a new random id, so the subscribe and unsubscribe bodies for one stream
     * carry different ids. Gson serializes params, so listOf("btcusdt@aggTrade") becomes a
     * one-element JSON array.
     */
    private fun buildRequest(method: String, params: Any?): JsonObject = JsonObject().apply {
        addProperty("method", method)
        addProperty("id", UUID.randomUUID().toString())
        add("params", gson.toJsonTree(params))
    }

    /**
     * Aggregate trade stream for a single symbol.
     */
    fun aggTradeStream(symbol: String) = flow {
        // Locale.US keeps the lowercasing the same on every device locale, so "BTCUSDT" gives
        // "btcusdt@aggTrade".
        val stream = "${symbol.lowercase(Locale.US)}@aggTrade"
        emitAll(
            binanceProvider.streamFlow(
                streamName = stream,
                subscribeBody = buildRequest("SUBSCRIBE", listOf(stream)),
                unsubscribeBody = buildRequest("UNSUBSCRIBE", listOf(stream)),
                path = "market/stream"
            )
        )
    }


    /**
     * Order book depth stream for a single symbol.
     */
    fun depthStream(symbol: String) = flow {
        // Unlike the trade, kline and multi streams, depth is requested on the "public/stream"
        // path.
        val stream = "${symbol.lowercase(Locale.US)}@depth"
        emitAll(
            binanceProvider.streamFlow(
                streamName = stream,
                subscribeBody = buildRequest("SUBSCRIBE", listOf(stream)),
                unsubscribeBody = buildRequest("UNSUBSCRIBE", listOf(stream)),
                path = "public/stream"
            )
        )
    }

    /**
     * Kline (candlestick) stream for a single symbol and interval.
     */
    fun klineStream(symbol: String, interval: CandleInterval) = flow {
        // The suffix is the interval's binanceRow, so "ETHUSDT" with a binanceRow of "1m" gives
        // "ethusdt@kline_1m".
        val stream = "${symbol.lowercase(Locale.US)}@kline_${interval.binanceRow}"
        emitAll(
            binanceProvider.streamFlow(
                streamName = stream,
                subscribeBody = buildRequest("SUBSCRIBE", listOf(stream)),
                unsubscribeBody = buildRequest("UNSUBSCRIBE", listOf(stream)),
                path = "market/stream"
            )
        )
    }


    // Subscribes to each distinct stream name and merges them into one flow
    fun multiStream(symbols: Array<String>) = flow {
        // Entries are used as complete stream names, with no lowercasing or suffix added.
        // distinct() means a repeated name is subscribed only once.
        val flows: ArrayList<Flow<AuthResult>> = ArrayList(symbols.distinct().map { stream ->
            binanceProvider.streamFlow(
                streamName = stream,
                subscribeBody = buildRequest("SUBSCRIBE", listOf(stream)),
                unsubscribeBody = buildRequest("UNSUBSCRIBE", listOf(stream)),
                path = "market/stream"
            )
        })
        // With an empty array, the result completes at once without emitting anything.
        val merged = if (flows.isEmpty()) emptyFlow() else merge(*flows.toTypedArray())
        emitAll(merged)
    }.buffer()
}
