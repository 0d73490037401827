package exchange.telrevex

import app.telrevex.api.MarketApi
import app.quotes.Lifecycle
import app.trading.Exchange
import mapper.toQuoteResult
import app.trading.KlineData
import app.trading.MarketPrice2
import app.trading.MarketResult
import app.trading.MarketType
import app.trading.PublicTrade
import app.trading.Kline
import app.trading.QuoteResult
import app.trading.Symbol2
import telrevex.TelrevexErrorMapper
import telrevex.aggregateTwoHourCandles
import telrevex.productTypeParams
import telrevex.toCandle
import telrevex.toChannelName
import telrevex.toMarketType
import telrevex.toNativeInterval
import telrevex.toTickerSnapshot
import telrevex.AuthResult
import android.util.Log as log
import telrevex.socket.GatewayAdapter
import com.telrevex.exception.TelrevexApiException
import com.telrevex.model.response.Ticker
import com.domain.model.clean.request.CandleInterval
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import trading.api.CandleClient
import trading.api.CandleMerger

/**
 * Источник рыночных данных Telrevex поверх REST и WebSocket.
 *
 * @property api REST-клиент рыночных данных Telrevex.
 * @property socket WebSocket-подключение Telrevex.
 * @property seconds сборщик секундных свечей из сделок.
 * @property dispatcher dispatcher для фоновой работы.
 * @property nanoTime источник времени в наносекундах.
 * @property lifecycle контроллер жизненного цикла потоков источника.
 */
