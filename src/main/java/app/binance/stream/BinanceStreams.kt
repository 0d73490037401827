package app.binance.stream

import com.domain.model.clean.request.CandleInterval
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import z8.n_2
import z8.v_2

internal class BinanceStreams(
    private val binanceProvider: SocketStreamManager
) {
    /**
     * Each call draws a fresh random UUID, so the subscribe and unsubscribe requests for one key
     * never share an id.
     */
    private fun buildRequest(gson: Gson, method: String, params: Any): JsonObject =
        JsonObject().apply {
            addProperty("method", method)
            addProperty("id", UUID.randomUUID().toString())
            add("params", gson.toJsonTree(params))
        }

    private fun subscribeFlow(symbol: String): Flow<SocketConnectionState> {
        return binanceProvider.subscribe(
            key = symbol,
            subscribeRequest = buildRequest(Gson(), "SUBSCRIBE", listOf(symbol)),
            unsubscribeRequest = buildRequest(Gson(), "UNSUBSCRIBE", listOf(symbol)),
            streamType = "stream"
        )
    }

    /**
     * The subscribe call runs inside the flow builder, so nothing subscribes until collection, and
     * each new collection subscribes again.
     */
    fun connectSymbol(symbol: String): Flow<SocketConnectionState> = flow {
        emitAll(subscribeFlow(symbol.aggTradeStream()))
    }

    fun subscribeTicker(symbol: String): Flow<SocketConnectionState> = flow {
        emitAll(subscribeFlow(symbol.depthStream()))
    }

    fun subscribeCandles(symbol: String, interval: CandleInterval): Flow<SocketConnectionState> =
        flow {
            emitAll(subscribeFlow(symbol.klineStream(interval)))
        }

    fun subscribeSymbols(symbols: Array<String>): Flow<SocketConnectionState> = flow {
        // One Gson instance serves every request built during this collection.
        val gson = Gson()
        val flows = v_2.N0(n_2.S(symbols)).map { rawSymbol ->
            val symbol = rawSymbol
            // Each symbol gets its own subscription, keyed by the symbol itself.
            binanceProvider.subscribe(
                key = symbol,
                subscribeRequest = buildRequest(gson, "SUBSCRIBE", listOf(symbol)),
                unsubscribeRequest = buildRequest(gson, "UNSUBSCRIBE", listOf(symbol)),
                streamType = "stream"
            )
        }
        // An empty symbol list yields a flow that completes without emitting.
        val merged = if (flows.isEmpty()) emptyFlow() else merge(*flows.toTypedArray())
        emitAll(merged)
    }
}
