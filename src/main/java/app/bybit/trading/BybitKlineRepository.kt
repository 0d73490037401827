/*
 * Serves Bybit market data: spot and linear ticker lists, kline histories with live updates, and
 * public trades. REST snapshots from MarketApi seed each flow, and socket events from
 * PublicChannelManager are folded into them with scan; a Connected event refetches the snapshot.
 * Each ticker stream is shared once under a fixed key in streamCache, and the scope it was shared
 * in is kept in streamScopes so the stream is rebuilt once that scope ends. A background job polls
 * both ticker lists into updates while observeSymbols has collectors, and clearCache stops that
 * job and unsubscribes the socket.
 */
package app.bybit.trading

import app.trading.Exchange
import app.trading.Kline
import app.trading.KlineData
import app.trading.MarketCategory
import app.trading.MarketResult
import app.trading.QuoteResult
import app.trading.Symbol2
import app.trading.PublicTrade
import app.trading.MarketPrice2
import app.socket.PublicChannelManager
import bybit.errors.BybitExceptionMapper
import bybit.errors.KlineMapper
import bybit.errors.PortfolioMapper
import bybit.errors.ResponseParser
import com.domain.model.clean.request.CandleInterval
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import mapper.QuoteMapper
import app.bybit.api.MarketApi
import trading.api.CandleClient
import trading.api.CandleMerger
import trading.api.TimeClient
import app.stream.AuthResult
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.isActive
import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Репозиторий ByBit для получения котировок, свечей и работы со списками символов.
 */
