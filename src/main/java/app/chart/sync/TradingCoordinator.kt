/*
 * Ties a trading dashboard's streams, settings, chart, order book and order placement to one
 * selected route, and gives out the resulting state flows. startPipeline stores the callback,
 * interval and scope. It starts a job that rebinds the chart whenever the selected route changes,
 * then the route and quantity-step observers. Last, processRoute binds every service to the route.
 * One mutex is shared by route binding, settings writes and trading actions, so they never
 * interleave. Order actions pass through runIfTradable, which checks a TradingActionTarget built
 * by buildPosition against the current session, route revision and account.
 */
package app.chart.sync

import app.quotes.Lifecycle
import app.trading.InstrumentSettings2
import app.trading.LineStyle
import app.trading.AccountData2
import app.trading.ConnectionType
import app.trading.Position2
import app.trading.ActivationState
import app.trading.LeverageLimitsResult
import app.ui.orderbook.OrderBookUiData
import app.ui.orderbook.TradingDashboardConfiguration
import app.ui.orderbook.TradingDashboardRoute
import app.ui.orderbook.Direction
import app.ui.orderbook.TradingActionTarget
import app.ui.orderbook.withPriceSteps
import app.tiers.ExchangeMappers
import app.trading2.retryOnIo
import alerts.presentation.TradingChartUiData
import alerts.presentation.LoadStatus
import app.trading.ExchangeLimit
import alerts.presentation.TradingDashboardTopBarUiData
import alerts.presentation.ClosePercent
import app.exchange.OrdersFetcher
import app.exchange.ExpiredApiKeyStore
import app.exchange.AccountsUseCase
import session.SessionManager
import com.domain.model.clean.request.CandleInterval
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock

