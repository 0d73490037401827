/*
 * Turns stream names into SUBSCRIBE and UNSUBSCRIBE JSON bodies and hands them, with the "stream"
 * path, to SocketStreamManager.streamFlow, exposing each stream as a Flow of AuthResult. The
 * single-stream methods get their names from StreamNames. subscribeSymbols merges one such flow
 * per raw symbol.
 */
package app.binance.stream

import app.stream.AuthResult
import com.domain.model.clean.request.CandleInterval
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge



class BinanceStreams(
    private val binanceProvider: SocketStreamManager
) {
    /**
     * Each call generates a fresh random UUID for "id", so a stream's subscribe and unsubscribe
     * bodies carry different ids. params is serialized with the given Gson, so listOf(name)
     * becomes a one-element JSON array.
     */
    private fun buildRequest(gson: Gson, method: String, params: Any): JsonObject =
        JsonObject().apply {
            addProperty("method", method)
            addProperty("id", UUID.randomUUID().toString())
            add("params", gson.toJsonTree(params))
        }

    private fun subscribeFlow(symbol: String): Flow<AuthResult> {
        return binanceProvider.streamFlow(
            streamName = symbol,
            subscribeBody = buildRequest(Gson(), "SUBSCRIBE", listOf(symbol)),
            unsubscribeBody = buildRequest(Gson(), "UNSUBSCRIBE", listOf(symbol)),
            path = "stream"
        )
    }

    /**
     * The flow builder defers building the bodies until collection, so each collector gets newly
     * generated ids.
     */
    fun connectSymbol(symbol: String): Flow<AuthResult> = flow {
        emitAll(subscribeFlow(StreamNames.aggTradeStream(symbol)))
    }

    fun subscribeTicker(symbol: String): Flow<AuthResult> = flow {
        emitAll(subscribeFlow(StreamNames.depthStream(symbol)))
    }

    fun subscribeCandles(symbol: String, interval: CandleInterval): Flow<AuthResult> =
        flow {
            emitAll(subscribeFlow(StreamNames.klineStream(symbol, interval)))
        }

    fun subscribeSymbols(symbols: Array<String>): Flow<AuthResult> = flow {
        val gson = Gson()
        // Raw symbols are used as stream names unchanged, unlike the single-stream methods, which
        // build names through StreamNames.
        val flows = symbols.toList().map { rawSymbol ->
            val symbol = rawSymbol
            binanceProvider.streamFlow(
                streamName = symbol,
                subscribeBody = buildRequest(gson, "SUBSCRIBE", listOf(symbol)),
                unsubscribeBody = buildRequest(gson, "UNSUBSCRIBE", listOf(symbol)),
                path = "stream"
            )
        }
        // An empty array gives a flow that completes without emitting.
        val merged = if (flows.isEmpty()) emptyFlow() else merge(*flows.toTypedArray())
        emitAll(merged)
    }
}