class BybitKlineRepository(
    private val marketService: PublicChannelManager,
    private val marketApi: MarketApi,
    private val serverInfoRepo: TimeClient,
    private val secondsKlinesProvider: CandleMerger,
    private val retryDelayMillis: Long = 5000
) : CandleClient {

    /**
     * Polling coroutine from launchSymbolRefresh; its isActive state keeps a second loop from
     * starting, and it is cancelled when the last observeSymbols collector leaves or by
     * clearCache.
     */
    private var job: Job? = null
    /**
     * One shared ticker flow per market, under the fixed keys "byBit market spot stream" and
     * "byBit market linear stream".
     */
    private val streamCache = mutableMapOf<String, SharedFlow<List<MarketPrice2>>>()
    /**
     * Scope each cached stream was shared in; a cached stream is reused only while this scope is
     * still active.
     */
    private val streamScopes = mutableMapOf<String, CoroutineScope>()
    /**
     * Number of running observeSymbols collections, changed only inside synchronized blocks on
     * this repository.
     */
    private var collectors = 0
    /**
     * No replay and no buffer: a collector sees only results emitted after it subscribes, and an
     * emit with no subscribers is dropped.
     */
    private val updates = MutableSharedFlow<QuoteResult>()
    /**
     * Synchronized because spot and linear kline requests write to it from Dispatchers.IO,
     * possibly from several flows at once.
     */
    private val klineCache = Collections.synchronizedMap(mutableMapOf<String, KlineData>())
    /**
     * 300000 ms, compared against the difference between server times from serverInfoRepo.
     */
    private val cacheTtlMillis = TimeUnit.MINUTES.toMillis(5) // время жизни кеша

    /**
     * Загружает список спотовых тикеров ByBit и фильтрует по USDT/USDC.
     */
    private suspend fun requestSpotSymbols(): List<MarketPrice2> {
        val response = marketApi.getTickers("spot")
        BybitExceptionMapper.checkMarketResponse(response)
        // Substring match anywhere in the name, so both BTCUSDT and USDCUSDT pass.
        return response.result.list.filter {
            it.symbol.contains("USDT") || it.symbol.contains("USDC")
        }.let { PortfolioMapper.toTickers(it) }
    }

    /**
     * Загружает список тикеров Linear и фильтрует по USDT/PERP.
     */
    private suspend fun requestLinearSymbols(): List<MarketPrice2> {
        val response = marketApi.getTickers("linear")
        BybitExceptionMapper.checkMarketResponse(response)
        return response.result.list.filter {
            // Keeps any name containing USDT or PERP; BTCPERP passes, BTCUSD does not.
            it.symbol.contains("USDT") || it.symbol.contains("PERP")
        }.let { PortfolioMapper.toTickers(it) }
    }

    /**
     * Безопасно конвертирует строковое поле JSON в Double.
     */
    private fun parseDoubleField(obj: JsonObject, field: String): Double {
        // An absent field or an unparseable string gives 0.0; for example "1.5" gives 1.5 and
        // "abc" gives 0.0.
        return obj.get(field)?.asString?.toDoubleOrNull() ?: 0.0
    }

    /**
     * Создаёт shared flow списка спотовых тикеров с кэшированием.
     */
    fun spotStream(symbols: List<String> = emptyList(), scope: CoroutineScope): SharedFlow<List<MarketPrice2>> {
        // Handed to the ticker parser for every socket message of this stream.
        val gson = Gson()
        // The stream is created once under a fixed key. The symbols passed on later calls are
        // ignored until clearCache or until the scope it was shared in ends.
        if (streamCache["byBit market spot stream"] == null || streamScopes["byBit market spot stream"]?.isActive != true) {
            streamScopes["byBit market spot stream"] = scope
            // scan emits the REST snapshot first, then one accumulated list per socket event.
            streamCache["byBit market spot stream"] = flow {
                val initial = requestSpotSymbols()
                emitAll(marketService.subscribeSpotTickers(symbols).scan(initial) { list, event ->
                    when (event) {
                        // Completion and failure events keep the last list unchanged.
                        AuthResult.Completed, is AuthResult.Failure -> list
                        // After a (re)connect the full list is fetched again, replacing whatever
                        // was built from pushes before.
                        AuthResult.Connected -> requestSpotSymbols()
                        is AuthResult.Message -> KlineMapper.mergeTickerUpdates(
                            list,
                            listOfNotNull(ResponseParser.parseSpotTicker(event.json, gson, list))
                        )
                        else -> list
                    }
                })
            }.retryWhen { _, _ ->
                // повтор через 3 секунды после ошибки
                delay(3000)
                // Any error restarts the whole flow, including a new REST snapshot, after three
                // seconds and with no limit on attempts.
                true
            }.shareIn(scope, SharingStarted.WhileSubscribed(), 1)
                .onSubscription { emit(emptyList()) }
        }
        // onSubscription was applied before caching, so every subscriber first gets an empty list
        // and then the replayed latest list.
        return streamCache["byBit market spot stream"]!!
    }

    /**
     * Создаёт shared flow списка фьючерсных символов ByBit с кэшированием.
     */
    fun linearStream(symbols: List<String>, scope: CoroutineScope): SharedFlow<List<MarketPrice2>> {
        val gson = Gson()
        // As with spot, the first call's symbols fix the stream until clearCache or until its scope ends.
        val cached = streamCache["byBit market linear stream"]
        if (cached != null && streamScopes["byBit market linear stream"]?.isActive == true) {
            // Here onSubscription is added on each return rather than stored, which gives the same
            // empty-then-latest order as spot.
            return cached.onSubscription { emit(emptyList()) }
        }
        // WhileSubscribed starts the upstream on the first subscriber and stops it after the last
        // one leaves, while replay keeps the last list for late subscribers.
        val stream = flow {
            val initial = requestLinearSymbols()
            emitAll(marketService.subscribeLinearTickers(symbols).scan(initial) { list, event ->
                when (event) {
                    AuthResult.Completed, is AuthResult.Failure -> list
                    AuthResult.Connected -> requestLinearSymbols()
                    is AuthResult.Message -> KlineMapper.mergeTickerUpdates(
                        list,
                        listOfNotNull(ResponseParser.parseLinearTicker(event.json, gson, list))
                    )
                    else -> list
                }
            })
        }
            .retryWhen { _, _ ->
                // повтор через 3 секунды после ошибки
                delay(3000)
                true
            }
            .shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)
        streamScopes["byBit market linear stream"] = scope
        streamCache["byBit market linear stream"] = stream
        return stream.onSubscription { emit(emptyList()) }
    }

    /**
     * Обновляет или добавляет свечу в список с ограничением по количеству.
     */
    private fun mergeCandleIntoList(list: List<Kline>, candle: Kline, limit: Int): List<Kline> {
        // An empty list just takes the candle, without applying limit.
        if (list.isEmpty()) return listOf(candle)
        val mutable = list.toMutableList()
        // Candles are matched by open time in milliseconds, so a push for the still-open candle
        // replaces it instead of adding a duplicate.
        val idx = mutable.indexOfFirst { it.openTime.time == candle.openTime.time }
        if (idx >= 0) mutable[idx] = candle else mutable.add(candle)
        // Sorting and then takeLast keep the newest entries: with limit 3 and open times 1,2,3, a
        // candle at 4 gives 2,3,4, while a new candle at 3 replaces the old one and keeps 1,2,3.
        return mutable.sortedBy { it.openTime.time }.takeLast(limit)
    }

    /**
     * Возвращает поток свечей: сначала исторические данные из API, затем обновления из сокета.
     */
    private fun klineFlow(symbol: Symbol2, interval: CandleInterval, limit: Int): Flow<KlineData> = flow {
        // forceRefresh true bypasses the cached copy in klineCache.
        val initial = requestSpotOrLinear(symbol, interval, limit, true)
        // Spot live lists are capped at 200 like the spot REST request; limit 500 gives 200 for
        // spot and 500 for futures.
        val wsLimit = if (symbol.market == MarketCategory.Spot) 200.coerceAtMost(limit) else limit

        // The scan below starts from initial.kline again as its own first value.
        emit(initial)

        val candles = marketService.subscribeKline(symbol.name, interval, symbol.market)
            .scan(initial.kline) { list, event ->
                when (event) {
                    // после (пере)подключения свечи загружаются заново
                    AuthResult.Connected ->
                        runCatching { requestSpotOrLinear(symbol, interval, limit, true).kline }.getOrDefault(list)
                    AuthResult.Completed, is AuthResult.Failure -> list
                    is AuthResult.Message ->
                        parseCandleJson(event.json)?.let { mergeCandleIntoList(list, it, wsLimit) } ?: list
                    else -> list
                }
            }
        // Each list is wrapped with the current server time, and consecutive equal KlineData
        // values are dropped.
        emitAll(candles.map { KlineData(symbol.id, it, serverInfoRepo.getTime2()) }.distinctUntilChanged())
    }.retryWhen { _, _ ->
        delay(3000)
        // Any error restarts the flow after three seconds, so the history is loaded again from
        // REST.
        true
    }


    /**
     * Загружает свечи либо со спота, либо с фьючерсного рынка в зависимости от типа символа.
     */
    private suspend fun requestSpotOrLinear(symbol: Symbol2, interval: CandleInterval, limit: Int, forceRefresh: Boolean): KlineData =
        when (symbol.market) {
            MarketCategory.Spot -> requestSpotKlines(symbol, interval, limit, forceRefresh)
            MarketCategory.Futures -> requestLinearKlines(symbol, interval, limit, forceRefresh)
        }

    /**
     * Преобразует JSON-ответ свечи ByBit в модель [Kline].
     */
    private fun parseCandleJson(obj: JsonObject): Kline? {
        return try {
            // Only the first object of the data array is read; a push without data gives null.
            val kArr = obj.getAsJsonArray("data")?.firstOrNull()?.asJsonObject
            kArr?.let {
                // A missing start or end field throws here, and the catch below turns that into
                // null.
                Kline(
                    Date(it["start"].asLong),
                    parseDoubleField(it, "open"),
                    parseDoubleField(it, "high"),
                    parseDoubleField(it, "low"),
                    parseDoubleField(it, "close"),
                    parseDoubleField(it, "volume"),
                    Date(it["end"].asLong),
                    parseDoubleField(it, "turnover")
                )
            }
        } catch (_: Throwable) {
            // Any parsing failure yields null, which the kline scan treats as nothing to merge.
            null
        }
    }

    /**
     * Запускает корутину, периодически загружающую списки спотовых и фьючерсных символов.
     */
    private fun launchSymbolRefresh() {
        if (job?.isActive == true) return
        // The scope is not tied to any caller, so the loop runs until the job is cancelled.
        job = CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                try {
                    // Both lists are loaded together; if either request fails, this round emits
                    // nothing.
                    val markets = loadMarkets()

                    val event = QuoteMapper.toQuoteResult(markets, Exchange.ByBit)
                    updates.emit(event)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that job.cancel ends the loop instead of being
                    // logged as an error.
                    throw e
                } catch (e: Exception) {
                    // Other errors are only printed, and polling continues.
                    e.printStackTrace()
                }
                // The wait follows both successful and failed rounds, 5000 ms by default.
                delay(retryDelayMillis)
            }
        }
    }

    /** Подписка на список фьючерсных инструментов через MarketService. */
    suspend fun subscribeSymbols(symbols: List<String>) {
        marketService.addLinearTickers(symbols)
    }

    /** Передаёт список тикеров спотового рынка в MarketService. */
    suspend fun trackCoins(symbols: List<String>) {
        marketService.addSpotTickers(symbols)
    }

    /**
     * Загружает свечи для спотового рынка с учётом кеша и ограничения в 200 записей.
     */
    private suspend fun requestSpotKlines(symbol: Symbol2, interval: CandleInterval, limit: Int, forceRefresh: Boolean): KlineData = withContext(Dispatchers.IO) {
        // Spot requests are capped at 200 candles; limit 1000 becomes 200.
        val usedLimit = limit.coerceAtMost(200)
        // The key joins symbol id, the interval's binanceRow and the capped limit, while the
        // request itself uses byBitRow.
        val cacheKey = symbol.id + interval.binanceRow + usedLimit
        val cached = klineCache[cacheKey]
        val now = serverInfoRepo.getTime2()
        // A cached entry is returned only without forceRefresh and while it is younger than the
        // TTL.
        if (!forceRefresh && cached != null && now - cached.requestTime < cacheTtlMillis) return@withContext cached
        val response = marketApi.getKlines("spot", symbol.name, interval.byBitRow, usedLimit)
        BybitExceptionMapper.checkKlinesResponse(response)
        val list = KlineMapper.toCandles(response.result, interval.byBitRow)
        val data = KlineData(symbol.id, list, now)
        klineCache[cacheKey] = data
        data
    }

    private suspend fun requestLinearKlines(symbol: Symbol2, interval: CandleInterval, limit: Int, forceRefresh: Boolean): KlineData = withContext(Dispatchers.IO) {
        // Same scheme as spot, but the limit goes to the API and into the key uncapped.
        val cacheKey = symbol.id + interval.binanceRow + limit
        val cached = klineCache[cacheKey]
        val now = serverInfoRepo.getTime2()
        if (!forceRefresh && cached != null && now - cached.requestTime < cacheTtlMillis) return@withContext cached
        val response = marketApi.getKlines("linear", symbol.name, interval.byBitRow, limit)
        BybitExceptionMapper.checkKlinesResponse(response)
        val list = KlineMapper.toCandles(response.result, interval.byBitRow)

        val data = KlineData(symbol.id, list, now)
        klineCache[cacheKey] = data
        data
    }

    /** Параллельно загружает спотовые и фьючерсные символы. */
    suspend fun loadMarkets(): MarketResult = supervisorScope {
        // In supervisorScope a failing request does not cancel the other one, but its await
        // rethrows, so loadMarkets fails if either list fails.
        val linear = async { requestLinearSymbols() }
        val spot = async { requestSpotSymbols() }
        MarketResult(spot.await(), linear.await())
    }

    /**
     * Uncached request ending at requestTime; every market other than Spot is read from linear.
     */
    override suspend fun fetchCandleSeries(symbol: Symbol2, interval: CandleInterval, limit: Int, requestTime: Long): KlineData = withContext(Dispatchers.IO) {
        val marketType = if (symbol.market == MarketCategory.Spot) "spot" else "linear"
        val response = marketApi.getKlines(marketType, symbol.name, interval.byBitRow, limit, requestTime)
        BybitExceptionMapper.checkKlinesResponse(response)
        val candles = KlineMapper.toCandles(response.result, interval.byBitRow)
        KlineData(symbol.id, candles, serverInfoRepo.getTime2())
    }

    /** Наблюдает за обновлениями списков инструментов. */
    override fun observeSymbols(scope: CoroutineScope): Flow<QuoteResult> {
        return flow {
            // Counting and starting happen under one lock, so the job cannot be started and
            // cancelled at the same moment by competing collectors.
            synchronized(this@BybitKlineRepository) {
                collectors++
                launchSymbolRefresh()
            }
            // The collector sees only polling results emitted after this point.
            emitAll(updates)
        }.onCompletion {
            // последняя отписка останавливает обновление
            synchronized(this@BybitKlineRepository) {
                // onCompletion also runs on cancellation and on error, so the count drops however
                // collection ends.
                collectors--
                if (collectors == 0) {
                    // The job is cancelled but not cleared; launchSymbolRefresh checks isActive,
                    // so a later collector starts a new loop.
                    job?.cancel()
                }
            }
        }
    }

    /** Останавливает обновление, очищает кеш потоков и отписывается от сокета. */
    override fun clearCache() {
        // With the cache entries gone, the next spotStream or linearStream call builds a new
        // stream even if its old scope is still active.
        job?.cancel(); job = null; streamCache.clear(); marketService.unsubscribeAll()
    }

    /** Наблюдает за сделками инструмента; для прочих сообщений сокета выдаёт null. */
    override fun observeCandleSeries(symbol: Symbol2): Flow<PublicTrade?> {
        // The socket flow is obtained once per call, and each collection of the returned flow
        // collects it again.
        val wsFlow = marketService.subscribePublicTrade(symbol.name, symbol.market)
        return flow {
            wsFlow.collect { event ->
                if (event !is AuthResult.Message) {
                    // Connection and status events become null so collectors can see them;
                    // secondsKlineFlow filters them out.
                    emit(null)
                } else {
                    // One push can carry several trades, and they are emitted in array order.
                    for (trade in parseTrades(event.json)) {
                        emit(trade)
                    }
                }
            }
        }
    }

    /** Объединяет свечи realtime и исторические данные, обеспечивая единый поток. */
    override fun observeCandles(symbol: Symbol2, interval: CandleInterval, limit: Int): Flow<KlineData> {

        // Second intervals are built by the merger from individual trades; all other intervals
        // come from the kline socket stream.
        if (interval.isSeconds) {
            return secondsKlinesProvider.mergeCandles(symbol,interval,Exchange.ByBit,secondsKlineFlow(symbol),limit)
        }else
            return klineFlow(symbol, interval, limit)
    }

    private fun secondsKlineFlow(symbol: Symbol2): Flow<PublicTrade> {
        return observeCandleSeries(symbol).filterNotNull()
    }

    /** Spot and futures tickers together, for pricing balances and positions. */
    fun observePrices(symbols: List<String>, scope: CoroutineScope): Flow<List<MarketPrice2>> =
        combine(spotStream(symbols, scope), linearStream(symbols, scope)) { spot, linear -> spot + linear }

    /** Trades of a publicTrade push: time (ms), price and size of each. */
    private fun parseTrades(json: JsonObject): List<PublicTrade> =
        json.getAsJsonArray("data")?.map { element ->
            val trade = element.asJsonObject
            // T is read as milliseconds, p as price and v as size, with p and v falling back to
            // 0.0 when absent or unparseable.
            PublicTrade(trade["T"].asLong, parseDoubleField(trade, "p"), parseDoubleField(trade, "v"))
        } ?: emptyList()
}