class TradingCoordinator(
    internal val streamsService: TradingViewModel,
    private val chartService: TradingChartViewModel,
    private val settingsService: SettingsService,
    private val orderBookService: OrderBookViewModel,
    private val ordersService: ChartSyncController,
    private val getSymbolInfoUseCase: OrdersFetcher,
    private val streamLifecycle: Lifecycle,
    private val session: SessionManager,
    private val savedAccounts: AccountsUseCase,
    private val expiredApiKeys: ExpiredApiKeyStore
) {
    /**
     * kotlinx Mutex is not reentrant, so code that already holds it (processRoute, runIfTradable
     * actions) must not call another method that locks it again, or it suspends forever.
     */
    private val mutex = kotlinx.coroutines.sync.Mutex()
    /**
     * Starts at TradingDashboardDataState.default and is handed out read-only through
     * savedStateFlow and getLeverageFlow.
     */
    internal val streams = MutableStateFlow(TradingDashboardDataState.default)
    /**
     * The step is paired with the routeKey it belongs to, so a reader can tell whether it matches
     * the route on screen; a null step means it is not known yet or could not be found.
     */
    internal val quantityStepState = MutableStateFlow(QuantityStepState.empty())
    /**
     * Keyed by cacheKey, which leaves out exchange and connectionId, so routes with the same
     * connection type, market and symbol share one cached step; entries are never removed.
     */
    private val quantityStepCache = mutableMapOf<String, Double>()
    private val savedStateFlow = streams.asStateFlow()
    private val orderBookFlow = orderBookService.orderBookFlow

    /**
     * dataJob, accountJob and routeJob guard their observers: each observer only launches a new
     * job when its previous one is missing or no longer active.
     */
    private var dataJob: Job? = null
    private var accountJob: Job? = null
    private var routeJob: Job? = null
    /**
     * Set by startPipeline and called with the active route each time onStateUpdated runs.
     */
    private var pendingCallback: ((TradingDashboardRoute?) -> Unit)? = null
    /**
     * Volatile because setInterval and startPipeline write these fields while the routeJob
     * collector reads them; the collector prefers them over the interval and scope it was launched
     * with.
     */
    @Volatile private var pipelineInterval: CandleInterval? = null
    @Volatile private var pipelineScope: CoroutineScope? = null

    data class PositionData(
        val position: Position2?,
        val spotHolding: SpotHolding?
    )

    data class QuantityStepState(
        val routeKey: String?,
        val quantityStep: Double?
    ) {
        companion object {
            /**
             * One shared instance, so every empty state is the same object.
             */
            private val EMPTY = QuantityStepState(null, null)

            fun empty(): QuantityStepState = EMPTY
        }
    }

    data class QuantityStepTarget(
        val route: TradingDashboardRoute?,
        val account: AccountData2?
    )

    data class SettingsData(
        val settings: InstrumentSettings2,
        val route: TradingDashboardRoute?
    )

    private fun currentSettings(): InstrumentSettings2 = settingsService.currentSettings()

    fun getActiveRoute(): TradingDashboardRoute? = streamsService.selectedRoute.value

    fun isCurrentRoute(route: TradingDashboardRoute): Boolean = streamsService.selectedRoute.value == route

    fun pauseOrderBook() {
        orderBookService.pauseUpdates()
    }

    fun resumeOrderBook() {
        orderBookService.resumeUpdates()
    }

    fun refreshOrderBook() {
        orderBookService.resetState()
    }

    fun getLastPrice(): Double? = streamsService.lastPrice

    /** The dashboard showed a new state: the pipeline's callback hears the route it shows. */
    fun onStateUpdated() {
        pendingCallback?.invoke(getActiveRoute())
    }

    fun getLeverageFlow(): StateFlow<TradingDashboardDataState> = savedStateFlow

    fun getOrderBookFlow(): Flow<OrderBookUiData> = orderBookFlow

    suspend fun syncChartSymbol(symbol: String) {
        chartService.deletePriceLevel(symbol)
    }

    fun subscribeChart(completion: (LoadStatus) -> Unit) {
        chartService.loadMoreHistory(completion)
    }

    /**
     * Finds the saved account by id and maps its connection type with ExchangeMappers; the result
     * is null when no account matches or the account has no connection type.
     */
    suspend fun findMarginMode(accountId: String) =
        savedAccounts.getAccounts().firstOrNull { it.id == accountId }
            ?.connectionType
            ?.let { ExchangeMappers.toExchange(it) }

    suspend fun updateLeverage(symbol: String, value: Double, currency: String) {
        chartService.updatePriceLevelPrice(symbol, value, currency)
    }

    // Publishes the quantity step for the target route, using the cache before asking the symbol info source.
    internal suspend fun refreshQuantityStep(target: QuantityStepTarget) {
        // A missing route clears the state to empty rather than leaving the last route's step.
        val route = target.route
        if (route == null) {
            quantityStepState.value = QuantityStepState.empty()
            return
        }
        val key = routeKey(route)
        // The account's connection type wins; without an account the route's own market enum is
        // used, and if both are null the step is published as unknown.
        val connectionType = target.account?.connectionType ?: route.toMarketEnum()
        if (connectionType == null) {
            quantityStepState.value = QuantityStepState(key, null)
            return
        }
        // For a connection type named A, market M and symbol S the key is "A|M|S".
        val stepKey = cacheKey(route, connectionType)
        val cached = quantityStepCache[stepKey]
        if (cached != null) {
            quantityStepState.value = QuantityStepState(key, cached)
            return
        }
        // The step is reset to null before the fetch, so the previous route's step is not shown
        // while this one loads.
        quantityStepState.value = QuantityStepState(key, null)
        val step = streamLifecycle.retryOnIo {
            (getSymbolInfoUseCase.fetchRecords(route.symbol, connectionType, route.market) as ExchangeLimit?)?.step
        }
        // A null result leaves the state at (key, null) and caches nothing, so the next call asks
        // the source again.
        if (step != null) {
            quantityStepCache[stepKey] = step
            quantityStepState.value = QuantityStepState(key, step)
        }
    }

    /**
     * Only one dataJob runs at a time. combine emits only after every source has emitted at least
     * once. The primary flow joins route, order book, the position/spot pair, leverage and
     * account, and the secondary flow joins leverage limits, price levels, price change, accounts
     * and the settings/route pair. CollectStateContinuation collects both in the launched job.
     */
    private fun observeRoutes(scope: CoroutineScope) {
        val job = dataJob
        if (job != null && job.isActive) return
        val positionData = combine(streamsService.position, streamsService.spotHolding, MapStateContinuation()::invoke)
        val primaryData = combine(
            streamsService.selectedRoute,
            orderBookService.orderBookData,
            positionData,
            settingsService.leverage,
            streamsService.selectedAccount,
            BuildChartContinuation()::invoke,
        )
        val settingsData = combine(settingsService.settings, settingsService.settingsRoute, BuildFrameContinuation()::invoke)
        val secondaryData = combine(
            settingsService.leverageConfig,
            chartService.priceLevelsScope,
            streamsService.priceChange,
            streamsService.accounts,
            settingsData,
            BuildSeriesContinuation()::invoke,
        )
        dataJob = scope.launch {
            CollectStateContinuation(this@TradingCoordinator, primaryData, secondaryData)()
        }
    }

    /**
     * The (route, account) pair passes through distinctUntilChanged, so repeated equal pairs do
     * nothing. collectLatest cancels the handling of an older pair as soon as a new one arrives,
     * so a slow step fetch for a route left behind is dropped.
     */
    private fun observeQuantityStep(scope: CoroutineScope) {
        val job = accountJob
        if (job != null && job.isActive) return
        accountJob = scope.launch {
            combine(streamsService.selectedRoute, streamsService.selectedAccount, BuildEntryContinuation()::invoke)
                .distinctUntilChanged()
                .collectLatest(PersistEntryContinuation(this@TradingCoordinator)::invoke)
        }
    }

    private fun cacheKey(route: TradingDashboardRoute, connectionType: ConnectionType): String {
        return "${connectionType.name}|${route.market.name}|${route.symbol}"
    }

    /**
     * Unlike cacheKey, this includes exchange and connectionId, so it names the exact route rather
     * than the shared step.
     */
    internal fun routeKey(route: TradingDashboardRoute): String {
        return "${route.exchange.name}|${route.connectionId}|${route.market.name}|${route.symbol}"
    }

    /**
     * No order is placed when the selected amount, last price or mark price is missing; the limit
     * price comes from OrderPriceCalculator using the side flag and both prices.
     */
    suspend fun applyLimitChange(target: TradingActionTarget?, enabled: Boolean, flag: Boolean) {
        runIfTradable(target) {
            val orderSize = currentSettings().findSelectedAmount()
            val lastPrice = streamsService.lastPrice
            val markPrice = streamsService.markPrice
            if (orderSize != null && lastPrice != null && markPrice != null) {
                val price = OrderPriceCalculator.limitPrice(enabled, lastPrice, markPrice)
                ordersService.placeOrder(lastPrice, price, enabled, orderSize, TradingDashboardConfiguration.OrderType.LIMIT, flag)
            }
        }
    }

    suspend fun applyMarginChange(target: TradingActionTarget?, enabled: Boolean, flag: Boolean) {
        runIfTradable(target) {
            val orderSize = currentSettings().findSelectedAmount()
            // target is not null here, because runIfTradable already returned on null; the elvis
            // only satisfies the type.
            val route = target?.route ?: return@runIfTradable
            // The selected account's connection type is trusted only when that account is the
            // route's connection; otherwise the type is loaded for the route.
            val connectionType = streamsService.selectedAccount.value
                ?.takeIf { it.id == route.connectionId }
                ?.connectionType
                ?: streamsService.loadConnectionType(route)
            val quantity = OrderPriceCalculator.marketQuantity(
                route.market,
                connectionType,
                enabled,
                streamsService.lastPrice,
                streamsService.markPrice
            )
            // A null quantity from OrderPriceCalculator (for example when prices are missing)
            // skips the order without any signal to the caller.
            if (orderSize != null && quantity != null) {
                ordersService.placeMarketOrder(enabled, quantity, orderSize, flag)
            }
        }
    }

    /**
     * The price is given by the caller; only the reference price comes from the last price, and no
     * order is placed while it is null.
     */
    suspend fun applyPriceLimit(
        target: TradingActionTarget?,
        price: Double,
        enabled: Boolean,
        orderType: TradingDashboardConfiguration.OrderType,
        flag: Boolean
    ) {
        runIfTradable(target) {
            val orderSize = currentSettings().findSelectedAmount()
            val referencePrice = OrderPriceCalculator.referencePrice(streamsService.lastPrice)
            if (orderSize != null && referencePrice != null) {
                ordersService.placeOrder(referencePrice, price, enabled, orderSize, orderType, flag)
            }
        }
    }

    suspend fun launchStreams(scope: CoroutineScope) {
        // The old accountJob is cancelled and joined before a new quantity-step observer starts,
        // so two collectors never write quantityStepState at once. The order book is then stopped
        // before streams are rebound and settings and chart reload.
        mutex.withLock {
            accountJob?.cancelAndJoin()
            accountJob = null
            observeQuantityStep(scope)
            orderBookService.stop()
            streamsService.rebind(scope)
            settingsService.reload()
            chartService.reload()
        }
    }

    /**
     * Read, modify and save happen under the mutex, so two concurrent changes cannot both start
     * from the same settings and overwrite each other.
     */
    suspend fun applySettingsChange(block: (InstrumentSettings2) -> InstrumentSettings2) {
        mutex.withLock {
            settingsService.saveSettings(block(currentSettings()))
        }
    }

    /**
     * index selects from availableCompressions or availableCompressionPercents depending on the
     * mode. An index out of range returns the normalized settings unchanged, which are still
     * saved.
     */
    suspend fun applyMultiplierSetting(index: Int) {
        applySettingsChange { settings ->
            val normalized = settings.normalized()
            val updated = when (normalized.compressionMode) {
                InstrumentSettings2.CompressionMode.MULTIPLIER -> {
                    val multiplier = normalized.availableCompressions.getOrNull(index) ?: return@applySettingsChange normalized
                    InstrumentSettings2.copyDefault(normalized, multiplier, null, null, null, null, 0.0, null, false, false, 510, null)
                }
                InstrumentSettings2.CompressionMode.PERCENT -> {
                    val percent = normalized.availableCompressionPercents.getOrNull(index) ?: return@applySettingsChange normalized
                    InstrumentSettings2.copyDefault(normalized, 0, null, null, null, null, percent, null, false, false, 479, null)
                }
            }
            updated.normalized()
        }
    }

    suspend fun applySymbolSetting(symbol: String) {
        applySettingsChange { currentSettings -> InstrumentSettings2.copyDefault(currentSettings, 0, symbol, null, null, null, 0.0, null, false, false, 509, null) }
    }

    suspend fun updateChartSettings(
        symbol: String,
        interval: String,
        flag: Boolean,
        name: String,
        other: String,
        otherFlag: Boolean,
        style: LineStyle
    ) {
        chartService.updatePriceLevelDetails(symbol, interval, flag, name, other, otherFlag, style)
    }

    suspend fun loadChartRange(symbol: String, interval: String) = chartService.resetPriceLevel(symbol, interval)

    suspend fun loadChartData(
        symbol: String,
        interval: String,
        flag: Boolean,
        name: String,
        other: String,
        otherFlag: Boolean,
        style: LineStyle
    ) {
        chartService.createPriceLevel(symbol, interval, flag, name, other, otherFlag, style)
    }

    /**
     * Stored so the routeJob collector binds the chart with this interval on later route changes,
     * not the one startPipeline was given.
     */
    fun setInterval(interval: CandleInterval) {
        pipelineInterval = interval
        chartService.changeInterval(interval)
    }

    fun updateOrderBookLevels(first: Int, second: Int, third: Int, fourth: Int, fifth: Int) {
        orderBookService.onViewportChanged(first, second, third, fourth, fifth)
    }

    suspend fun setAutoTrading(target: TradingActionTarget?, enabled: Boolean) {
        runIfTradable(target) {
            ordersService.setAutoTrading(enabled)
        }
    }

    suspend fun setAccounts(target: TradingActionTarget?, accounts: List<String>) {
        runIfTradable(target) {
            ordersService.setAccounts(accounts)
        }
    }

    /**
     * result stays null when runIfTradable declines to run the action.
     */
    suspend fun fetchSpotHolding(target: TradingActionTarget?, index: Int): Any? {
        var result: Any? = null
        runIfTradable(target) {
            result = ordersService.fetchSpotHolding(index)
        }
        // The account took the leverage.
        if (result != null) settingsService.leverageChanged(index)
        return result
    }

    suspend fun closePosition(target: TradingActionTarget?, closePercent: ClosePercent) {
        runIfTradable(target) {
            ordersService.closePosition(closePercent.value)
        }
    }

    /**
     * A target is given only for an unlocked session, a route with a connectionId and a selected
     * account with that same id. The session generation and route revision are captured, so
     * runIfTradable can reject the target once either moves on.
     */
    fun buildPosition(route: TradingDashboardRoute?): TradingActionTarget? {
        if (session.isUnlocked && route?.connectionId != null) {
            val account = streamsService.selectedAccount.value
            if (account?.id == route.connectionId) {
                return TradingActionTarget(
                    route,
                    session.generation,
                    streamsService.routeRevision
                )
            }
        }
        return null
    }

    /**
     * Returns the pending route only while the given route is still the selected one.
     */
    fun getRouteIfActive(route: TradingDashboardRoute): TradingDashboardRoute? {
        val value = streamsService.pendingRoute.value
        if (value != null && streamsService.selectedRoute.value == route) {
            return value
        }
        return null
    }

    /**
     * Returns null when the route already uses this account or no account is found; otherwise the
     * route is copied with the found account's id.
     */
    suspend fun withAccountSymbol(route: TradingDashboardRoute, accountId: String): TradingDashboardRoute? {
        if (route.connectionId == accountId) return null
        val account = streamsService.findAccount(accountId, route) ?: return null
        return route.copy(route.exchange, route.symbol, route.market, account.id)
    }

    suspend fun getConnectionType(route: TradingDashboardRoute) = streamsService.loadConnectionType(route)

    suspend fun applyPriceSteps(route: TradingDashboardRoute, steps: Direction) {
        mutex.withLock {
            // Changes are made only when the route is both selected and the one whose settings are
            // loaded, so steps never land in another route's settings; nothing is saved when
            // withPriceSteps leaves the settings equal.
            if (streamsService.selectedRoute.value == route && settingsService.settingsRoute.value == route) {
                val current = currentSettings().normalized()
                val updated = current.withPriceSteps(steps)
                if (updated != current) {
                    settingsService.saveSettings(updated, true)
                }
            }
        }
    }

    suspend fun applySettingsUpdate(
        target: TradingActionTarget?,
        block: (InstrumentSettings2) -> InstrumentSettings2
    ) {
        // saveSettings is called directly, not through applySettingsChange, because runIfTradable
        // already holds the non-reentrant mutex.
        runIfTradable(target) {
            settingsService.saveSettings(block(currentSettings()))
        }
    }

    suspend fun pollSettings(
        route: TradingDashboardRoute,
        sessionRevision: Long,
        block: (InstrumentSettings2) -> InstrumentSettings2
    ) {
        mutex.withLock {
            // Applies only to a route without a connection, while it is selected, its settings are
            // loaded and the session generation still equals sessionRevision; otherwise the block
            // is not run at all.
            if (route.connectionId == null && isCurrentRoute(route) &&
                settingsService.settingsRoute.value == route && session.generation == sessionRevision
            ) {
                settingsService.saveSettings(block(currentSettings()))
            }
        }
    }

    // Runs the action only while the target still matches the signed-in session, the selected route
    // and an activated, usable account; the action runs in the session scope and is cancelled afterwards.
    private suspend fun runIfTradable(target: TradingActionTarget?, action: suspend () -> Unit) {
        if (target == null) return
        // The checks run under the mutex, so route binding or settings writes cannot change the
        // state between the checks and the action; each return here leaves the lock released.
        mutex.withLock {
            val route = target.route
            if (!session.isUnlocked || session.generation != target.sessionRevision ||
                streamsService.selectedRoute.value != route || streamsService.routeRevision != target.accountBindingRevision ||
                route.connectionId == null
            ) {
                return
            }
            // The account is reread from saved accounts and must equal the selected account, be
            // activated, be supported for the exchange and not have an expired API key.
            val account = savedAccounts.getAccounts().firstOrNull { it.id == route.connectionId }
            if (account == null || account != streamsService.selectedAccount.value ||
                account.state != ActivationState.ACTIVATED ||
                !ExchangeMappers.isConnectionSupported(route.exchange, account.connectionType) ||
                expiredApiKeys.isExpired(account.id)
            ) {
                return
            }
            val scope = session.scope ?: return
            // The action runs as a child of the session scope, not of the caller, so a closed
            // session cancels it; the finally cancels it too when the caller is cancelled during
            // await.
            val execution = scope.async {
                streamsService.runForRevision(target.accountBindingRevision, action)
            }
            try {
                execution.await()
            } finally {
                execution.cancel()
            }
        }
    }

    private suspend fun processRoute(
        route: TradingDashboardRoute,
        scope: CoroutineScope,
        interval: CandleInterval,
        firstFlow: StateFlow<*>,
        secondFlow: StateFlow<*>,
        thirdFlow: StateFlow<*>,
        callback: (TradingDashboardRoute?) -> Unit
    ) {
        mutex.withLock {
            // The order book is prepared and the chart stopped before streams are bound, so
            // neither keeps working on the previous route meanwhile.
            orderBookService.prepare()
            chartService.stop()
            streamsService.bind(route, scope)
            // Services after streams bind to whatever streams selected, falling back to the
            // requested route only if nothing is selected.
            val activeRoute = streamsService.selectedRoute.value ?: route
            settingsService.bind(activeRoute, scope)
            chartService.bind(activeRoute, streamsService.selectedAccount, interval, scope)
            orderBookService.bind(
                activeRoute,
                streamsService.selectedAccount,
                streamsService.position,
                streamsService.openOrders,
                streamsService.tradeHistory,
                settingsService.settings,
                firstFlow,
                secondFlow,
                thirdFlow,
                scope
            )
            ordersService.bind(
                activeRoute,
                streamsService.position,
                streamsService.openOrders,
                streamsService.spotHolding,
                callback
            )
            // The lock is held until the route's settings have loaded, so that no choice (amount,
            // compression, price steps) is read from or saved over settings not yet there.
            settingsService.settingsRoute.first { it == activeRoute }
        }
    }

    suspend fun startPipeline(
        route: TradingDashboardRoute,
        scope: CoroutineScope,
        interval: CandleInterval,
        firstFlow: StateFlow<*>,
        secondFlow: StateFlow<*>,
        thirdFlow: StateFlow<*>,
        callback: (TradingDashboardRoute?) -> Unit
    ) {
        // Callback, interval and scope are stored before any job starts, so onStateUpdated and the
        // route collector see the new values.
        pendingCallback = callback
        pipelineInterval = interval
        pipelineScope = scope
        val job = routeJob
        if (job == null || !job.isActive) {
            // Created once while active; each non-null selected route rebinds the chart, and
            // collectLatest drops a rebind still running when a newer route arrives.
            routeJob = scope.launch {
                streamsService.selectedRoute.collectLatest { selectedRoute ->
                    if (selectedRoute != null) {
                        chartService.bind(selectedRoute, streamsService.selectedAccount, pipelineInterval ?: interval, pipelineScope ?: scope)
                    }
                }
            }
        }
        // Observers start before processRoute, which suspends holding the mutex until the route's
        // settings have loaded.
        observeRoutes(scope)
        observeQuantityStep(scope)
        processRoute(route, scope, interval, firstFlow, secondFlow, thirdFlow, callback)
    }

    /**
     * One row of the primary combined data: route, order book, position and spot holding, leverage
     * and selected account.
     */
    data class ChartData(
        val route: TradingDashboardRoute?,
        val orderBook: OrderBookUiData,
        val position: Position2?,
        val spotHolding: SpotHolding?,
        val leverage: Int?,
        val account: AccountData2?
    )

    /**
     * One row of the secondary combined data: leverage limits, chart data, price change, accounts,
     * settings and the route those settings belong to.
     */
    data class RouteData(
        val tradingConfig: LeverageLimitsResult?,
        val candleChart: TradingChartUiData,
        val priceChange: TradingDashboardTopBarUiData.PriceChange?,
        val accounts: List<AccountData2>,
        val settings: InstrumentSettings2,
        val route: TradingDashboardRoute?
    )
}
