/*
 * Drives a trading chart: once bound to a route, an account flow, a candle interval and a
 * coroutine scope, it streams candles paired with server time into one StateFlow and pages in
 * older candles on request. It also overlays the price levels that match the bound symbol,
 * connection type and market. bind stops the old work, stores a Binding, then starts the candle
 * stream and the price-level sync; reload and changeInterval reuse the stored Binding. A
 * generation counter bumped by every reset, together with the stored chart key and interval, lets
 * late stream emissions and history pages see that they are stale and drop themselves. The create
 * and update methods for price levels reject calls whose context key differs from the current
 * state's key or that arrive while it is loading, and they align prices to the fetched tick size.
 */
package app.chart.sync

import alerts.presentation.LoadStatus
import alerts.presentation.TradingChartUiData
import app.exchange.CandleFetcher
import app.exchange.CandleSource
import app.exchange.CreatePriceLevelUseCase
import app.exchange.DeletePriceLevelUseCase
import app.exchange.OpenOrdersFetcher
import app.exchange.UpdatePriceLevelUseCase
import app.exchange.PriceLevelsReader
import app.tiers.ChartMappers
import app.trading.AccountData2
import app.trading.Kline
import app.trading.KlineData
import app.trading.LineStyle
import app.trading.PriceRounder
import app.trading.Symbol2
import app.trading.TradingChartHistoryPage
import app.ui.orderbook.TradingDashboardRoute
import com.domain.model.clean.request.CandleInterval
import com.domain.repository.PriceLevelsException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import trading.api.ErrorReason
import java.math.BigDecimal

/**
 * The mutable fields below all describe the single current binding; bind and changeInterval
 * replace it, and the other public methods only read it.
 */
