/*
 * Serves Binance spot and futures market data by combining REST snapshots with websocket streams.
 * Ticker lists for both markets are each accumulated with `scan` and merged into one
 * `MarketResult`. That result is shared from a private scope that is created lazily under `lock`
 * and torn down by `clearCache`. Candles start from a REST fetch and are then updated from the
 * kline stream, refetching whenever the socket reconnects. Second-based intervals are instead
 * built by `secondsKlinesProvider` from the public trade stream. REST candle results are cached
 * per symbol, interval and limit for five minutes, measured against `serverInfoRepo` time.
 */
package app.balance

import app.binance.api.FuturesApi
import app.binance.api.SpotApi
import app.binance.stream.BinanceStreams
import app.binance.stream.MarketStreams
import app.exchange2.mergeKline
import app.exchange2.mergeTickers
import app.exchange2.parseKlineUpdate
import app.exchange2.parseTrade
import app.exchange2.parseKlines
import app.exchange2.toTickerList
import mapper.toQuoteResult
import app.stream.AuthResult
import app.trading.Exchange
import app.trading.KlineData
import app.trading.MarketCategory
import app.trading.MarketResult
import app.trading.PublicTrade
import app.trading.QuoteResult
import app.trading.Symbol2
import app.trading.MarketPrice2
import com.domain.model.clean.request.CandleInterval
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.google.gson.Gson
import trading.api.CandleClient
import trading.api.CandleMerger
import trading.api.TimeClient
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class CandleRepository(
    private val futureApi: FuturesApi,
    private val spotApi: SpotApi,
    private val spotSocket: BinanceStreams,
    private val futureSocket: MarketStreams,
    private val serverInfoRepo: TimeClient,
    private val secondsKlinesProvider: CandleMerger,
) : CandleClient {

    /**
     * Each mutex serializes the ticker REST snapshots of one market, so an initial fetch and a
     * reconnect refetch never run at the same time.
     */
    private val futuresMutex = Mutex()
    private val spotMutex = Mutex()
    /**
     * Guards `tickerScope` and `sharedTickerFlow` together, so `getOrCreateTickerScope` and
     * `clearCache` always see both fields set or both cleared.
     */
    private val lock = Any()
    private var tickerScope: CoroutineScope? = null
    private var sharedTickerFlow: SharedFlow<MarketResult>? = null
    /**
     * Keyed by `candleCacheKey`; a refetch for the same key overwrites the old entry.
     */
    private val candleCache =
        Collections.synchronizedMap(LinkedHashMap<String, KlineData>())

    /**
     * 300,000 ms, compared with the difference between server time and `KlineData.requestTime`.
     */
    private val cacheTtlMillis = TimeUnit.MINUTES.toMillis(5)

    // Futures tickers: a snapshot is fetched on reconnect, stream updates are merged into it.
    private fun buildTickerFlow(): Flow<List<MarketPrice2>> {
        val gson = Gson()

        // `scan` emits its empty seed first, so `combine` gets a futures value before any snapshot
        // arrives. A failing snapshot fetch on `Connected` propagates to the retry in
        // `getOrCreateTickerScope`.
        return futureSocket.multiStream(arrayOf("!ticker@arr"))
            .scan(emptyList<MarketPrice2>()) { acc, streamResult ->
                when (streamResult) {
                    // Stream updates missed while disconnected cannot be merged, so the
                    // accumulated list is replaced with a fresh REST snapshot on every (re)connect.
                    AuthResult.Connected -> fetchFuturesTickers()
                    is AuthResult.Message -> acc.mergeTickers(streamResult.json, gson)
                    else -> acc
                }
            }
            .flowOn(Dispatchers.IO)
    }

    // Spot tickers: starts from a fetched snapshot; the first connect event is skipped, later ones refetch.
    private fun buildSpotTickerFlow(): Flow<List<MarketPrice2>> {
        return flow {
            // The snapshot is fetched before subscribing; if it throws, `retryWhen` below restarts
            // the whole block.
            val initial = fetchSpotTickers()
            val gson = Gson()
            // Local to each collection, so it resets on every retry. The first `Connected` is
            // already covered by `initial`, which avoids a second REST call.
            var isFirstConnect = true
            val tickers = spotSocket.subscribeSymbols(arrayOf("!ticker@arr"))
                .scan(initial) { acc, streamResult ->
                    when (streamResult) {
                        AuthResult.Connected -> {
                            if (isFirstConnect) {
                                isFirstConnect = false
                                acc
                            } else {
                                fetchSpotTickers()
                            }
                        }
                        is AuthResult.Message -> acc.mergeTickers(streamResult.json, gson)
                        else -> acc
                    }
                }
            emitAll(tickers)
        }.retryWhen { cause, _ ->
            if (cause is CancellationException) throw cause
            // Every error other than cancellation is retried without limit, with a 3 s pause
            // between tries.
            delay(3_000)
            true
        }.onStart {
            // Placed after `retryWhen`, so it emits once per collection rather than on every
            // retry. It lets `combine` produce a result before the spot snapshot returns.
            emit(emptyList())
        }.flowOn(Dispatchers.IO)
    }

    suspend fun fetchFuturesTickers(): List<MarketPrice2> = futuresMutex.withLock {
        futureApi.fetchTickers().toTickerList()
    }

    suspend fun fetchSpotTickers(): List<MarketPrice2> = spotMutex.withLock {
        spotApi.fetchTickers().toTickerList()
    }

    private suspend fun fetchFuturesCandleData(
        symbol: Symbol2,
        interval: CandleInterval,
        limit: Int,
        forceRefresh: Boolean,
    ): KlineData = withContext(Dispatchers.IO) {
        val cacheKey = candleCacheKey(symbol, interval, limit)
        val cached = candleCache[cacheKey]
        val now = serverInfoRepo.getTime2()
        // Example: cached at 1,000,000 and now 1,200,000 gives 200,000 < 300,000, so the cached
        // value is returned. With `forceRefresh` the cache is never read.
        if (!forceRefresh && cached != null && now - cached.requestTime < cacheTtlMillis) {
            return@withContext cached
        }

        val klines = futureApi.fetchFuturesCandles(
            symbol = symbol.name,
            interval = interval.binanceRow,
            limit = limit
        ).parseKlines()
        // The result is stored even when `forceRefresh` is set, stamped with the server time taken
        // after the fetch.
        return@withContext KlineData(
            symbol.id,
            klines,
            serverInfoRepo.getTime2(),
        ).also { candleCache[cacheKey] = it }
    }

    /**
     * Same cache rules as the futures variant, but it calls the spot candle endpoint.
     */
    private suspend fun fetchSpotCandleData(
        symbol: Symbol2,
        interval: CandleInterval,
        limit: Int,
        forceRefresh: Boolean,
    ): KlineData = withContext(Dispatchers.IO) {
        val cacheKey = candleCacheKey(symbol, interval, limit)
        val cached = candleCache[cacheKey]
        val now = serverInfoRepo.getTime2()
        if (!forceRefresh && cached != null && now - cached.requestTime < cacheTtlMillis) {
            return@withContext cached
        }

        val klines = spotApi.fetchSpotCandles(
            symbol = symbol.name,
            interval = interval.binanceRow,
            limit = limit
        ).parseKlines()
        return@withContext KlineData(
            symbol.id,
            klines,
            serverInfoRepo.getTime2(),
        ).also { candleCache[cacheKey] = it }
    }

    /**
     * Every caller gets the same `SharedFlow` until `clearCache` resets it.
     */
    fun getOrCreateTickerScope(scope: CoroutineScope): SharedFlow<MarketResult> {
        synchronized(lock) {
            sharedTickerFlow?.let { return it }

            // The shared upstream runs in this scope rather than the caller's, and only
            // `clearCache` cancels it.
            val newTickerScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            tickerScope = newTickerScope

            // Wrapping the `combine` in `flow {}` means each retry calls both builders again,
            // which opens new sockets and takes new snapshots.
            val tickerFlow: Flow<MarketResult> = flow<MarketResult> {
                emitAll(
                    combine(buildSpotTickerFlow(), buildTickerFlow()) { spot, futures ->
                        MarketResult(spot, futures)
                    }
                )
            }.distinctUntilChanged()
                .retryWhen { _, _ ->
                    delay(3_000)
                    // Any upstream error restarts the combined flow after 3 s.
                    true
                }
            // `WhileSubscribed` stops the sockets once the last subscriber leaves and starts them
            // again on the next subscriber. `replay = 1` gives late subscribers the latest
            // `MarketResult`.
            return tickerFlow.shareIn(
                scope = newTickerScope,
                started = SharingStarted.WhileSubscribed(),
                replay = 1
            ).onSubscription {
                // Each new subscriber first receives an empty `MarketResult` from this action,
                // before values from the shared flow.
                emit(MarketResult(emptyList(), emptyList()))
            }.also {
                sharedTickerFlow = it
            }
        }
    }

    // Emits a parsed trade for each data message and null for any other socket event.
    override fun observeCandleSeries(symbol: Symbol2): Flow<PublicTrade?> {
        // Spot uses `connectSymbol` and futures uses the aggregate trade stream.
        val stream = when (symbol.market) {
            MarketCategory.Spot -> spotSocket.connectSymbol(symbol.name)
            MarketCategory.Futures -> futureSocket.aggTradeStream(symbol.name)
        }
        return flow {
            stream.collect { streamResult ->
                if (streamResult is AuthResult.Message) {
                    // A message that fails to parse emits nothing, while non-message socket events
                    // emit `null`.
                    val trade = parseTrade(streamResult.json)
                    if (trade != null) {
                        emit(trade)
                    }
                } else {
                    emit(null)
                }
            }
        }
    }

    /**
     * Drops the `null` event markers, so `secondsKlinesProvider` only receives real trades.
     */
    private fun wrapSymbolFlow(symbol: Symbol2): Flow<PublicTrade> {
        return observeCandleSeries(symbol).filterNotNull()
    }

    // Emits the fetched candles first, then keeps them updated from the kline stream.
    private fun buildCandleFlow(symbol: Symbol2, interval: CandleInterval, limit: Int): Flow<KlineData> {
        return flow {
            // `forceRefresh` is `true`, so the cache is never read here, although the new result
            // is still stored in it.
            val initial = when (symbol.market) {
                MarketCategory.Futures -> fetchFuturesCandleData(symbol, interval, limit, true)
                MarketCategory.Spot -> fetchSpotCandleData(symbol, interval, limit, true)
            }
            // Emitted before the socket is opened, so the chart has data while the stream
            // connects.
            emit(initial)

            val stream = when (symbol.market) {
                MarketCategory.Futures -> futureSocket.klineStream(symbol.name, interval)
                MarketCategory.Spot -> spotSocket.subscribeCandles(symbol.name, interval)
            }
            // `scan` emits `initial.kline` as its seed, so the initial candles appear a second
            // time with a new timestamp.
            val klines = stream.scan(initial.kline) { acc, streamResult ->
                when (streamResult) {
                    // On reconnect the candles are refetched to cover updates missed while
                    // offline. If the refetch fails, the accumulated list is kept.
                    AuthResult.Connected -> runCatching {
                        when (symbol.market) {
                            MarketCategory.Futures -> fetchFuturesCandleData(symbol, interval, limit, true)
                            MarketCategory.Spot -> fetchSpotCandleData(symbol, interval, limit, true)
                        }.kline
                    }.getOrDefault(acc)
                    is AuthResult.Message -> {
                        // An unparsable update leaves the list unchanged; `mergeKline` receives
                        // `limit` along with the update.
                        parseKlineUpdate(streamResult.json)
                            ?.let { update -> mergeKline(acc, update, limit) }
                            ?: acc
                    }
                    else -> acc
                }
            }
            // Each emission is stamped with the current server time, not the time of the fetch.
            emitAll(klines.map { list ->
                KlineData(
                    symbol.id,
                    list,
                    serverInfoRepo.getTime2(),
                )
            })
        }.retryWhen { _, _ ->
            delay(3_000)
            // Any error restarts the flow from the initial fetch after 3 s.
            true
        }
    }

    private fun candleCacheKey(symbol: Symbol2, interval: CandleInterval, limit: Int): String {
        // The parts are joined without a separator, for example id `12`, row `1m` and limit `500`
        // give `121m500`.
        return "${symbol.id}${interval.binanceRow}$limit"
    }

    /**
     * Bypasses and never fills the cache, because `endTime` selects a historical window.
     */
    override suspend fun fetchCandleSeries(
        symbol: Symbol2,
        interval: CandleInterval,
        limit: Int,
        endTime: Long
    ): KlineData = withContext(Dispatchers.IO) {
        val klines = when (symbol.market) {
            MarketCategory.Spot -> spotApi.fetchSpotCandles(
                symbol = symbol.name,
                interval = interval.binanceRow,
                limit = limit,
                endTime = endTime
            )

            MarketCategory.Futures -> futureApi.fetchFuturesCandles(
                symbol = symbol.name,
                interval = interval.binanceRow,
                limit = limit,
                endTime = endTime
            )
        }.parseKlines()
        return@withContext KlineData(
            symbol.id,
            klines,
            serverInfoRepo.getTime2(),
        )
    }

    override fun observeSymbols(
        scope: CoroutineScope
    ): Flow<QuoteResult> {
        return flow {
            // The `flow {}` wrapper defers creating the shared ticker flow until collection
            // starts.
            emitAll(getOrCreateTickerScope(scope).map { it.toQuoteResult(Exchange.Binance) })
        }
    }

    override fun observeCandles(
        symbol: Symbol2,
        interval: CandleInterval,
        limit: Int
    ): Flow<KlineData> {
        // Second intervals are built from trades by the merger; all other intervals come from the
        // exchange kline stream.
        return if (interval.isSeconds) {
            secondsKlinesProvider.mergeCandles(
                symbol = symbol,
                interval = interval,
                exchange = Exchange.Binance,
                publicTrades = wrapSymbolFlow(symbol),
                count = limit
            )
        } else {
            buildCandleFlow(symbol, interval, limit)
        }
    }

    /**
     * Cancelling the scope stops the shared upstream, and the next `getOrCreateTickerScope` call
     * builds a fresh one. `candleCache` is left untouched.
     */
    override fun clearCache() {
        synchronized(lock) {
            tickerScope?.cancel()
            tickerScope = null
            sharedTickerFlow = null
        }
    }
}