class TelrevexMarketDataSource(
    private val api: MarketApi,
    private val socket: GatewayAdapter,
    private val seconds: CandleMerger,
    private val timeoutMillis: Long = 5_000L,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val nanoTime: () -> Long = { System.nanoTime() },
    private val lifecycle: Lifecycle = Lifecycle(),
) : CandleClient, AutoCloseable {
    private val gson: Gson = Gson()
    private val flowCache = mutableMapOf<Pair<MarketType, String>, SharedFlow<MarketPrice2>>()
    private var scope: CoroutineScope? = null
    private var sharedFlow: SharedFlow<List<MarketPrice2>>? = null
    private val tickerCache = mutableMapOf<String, CachedPrice>()

    // ================================================================
    // Private helpers
    // ================================================================

    /**
     * Загружает тикеры Telrevex для рынка [type] и приводит их к [MarketPrice2].
     *
     * @param type рынок Telrevex.
     * @return тикеры, которые удалось преобразовать.
     * @throws TelrevexApiException если в ответе нет данных.
     */
    internal suspend fun fetchTickers(type: MarketType): List<MarketPrice2> {
        val path = if (type == MarketType.SPOT) {
            "api/v2/spot/market/tickers"
        } else {
            "api/v2/mix/market/tickers"
        }
        val response = api.getTickers(
            path = path,
            query = productTypeParams(type)
        )
        // The error status is checked before `data` is read, so an API error is reported as such
        // and not as missing data.
        TelrevexErrorMapper.checkResponse(response, type)
        val data = response.data
            ?: throw TelrevexApiException(null, "Missing Telrevex tickers")
        // Tickers that cannot be converted are dropped silently, so the result can be shorter than
        // the response.
        return data.mapNotNull(Ticker::toTickerSnapshot)
    }

    /**
     * Загружает одну страницу свечей и сохраняет интервал источника.
     *
     * Свечи с повторяющимся временем открытия отбрасываются, результат
     * сортируется по времени открытия.
     *
     * @param symbol инструмент.
     * @param interval интервал запроса.
     * @param limit запрошенное количество исходных свечей.
     * @param endTime верхняя граница диапазона для REST-запроса.
     * @return нормализованная страница REST без агрегации `2h`.
     */
    private suspend fun requestCandlePage(
        symbol: Symbol2,
        interval: CandleInterval,
        limit: Int,
        endTime: Long?,
    ): KlineData {
        val marketType = symbol.market.toMarketType()
        val query = productTypeParams(marketType).toMutableMap().apply {
            put("symbol", symbol.name)
            put("granularity", interval.toNativeInterval(marketType))
            // The requested page size is forced into 1..1000 whatever the caller passes.
            put("limit", limit.coerceIn(1, 1000).toString())
            endTime?.let { put("endTime", it.toString()) }
        }
        val path = if (marketType == MarketType.SPOT) {
            "api/v2/spot/market/candles"
        } else {
            "api/v2/mix/market/candles"
        }
        val response = api.getCandles(
            path = path,
            query = query
        )
        TelrevexErrorMapper.checkResponse(response, marketType)
        val rows = response.data
            ?: throw TelrevexApiException(null, "Missing Telrevex candles")
        return KlineData(
            symbol.id,
            rows.map { row -> row.toCandle(interval) }
                .distinctBy { candle -> candle.openTime }
                .sortedBy { candle -> candle.openTime },
            endTime ?: 0L,
        )
    }

    // ================================================================
    // Public API
    // ================================================================

    /**
     * Загружает свечи одним REST-запросом.
     *
     * Для `2h` запрашивает вдвое больше часовых свечей плюс одну, собирает
     * из них двухчасовые и оставляет последние `limit` (в пределах 1..200).
     *
     * @param symbol торговый инструмент Telrevex.
     * @param interval запрошенный UI-интервал.
     * @param limit запрошенное количество итоговых свечей.
     * @param endTime верхняя граница диапазона для REST-запроса.
     * @return нормализованная серия свечей.
     */
    private suspend fun fetchPaddedCandles(
        symbol: Symbol2,
        interval: CandleInterval,
        limit: Int,
        endTime: Long?,
    ): KlineData {
        // Clamps the result size to 1..200. For `2h` the hourly request is then at most 200 * 2 +
        // 1 = 401 candles, which stays under the page cap of 1000.
        val uiLimit = limit.coerceIn(1, 200)
        val requestInterval = if (interval == CandleInterval.H2) CandleInterval.H1 else interval
        // `2h` is built from hourly candles. For example, limit 50 requests 101 hourly candles,
        // and only the last 50 aggregated candles are kept.
        val requestLimit = if (interval == CandleInterval.H2) uiLimit * 2 + 1 else uiLimit
        val response = requestCandlePage(
            symbol = symbol,
            interval = requestInterval,
            limit = requestLimit,
            endTime = endTime,
        )
        if (interval != CandleInterval.H2) return response
        // Candles are sorted by ascending open time, so `takeLast` keeps the newest `uiLimit`
        // two-hour candles.
        return response.copy(response.id, response.kline.aggregateTwoHourCandles().takeLast(uiLimit), response.requestTime)
    }

    /**
     * Собирает поток свечей в выбранном интервале.
     *
     * @param symbol инструмент.
     * @param interval интервал результата.
     * @param limit количество свечей в окне.
     * @return поток готовых свечей.
     */
    private fun buildCandles(
        symbol: Symbol2,
        interval: CandleInterval,
        limit: Int,
    ): Flow<KlineData> {
        // Секундные интервалы восстанавливаются только из сделок Telrevex.
        if (interval.isSeconds) {
            // Second intervals never use REST, and `limit` is passed to the merger unchanged.
            return seconds.mergeCandles(
                symbol = symbol,
                interval = interval,
                exchange = Exchange.Telrevex,
                publicTrades = tradeFlowOf(symbol),
                count = limit
            )
        }

        val uiLimit = limit.coerceIn(1, 200)
        val requestInterval = if (interval == CandleInterval.H2) CandleInterval.H1 else interval
        // This repeats the padding in `fetchPaddedCandles`. The socket window below is kept at
        // this hourly size, not at `uiLimit`.
        val requestLimit = if (interval == CandleInterval.H2) uiLimit * 2 + 1 else uiLimit
        return flow {
            var candles = requestCandlePage(
                symbol = symbol,
                interval = requestInterval,
                limit = requestLimit,
                endTime = null,
            )
            emit(candles)
            // Дальше снимок обновляется сообщениями канала свечей.
            socket.subscribe(
                symbol = symbol.name,
                marketType = symbol.market.toMarketType(),
                channel = requestInterval.toChannelName()
            ).collect { payload ->
                candles = candles.mergeSocketUpdate(payload = payload, gson = gson, limit = requestLimit, interval = requestInterval)
                emit(candles)
            }
        }.catch { cause ->
            if (cause is CancellationException) throw cause
            log.w(QUOTES_INFRASTRUCTURE_TAG, "Candle flow error: ${cause.message}")
        }.map { data ->
            if (interval == CandleInterval.H2) {
                // Applies the same aggregation and trim as the REST path, so REST and live `2h`
                // series have the same shape.
                data.copy(data.id, data.kline.aggregateTwoHourCandles().takeLast(uiLimit), data.requestTime)
            } else {
                data
            }
        }.distinctUntilChanged()
    }

    /**
     * Возвращает поток данных сделок Telrevex для восстановления секундных свечей.
     *
     * @param symbol торговый инструмент Telrevex.
     * @return поток данных из канала сделок.
     */
    private fun tradeFlowOf(
        symbol: Symbol2,
    ): Flow<PublicTrade> {
        val candles = observeCandleSeries(symbol)
        return flow {
            // Null items from the trade series are skipped, so the merger only receives real data.
            candles.collect { data -> if (data != null) emit(data) }
        }
    }

    // ================================================================
    // Flow caching
    // ================================================================

    /**
     * Возвращает существующий `SharedFlow` тикеров или создаёт новый.
     */
    @Synchronized
    private fun getOrCreateSharedFlow(): SharedFlow<List<MarketPrice2>> {
        sharedFlow?.let { return it }
        return lifecycle.bind { createTickerFlow() }
            .shareIn(
                scope = getOrCreateScope(),
                started = SharingStarted.WhileSubscribed(5_000, 0),
                replay = 1
            )
            .also { sharedFlow = it }
    }

    /**
     * Создаёт поток тикеров на основе периодического опроса REST.
     */
    private fun createTickerFlow(): Flow<List<MarketPrice2>> = flow {
        // Polls spot tickers every `timeoutMillis` (5 s by default) for as long as the shared flow
        // is collected.
        while (true) {
            val tickers = fetchTickers(type = MarketType.SPOT)
            emit(tickers)
            delay(timeoutMillis)
        }
    }.catch { cause ->
        if (cause is CancellationException) throw cause
        log.w(QUOTES_INFRASTRUCTURE_TAG, "Ticker flow error: ${cause.message}")
        // After a failure the flow waits 5 s and then completes. This loop does not restart
        // polling by itself.
        delay(5_000)
    }

    /** Возвращает существующий или создаёт новый [CoroutineScope]. */
    @Synchronized
    private fun getOrCreateScope(): CoroutineScope {
        // A `SupervisorJob` keeps one failed shared flow from cancelling the others that run in
        // this scope.
        return scope ?: CoroutineScope(SupervisorJob() + dispatcher).also { scope = it }
    }

    /**
     * Возвращает или создаёт [SharedFlow] для одного символа.
     *
     * @param symbol торговая пара Telrevex (например `"BTCUSDT"`).
     * @param type тип рынка.
     * @return `SharedFlow` цен.
     */
    @Synchronized
    private fun getOrCreateFlow(
        symbol: String,
        type: MarketType,
    ): SharedFlow<MarketPrice2> {
        // The key includes the market type, so the same symbol on spot and futures gets separate
        // flows.
        val key = type to symbol
        return flowCache.getOrPut(key) {
            lifecycle.bind { createFlow(symbol, type) }
                .distinctUntilChanged()
                .shareIn(
                    scope = getOrCreateScope(),
                    started = SharingStarted.WhileSubscribed(replayExpirationMillis = 0),
                    replay = 1
                )
        }
    }

    /**
     * Создаёт flow цен для одного символа.
     */
    private fun createFlow(
        symbol: String,
        type: MarketType,
    ): Flow<MarketPrice2> = flow {
        emitAll(TickerFlow(symbol = symbol, type = type))
    }.catch { cause ->
        if (cause is CancellationException) throw cause
        log.w(QUOTES_INFRASTRUCTURE_TAG, "Flow error: ${cause.message}")
        delay(5_000)
    }

    /**
     * Загружает одну цену через REST.
     */
    private suspend fun fetchTicker(symbol: String, type: MarketType): MarketPrice2 {
        // Spot uses the list endpoint filtered by symbol, while mix uses the single-ticker
        // endpoint. Both responses are read as a list.
        val path = if (type == MarketType.SPOT) {
            "api/v2/spot/market/tickers"
        } else {
            "api/v2/mix/market/ticker"
        }
        // Adding the pair replaces any `symbol` key already in the product-type parameters.
        val query = productTypeParams(type) + ("symbol" to symbol)
        val response = api.getTickers(
            path = path,
            query = query
        )
        TelrevexErrorMapper.checkResponse(response, type)
        // The response is searched for the exact symbol. If there is no match or no data, the call
        // throws instead of returning a default price.
        return response.data.orEmpty()
            .firstOrNull { ticker -> ticker.symbol == symbol }
            ?.toTickerSnapshot()
            ?: throw TelrevexApiException(null, "Missing Telrevex market price")
    }

    // ================================================================
    // Public API
    // ================================================================

    /**
     * Возвращает последнюю цену из актуального тикера выбранного рынка.
     *
     * @param symbol идентификатор символа одной биржи.
     * @param type рынок Telrevex для выбора соответствующего REST endpoint.
     * @return цена последней сделки в валюте котировки.
     * @throws TelrevexApiException при REST-ошибке или отсутствии цены.
     */
    suspend fun fetchPrice(symbol: String, type: MarketType): Double =
        fetchTicker(symbol, type).price

    /**
     * Загружает историю свечей одним REST-запросом.
     *
     * @param symbol торговый инструмент Telrevex.
     * @param interval запрошенный интервал свечей.
     * @param limit запрошенное количество итоговых свечей.
     * @param endTime верхняя граница диапазона в Unix-миллисекундах.
     * @return нормализованная серия свечей.
     */
    override suspend fun fetchCandleSeries(
        symbol: Symbol2,
        interval: CandleInterval,
        limit: Int,
        endTime: Long,
    ): KlineData {
        return fetchPaddedCandles(
            symbol = symbol,
            interval = interval,
            limit = limit,
            endTime = endTime,
        )
    }

    /**
     * Загружает spot- и futures-тикеры Telrevex параллельно.
     *
     * @return обе группы котировок.
     */
    suspend fun fetchSymbolsAndTickers(): MarketResult = coroutineScope {
        // Both requests run at the same time. If one fails, `coroutineScope` cancels the other and
        // rethrows the error.
        val spot = async { fetchTickers(type = MarketType.SPOT) }
        val futures = async { fetchTickers(type = MarketType.FUTURES) }
        MarketResult(
            spot.await(),
            futures.await()
        )
    }

    /**
     * Слушает изменения котировок по списку [symbols].
     *
     * Записи, отличные от [Exchange.Telrevex], игнорируются.
     *
     * @param scope scope для совместимости с контрактом входа.
     * @param symbols пары с идентификаторами биржи и Telrevex, которые нужно
     * отслеживать.
     * @return поток обновлений котировок.
     */
    fun watchSymbols(
        scope: CoroutineScope,
        symbols: List<Symbol2>,
    ): Flow<QuoteResult> {
        val telrevexSymbols = symbols.filter { symbol -> symbol.exchange == Exchange.Telrevex }
            .distinctBy { symbol -> symbol.market to symbol.name }
        if (telrevexSymbols.isEmpty())
            // With no Telrevex entries, a single empty result is emitted and the flow completes.
            return flowOf(QuoteResult(emptyList(), emptyList()))

        // Wrapping in `flow` delays building the per-symbol flows until collection starts.
        return flow { emitAll(telrevexSymbols.fetchFlows(exchange = this@TelrevexMarketDataSource)) }
    }

    /**
     * Поток тикеров на основе общего `SharedFlow`.
     *
     * Shared flow создаётся при первой подписке и переиспользуется для всех
     * подписчиков.
     */
    fun watchTickers(scope: CoroutineScope): Flow<List<MarketPrice2>> =
        flow { emitAll(getOrCreateSharedFlow()) }.onStart { requestDefaultFlow() }

    override fun observeSymbols(scope: CoroutineScope): Flow<QuoteResult> =
        watchTickers(scope).map { MarketResult(it, emptyList()).toQuoteResult(Exchange.Telrevex) }.noFailure()

    override fun observeCandleSeries(symbol: Symbol2): Flow<PublicTrade?> {
        val trades = socket.subscribe(
            symbol = symbol.name,
            marketType = symbol.market.toMarketType(),
            channel = "trade"
        )
        return flow { emitAll(trades.tradeKlineData()) }
    }

    override fun observeCandles(
        symbol: Symbol2,
        interval: CandleInterval,
        limit: Int,
    ): Flow<KlineData> = lifecycle.bind {
        buildCandles(symbol = symbol, interval = interval, limit = limit)
    }

    @Synchronized
    override fun clearCache() {
        // `tickerCache` is also locked on its own monitor, inside the instance lock.
        synchronized(tickerCache) { tickerCache.clear() }
    }

    @Synchronized
    override fun close() {
        // Cancelling the scope stops every shared flow created in it.
        scope?.cancel()
        // Clearing these fields lets later calls create a new scope and new flows, so the source
        // can be used again after `close`.
        scope = null
        sharedFlow = null
        // The cached flows belong to the cancelled scope and must not be handed out again.
        flowCache.clear()
        synchronized(tickerCache) { tickerCache.clear() }
    }

    /**
     * The live price of one symbol: the REST ticker first, then the socket ticker channel; a message
     * that names another symbol or cannot be read keeps the last price.
     */
    private inner class TickerFlow(
        private val symbol: String,
        private val type: MarketType,
    ) : Flow<MarketPrice2> {
        override suspend fun collect(collector: FlowCollector<MarketPrice2>) {
            var current = fetchTicker(symbol, type)
            collector.emit(current)
            socket.subscribe(symbol, type, "ticker").collect { result ->
                if (result is AuthResult.Message) {
                    result.payload.getAsJsonArray("data")?.forEach { element ->
                        val ticker = gson.fromJson(element, Ticker::class.java)
                        if (ticker.symbol == symbol) ticker.toTickerSnapshot()?.let { current = it }
                    }
                    collector.emit(current)
                }
            }
        }
    }

    /** The prices of the given Telrevex symbols, each starting without a price until its first ticker. */
    private fun List<Symbol2>.fetchFlows(exchange: TelrevexMarketDataSource): Flow<QuoteResult> =
        CombinedFlow(
            map { symbol ->
                RequestFlow(exchange.getOrCreateFlow(symbol.name, symbol.market.toMarketType()), symbol)
                    .onStart { ProductCollector(symbol).collectWith(this) }
            }.toTypedArray(),
        )

    /** Collectors get an empty list at once, before the first poll of the shared ticker flow. */
    private suspend fun FlowCollector<List<MarketPrice2>>.requestDefaultFlow() {
        emit(emptyList())
    }

    /** Errors end the flow quietly; cancellation still propagates. */
    private fun <T> Flow<T>.noFailure(): Flow<T> = catch { cause ->
        if (cause is CancellationException) throw cause
        log.w(QUOTES_INFRASTRUCTURE_TAG, "Flow error: ${cause.message}")
    }

    /** Trades of the socket trade channel: time (ms), price and size of each pushed trade. */
    private fun Flow<AuthResult>.tradeKlineData(): Flow<PublicTrade> = flow {
        collect { result ->
            if (result is AuthResult.Message) {
                result.payload.getAsJsonArray("data")?.forEach { element ->
                    val trade = element.asJsonObject
                    emit(
                        PublicTrade(
                            trade.get("ts").asLong,
                            trade.get("price").asDouble,
                            trade.get("size").asDouble,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Merges the candles of a socket candle message into the series: a fresh candle replaces the
     * held one with the same open time, and the newest [limit] are kept.
     */
    private fun KlineData.mergeSocketUpdate(payload: AuthResult, gson: Gson, limit: Int, interval: CandleInterval): KlineData {
        if (payload !is AuthResult.Message) return this
        val candles = payload.payload.getAsJsonArray("data")?.map { row ->
            row.asJsonArray.map { it.asString }.toCandle(interval)
        } ?: return this
        val merged = (kline.associateBy { it.openTime } + candles.associateBy { it.openTime })
            .values
            .sortedBy { it.openTime }
            .takeLast(limit)
        return copy(id, merged, requestTime)
    }

    private data class CachedPrice(val price: MarketPrice2, val fetchedAtNanos: Long)
}

private const val QUOTES_INFRASTRUCTURE_TAG = "TelrevexQuotes"