class TradingChartViewModel(
    private val getSymbolTickSizeUseCase: OpenOrdersFetcher,
    private val getTradingChartDataStreamUseCase: CandleFetcher,
    private val getTradingChartHistoryUseCase: CandleSource,
    private val observePriceLevelsUseCase: PriceLevelsReader,
    private val createPriceLevelUseCase: CreatePriceLevelUseCase,
    private val updatePriceLevelUseCase: UpdatePriceLevelUseCase,
    private val deletePriceLevelUseCase: DeletePriceLevelUseCase,
    private val chartClock: ClockSync,
) {
    /**
     * Holds everything one stream run needs; changeInterval copies it with only the interval
     * replaced, so the route, account flow and scope carry over.
     */
    private data class Binding(
        val route: TradingDashboardRoute,
        val accountDomain: StateFlow<AccountData2?>,
        val interval: CandleInterval,
        val scope: CoroutineScope,
    )

    /**
     * Keys candles by open time in milliseconds, so on equal open times the entry from newer
     * overwrites the one from older, then sorts ascending. Example: older [t1:a, t2:b] and newer
     * [t2:c, t3:d] give [a, c, d].
     */
    private fun mergeCandleLists(
        older: List<Kline>,
        newer: List<Kline>,
    ): List<Kline> {
        val merged = LinkedHashMap<Long, Kline>(older.size + newer.size)
        older.forEach { merged[it.openTime.time] = it }
        newer.forEach { merged[it.openTime.time] = it }
        return merged.values.sortedBy { it.openTime.time }
    }

    private var binding: Binding? = null
    private var loadJob: Job? = null
    private var observeJob: Job? = null
    private var chartJob: Job? = null
    /**
     * Bumped by every resetState; stream runs and history requests capture it at start and compare
     * it in matchesRequest, so work begun before a reset no longer touches the state.
     */
    private var generation: Long = 0L
    /**
     * Bumped by resetState and by each history request; a finished history job compares it with
     * its own task id to know whether chartJob still refers to itself.
     */
    private var pendingGeneration: Long = 0L
    /**
     * chartKey and interval stay null after a reset until the stream has fetched the tick size,
     * and loadMoreHistory reports EXHAUSTED while they are null.
     */
    private var chartKey: Symbol2? = null
    private var interval: CandleInterval? = null
    /**
     * Candles currently shown, kept sorted oldest first; loadMoreHistory reads the first candle as
     * the oldest.
     */
    private var chartData: KlineData? = null
    private var hasMoreHistory: Boolean = false
    /**
     * Falls back to 1.0 when no tick size is returned.
     */
    private var tickSize: Double = 1.0

    /**
     * Starts as loading, so the edit methods, which refuse while isLoading is set, are rejected
     * until a stream emission replaces this state.
     */
    private val chartState: MutableStateFlow<TradingChartUiData> = MutableStateFlow(TradingChartUiData.default.copy(isLoading = true))

    /**
     * Reads the current snapshot of all levels and the current account value instead of
     * suspending; with no binding the state is returned unchanged. The connection type falls back
     * to the route's market enum while the account value is null.
     */
    private fun applyPriceLevels(state: TradingChartUiData): TradingChartUiData {
        val currentBinding = binding ?: return state
        val dashboard = currentBinding.accountDomain.value

        val levelsForScope =
            observePriceLevelsUseCase
                .observeLevels()
                .value
                .filter { level ->
                    level.matches(
                        symbol = currentBinding.route.symbol,
                        connectionType = dashboard?.connectionType ?: currentBinding.route.toMarketEnum(),
                        market = currentBinding.route.market,
                    )
                }

        // contextKey has the form connectionId|symbol|market, and the edit methods require callers
        // to pass the same string back.
        return state.copy(
            priceLevels = levelsForScope,
            contextKey = "${currentBinding.route.dashboardConnectionId}|${currentBinding.route.symbol}|${currentBinding.route.market}",
        )
    }

    /**
     * Bumping both counters invalidates in-flight stream emissions and history results, and
     * clearing key, interval and data makes loadMoreHistory report EXHAUSTED until a new run sets
     * them. It cancels only the history job; callers handle loadJob and observeJob.
     */
    private fun resetState() {
        generation++
        pendingGeneration++
        chartJob?.cancel()
        chartJob = null
        chartKey = null
        interval = null
        chartData = null
        tickSize = 1.0
        hasMoreHistory = false
    }

    /**
     * Public read-only view of the whole chart state, not only of the price levels.
     */
    val priceLevelsScope: StateFlow<TradingChartUiData> = chartState.asStateFlow()

    /**
     * Returns null until bind has been called.
     */
    fun getCurrentInterval(): CandleInterval? = binding?.interval

    /**
     * Stays non-suspending by doing the cancel-and-join of the previous load job inside the new
     * coroutine.
     */
    private fun launchStream(currentBinding: Binding) {
        resetState()
        val previousJob = loadJob
        loadJob =
            currentBinding.scope.launch {
                // The old run is fully cancelled before the loading state is published, so a late
                // write from it cannot overwrite the new run.
                previousJob?.cancelAndJoin()
                chartState.value = TradingChartUiData.default.copy(isLoading = true)
                // Each new account value cancels the run for the previous value and starts over,
                // because the resolved chart key depends on it.
                currentBinding.accountDomain.collectLatest { dashboard ->
                    resetState()
                    chartState.value = TradingChartUiData.default.copy(isLoading = true)
                    try {
                        val resolvedKey = ChartMappers.toStoredOrder(currentBinding.route, dashboard)
                        val tick =
                            getSymbolTickSizeUseCase.fetchOpenOrders(
                                currentBinding.route.symbol,
                                currentBinding.route.toMarketEnum(),
                                currentBinding.route.market,
                            ) as Double? ?: 1.0

                        // Captured after the resetState above, and chartKey and interval are set
                        // right after, so matchesRequest holds for this run until the next reset.
                        val requestGeneration = generation
                        chartKey = resolvedKey
                        interval = currentBinding.interval
                        tickSize = tick
                        var isFirstEmission = true

                        // combine emits the latest pair whenever either candles or server time
                        // change, so a clock update alone re-maps the same candles.
                        getTradingChartDataStreamUseCase
                            .getCandles(resolvedKey, currentBinding.interval)
                            .combine(chartClock.sync(resolvedKey.exchange)) { candles, serverTime ->
                                candles to serverTime
                            }.collect { (data, serverTime) ->
                                if (!matchesRequest(requestGeneration, resolvedKey, currentBinding.interval)) {
                                    return@collect
                                }
                                // Sorting here keeps chartData oldest first even when the source
                                // delivers candles out of order.
                                val sortedData =
                                    data.copy(
                                        data.id, data.kline.sortedBy { it.openTime.time }, data.requestTime,
                                    )
                                val previousChartData = chartData

                                // Later emissions are merged into the candles that are already loaded
                                val incomingData =
                                    if (previousChartData != null && !isFirstEmission) {
                                        previousChartData.copy(
                                            previousChartData.id, mergeCandleLists(previousChartData.kline, sortedData.kline),
                                            sortedData.requestTime,
                                        )
                                    } else {
                                        // The first emission decides whether older history can be paged in
                                        hasMoreHistory =
                                            !currentBinding.interval.isSeconds &&
                                                getTradingChartHistoryUseCase.matchesLimit(resolvedKey, sortedData.kline.size)
                                        sortedData
                                    }
                                isFirstEmission = false
                                chartData = incomingData

                                // The mapper gets the tick size fetched in this run and the server
                                // time paired with this emission.
                                chartState.value =
                                    applyPriceLevels(
                                        ChartMappers.toCandleSeries(
                                            incomingData,
                                            tick,
                                            currentBinding.interval,
                                            serverTime,
                                        ),
                                    )
                            }
                    } catch (error: CancellationException) {
                        // Rethrowing lets collectLatest and job cancellation work instead of being
                        // shown as a load error.
                        throw error
                    } catch (error: Throwable) {
                        // Keeps the current state and only clears the loading flag and sets a
                        // message, with a fixed text when the error has none.
                        chartState.value =
                            chartState.value.copy(
                                isLoading = false,
                                errorMessage = error.message ?: "Failed to load chart",
                            )
                    }
                }
            }
    }

    /**
     * Cancels the previous observer without joining, then re-applies levels whenever the level
     * list or the account value changes. The combine lambda drops both values because
     * applyPriceLevels reads their current values itself.
     */
    private fun launchPriceLevelsSync(currentBinding: Binding) {
        observeJob?.cancel()
        observeJob =
            currentBinding.scope.launch {
                // The outer job ends only when the inner collector does, so cancelling observeJob
                // stops the collection.
                coroutineScope {
                    launch {
                        observePriceLevelsUseCase
                            .observeLevels()
                            .combine(currentBinding.accountDomain) { _, _ -> }
                            .collect {
                                chartState.value = applyPriceLevels(chartState.value)
                            }
                    }
                }
            }
    }

    /**
     * stop suspends until both old jobs have finished before the new binding is stored. The
     * binding is stored before anything is launched because applyPriceLevels reads it.
     */
    suspend fun bind(
        route: TradingDashboardRoute,
        accountDomain: StateFlow<AccountData2?>,
        interval: CandleInterval,
        scope: CoroutineScope,
    ) {
        stop()
        val currentBinding = Binding(route, accountDomain, interval, scope)
        binding = currentBinding
        launchStream(currentBinding)
        launchPriceLevelsSync(currentBinding)
    }

    /**
     * Leaves binding set, so reload can restart the same chart and getCurrentInterval still
     * returns its interval.
     */
    suspend fun stop() {
        resetState()
        loadJob?.cancelAndJoin()
        observeJob?.cancelAndJoin()
        chartState.value = TradingChartUiData.default.copy(isLoading = true)
    }

    /**
     * Does nothing when unbound; unlike bind, the old observer is cancelled without being joined.
     */
    fun reload() {
        val currentBinding = binding ?: return
        launchStream(currentBinding)
        launchPriceLevelsSync(currentBinding)
    }

    /**
     * Restarts only the candle stream, because the price-level filter does not depend on the
     * interval.
     */
    fun changeInterval(interval: CandleInterval) {
        val currentBinding = binding ?: return
        if (currentBinding.interval == interval) return
        val nextBinding = currentBinding.copy(interval = interval)
        binding = nextBinding
        launchStream(nextBinding)
    }

    /**
     * A result counts only if no reset happened since it started and the chart still shows the
     * same key and interval.
     */
    private fun matchesRequest(requested: Long, key: Symbol2, interval: CandleInterval): Boolean =
        generation == requested && chartKey == key && this.interval == interval

    /**
     * Reports EXHAUSTED at once when nothing is loaded, paging is off or a page is already
     * loading; otherwise it fetches candles ending at the oldest loaded open time and reports the
     * outcome from the launched job.
     */
    fun loadMoreHistory(completion: (LoadStatus) -> Unit) {
        val currentBinding = binding
        val currentKey = chartKey
        val currentInterval = interval
        val currentData = chartData
        val oldestTime = currentData?.kline?.firstOrNull()?.openTime?.time

        if (currentBinding == null || currentKey == null || currentInterval == null || oldestTime == null || !hasMoreHistory) {
            completion(LoadStatus.EXHAUSTED)
            return
        }

        val existingJob = chartJob
        if (existingJob?.isActive == true) {
            completion(LoadStatus.EXHAUSTED)
            return
        }

        // The generation ties the result to the current chart, and the task id ties the finally
        // block to this job.
        val requestGeneration = generation
        pendingGeneration++
        val taskId = pendingGeneration

        chartJob = currentBinding.scope.launch {
            val loadStatus = try {
                getTradingChartHistoryUseCase
                    .fetchCandles(
                        symbol = currentKey,
                        interval = currentInterval,
                        endTime = oldestTime,
                    ).mergeHistoryPage(requestGeneration, currentKey, currentInterval)
            } catch (error: CancellationException) {
                // Cancellation is turned into CANCELLED rather than rethrown, so completion still
                // runs.
                LoadStatus.CANCELLED
            } catch (_: Exception) {
                // A failure counts as FAILED only while the chart is unchanged; otherwise the
                // result no longer applies and reports CANCELLED.
                if (matchesRequest(requestGeneration, currentKey, currentInterval)) {
                    LoadStatus.FAILED
                } else {
                    LoadStatus.CANCELLED
                }
            } finally {
                // Only clear the job if no newer history request has started since
                if (pendingGeneration == taskId) {
                    chartJob = null
                }
            }
            completion(loadStatus)
        }
    }

    /**
     * Existing candles are passed as the newer list, so they win on equal open times. Example:
     * loaded data starting at 1000 with a page of [900, 1000] moves the oldest to 900 and gives
     * LOADED, while a page of only [1000] leaves the oldest at 1000 and gives EXHAUSTED.
     */
    private fun TradingChartHistoryPage.mergeHistoryPage(
        requestGeneration: Long,
        key: Symbol2,
        interval: CandleInterval,
    ): LoadStatus {
        if (!matchesRequest(requestGeneration, key, interval)) return LoadStatus.CANCELLED
        val currentData = chartData ?: return LoadStatus.CANCELLED

        // Takes the page's own flag first; the empty and no-older-candle cases below override it.
        hasMoreHistory = this.hasMore
        if (this.data.kline.isEmpty()) {
            hasMoreHistory = false
            return LoadStatus.EXHAUSTED
        }

        val mergedKlines = mergeCandleLists(this.data.kline, currentData.kline)
        if (mergedKlines.firstOrNull()?.openTime?.time == currentData.kline.firstOrNull()?.openTime?.time) {
            hasMoreHistory = false
            return LoadStatus.EXHAUSTED
        }

        val updatedData = currentData.copy(currentData.id, mergedKlines, currentData.requestTime)
        chartData = updatedData

        // History pages carry no clock, so the server time already in the state is reused.
        chartState.value = applyPriceLevels(
            ChartMappers.toCandleSeries(
                updatedData,
                tickSize,
                interval,
                chartState.value.serverTime,
            ),
        )
        return LoadStatus.LOADED
    }

    /**
     * The level is looked up among the levels currently displayed, so only levels matching the
     * bound chart can be moved. Its other properties are kept, and when the rounded price equals
     * the current one no update is sent.
     */
    suspend fun updatePriceLevelPrice(
        id: String,
        newPrice: Double,
        expectedContextKey: String,
    ) {
        val state = chartState.value
        if (expectedContextKey != state.contextKey || state.isLoading) throw PriceLevelsException(ErrorReason.UNAVAILABLE)

        val level = state.priceLevels.find { it.id == id } ?: throw PriceLevelsException(ErrorReason.MISSING)

        val roundedPrice = PriceRounder.instance.roundToTick(newPrice, tickSize) ?: throw PriceLevelsException(ErrorReason.INVALID_PRICE)

        if (level.price?.compareTo(roundedPrice) == 0) return

        updatePriceLevelUseCase.createPriceLevel(
            id = id,
            price = roundedPrice,
            isSignal = level.isSignal,
            colorHex = level.color,
            isLocalSignal = level.isLocalSignal,
        )
    }

    suspend fun updatePriceLevelDetails(
        id: String,
        priceInput: String,
        isSignal: Boolean,
        colorHex: String,
        expectedContextKey: String,
        isLocalSignal: Boolean,
        levelStyle: LineStyle?,
    ) {
        val state = chartState.value
        if (expectedContextKey != state.contextKey || state.isLoading) throw PriceLevelsException(ErrorReason.UNAVAILABLE)

        // Unlike updatePriceLevelPrice, the original price comes from the full unfiltered level
        // list; a null result is still passed on to resolvePrice.
        val originalPrice = observePriceLevelsUseCase.observeLevels().value.find { it.id == id }?.price

        val resolvedPrice =
            PriceRounder.instance.resolvePrice(
                priceInput,
                originalPrice,
                tickSize,
            ) ?: throw PriceLevelsException(ErrorReason.INVALID_PRICE)

        updatePriceLevelUseCase.createPriceLevel(
            id = id,
            price = resolvedPrice,
            isSignal = isSignal,
            colorHex = colorHex,
            isLocalSignal = isLocalSignal,
            levelStyle = levelStyle,
        )
    }

    /**
     * Passes straight through with no context-key or loading check.
     */
    suspend fun resetPriceLevel(
        id: String,
        contextKey: String,
    ) {
        updatePriceLevelUseCase.fetchLevels(id, contextKey)
    }

    suspend fun createPriceLevel(
        id: String,
        priceInput: String,
        isSignal: Boolean,
        expectedContextKey: String,
        colorHex: String,
        isLocalSignal: Boolean,
        levelStyle: LineStyle?,
    ) {
        // Uses the same connection-type fallback as applyPriceLevels, so the new level matches the
        // filter for the current chart.
        val currentBinding = binding ?: run {
            throw PriceLevelsException(ErrorReason.UNAVAILABLE)
        }
        val connectionType = currentBinding.accountDomain.value?.connectionType ?: currentBinding.route.toMarketEnum()
        if (expectedContextKey != chartState.value.contextKey || chartState.value.isLoading) {
            throw PriceLevelsException(ErrorReason.UNAVAILABLE)
        }

        // BigDecimal.valueOf goes through Double.toString, so a tick of 0.1 becomes exactly 0.1
        // rather than its binary expansion.
        val priceValue =
            PriceRounder.instance.parseAlignedPrice(
                priceInput,
                BigDecimal.valueOf(tickSize),
            ) ?: throw PriceLevelsException(ErrorReason.INVALID_PRICE)

        createPriceLevelUseCase.createPriceLevel(
            id = id,
            symbol = currentBinding.route.symbol,
            type = connectionType,
            marketType = currentBinding.route.market,
            price = priceValue,
            isSignal = isSignal,
            colorHex = colorHex,
            isLocalSignal = isLocalSignal,
            levelStyle = levelStyle,
        )
    }

    /**
     * Deletes without any context-key or loading check.
     */
    suspend fun deletePriceLevel(id: String) {
        deletePriceLevelUseCase.deletePriceLevel(id)
    }
}
