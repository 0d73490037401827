package exchange.telrevex

import app.trading.Candle
import app.trading.ChartData
import app.trading.MarketPrice2
import app.trading.MarketType
import app.trading.TickerSnapshot
import app.trading.WatchedSymbol
import telrevex.toMarketType
import telrevex.toTickerSnapshot
import com.telrevex.model.response.Ticker
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.transform
import socket.AuthResult
import java.util.concurrent.CancellationException

class TelrevexMarketDataSource {
    private val socket = TelrevexSocketDataSource()
    private val gson = Gson()
    /**
     * TELREVEX_TIMEOUT_MINUTES converted to milliseconds, e.g. 5 minutes gives 300000 ms.
     */
    private val refreshIntervalMs = BuildConfig.TELREVEX_TIMEOUT_MINUTES * 60 * 1000L

    // Combines the live ticker of every watched symbol; a failing symbol yields a null snapshot.
    fun watchlistFlow(symbols: List<WatchedSymbol>): Flow<List<Pair<WatchedSymbol, TickerSnapshot?>>> = flow {
        val flows = symbols.map { item ->
            tickerFlow(item.symbol, item.type.toMarketType())
                .map { snapshot -> item to snapshot }
                .catch { emit(item to null) }
        }
        emitAll(combine(flows) { it.toList() })
    }

    fun marketPriceFlow(): Flow<MarketPrice2> = flow {
        emit(MarketPrice2())
    }

    private fun sortCandles(candles: List<Candle>): List<Candle> = candles.sortedBy { it.openTime }

    // Polls the market list forever, restarting after a short pause on errors.
    fun symbolFlow(): Flow<MarketResult> {
        return flow {
            while (true) {
                emit(fetchMarkets())
                delay(refreshIntervalMs)
            }
        }.retryWhen { cause, _ ->
            if (cause is CancellationException) throw cause
            // Non-cancellation errors restart polling after 3000 ms instead of the full refresh
            // interval.
            delay(3000)
            true
        }
    }

    fun candleFlow(symbol: String, marketType: MarketType, ticker: TickerSnapshot?): Flow<ChartData> {
        return socket.subscribe(symbol, marketType, "candle1m").transform<AuthResult, ChartData?> { result ->
            if (result !is AuthResult.Success) {
                // Non-success results become null and are dropped by filterNotNull, so charts
                // receive only parsed points.
                emit(null)
                return@transform
            }
            // A success message without a data array produces nothing.
            val dataArray = result.json.getAsJsonArray("data") ?: return@transform
            for (element in dataArray) {
                val json = element.asJsonObject
                emit(ChartData(json.get("ts").asLong, json.get("price").asDouble, json.get("size").asDouble))
            }
        }.filterNotNull()
    }

    // Emits the fetched ticker first, then the latest snapshot after every socket message.
    private fun tickerFlow(symbol: String, marketType: MarketType): Flow<TickerSnapshot?> {
        return flow {
            var current = fetchTicker(symbol, marketType)
            emit(current)

            socket.subscribe(symbol, marketType, "ticker").collect { result ->
                if (result is AuthResult.Success) {
                    result.json.getAsJsonArray("data")?.forEach { element ->
                        val t = gson.fromJson(element, Ticker::class.java)
                        if (t.symbol == symbol) {
                            // The previous snapshot is passed in, and a null result keeps it, so
                            // one bad message never clears the known values.
                            val snap = t.toTickerSnapshot(current)
                            if (snap != null) current = snap
                        }
                    }
                    // This emits after every successful message, even when no element matched the
                    // symbol, which repeats the previous snapshot.
                    emit(current)
                }
            }
        }.retryWhen { cause, _ ->
            if (cause is CancellationException) throw cause
            // Any other error emits a null snapshot and waits 3000 ms, then returning true restarts
            // the whole flow, so the ticker is fetched again and the socket resubscribed.
            emit(null)
            delay(3000)
            true
        }
    }
}
