package app.ui.orderbook

import alerts.presentation.AlertLevel
import alerts.presentation.CandleTimeframe
import alerts.presentation.ClosePercent
import alerts.presentation.OrderVisibilityFilter
import alerts.presentation.TradingControlUiData
import alerts.presentation.TradingDashboardUiData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chart.sync.TradingCoordinator
import app.chart.sync.TradingDashboardDataState
import app.exchange.AccountsUseCase
import app.exchange.ExpiredApiKeyStore
import app.exchange.ExpiredKeyFeed
import app.quotes.QuoteStore
import app.tiers.ExchangeMappers
import app.tiers.ScreenStateFactory
import app.tiers.SettingsMapper
import app.trading.AccountData2
import app.trading.ActivationState
import app.trading.ApiKeyExpirationInfo
import app.trading.Exchange
import app.trading.MarketCategory
import app.trading.MarketType
import app.trading.access.AccessState
import app.trading.access.Route
import app.trading.access.createSignInStateFlow
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import session.SessionManager
import app.levels.LevelsResult
import app.levels.retry
import app.storage.HawkPreferences
import app.storage.PreferenceKey
import app.trading.LineStyle
import app.trading.UserLimitsState
import com.domain.model.clean.PriceLevel
import trading.api.StateHolder
import com.domain.repository.PriceLevelsException
import trading.api.ErrorReason

/**
 * The trading dashboard of one route (exchange, symbol, market and, when trading, the connection).
 * The route's data comes from [tradingService] (TradingCoordinator: streams, ladder, settings,
 * chart, order actions); its state, with this model's order and display choices, becomes the
 * screen's [uiState] through ScreenStateFactory. The control panel's actions (orders, amount,
 * compression, interval, close of the position, the settings sheet) run here. The helpers of the
 * chart interval, chart levels and amount jobs stand in TradingViewModel.2.kt.
 */
class TradingViewModel(
    private val session: SessionManager,
    private val accounts: AccountsUseCase,
    private val accountsFeed: ExpiredKeyFeed,
    private val tradingService: TradingCoordinator,
    private val quotes: QuoteStore,
    private val expiredApiKeys: ExpiredApiKeyStore,
    private val analytics: AnalyticsTracker,
    private val drawings: ChartDrawingsStore,
    private val userLimits: StateHolder,
    private val preferences: HawkPreferences,
) : ViewModel() {

    /** The order choices of the dashboard: order type, last error, reduce-only, close-position confirmation and progress. */
    internal data class ActionState(
        val config: TradingDashboardConfiguration = TradingDashboardConfiguration(TradingDashboardConfiguration.OrderType.LIMIT),
        val alertErrorMessage: String? = null,
        val reduceOnly: Boolean = false,
        val skipClosePositionConfirmation: Boolean = false,
        val closePositionEvent: FetchState = FetchState.IdleState.INSTANCE,
    )

    /** How the dashboard shows its data (the settings sheet's choices). */
    data class DisplayState(
        val showOrderBookInDollars: Boolean = false,
        val priceHighlightMode: AlertLevel = AlertLevel.OFF,
        val showOrderBookMeasurements: Boolean = false,
        val orderSumMode: OrderVisibilityFilter = OrderVisibilityFilter.INVISIBLE_ONLY,
        val showOpenPositionsOnChart: Boolean = true,
        val keepSlTpOnCancelAll: Boolean = false,
        val showPositionAmountInDollars: Boolean = false,
        val showPositionPnlInPercent: Boolean = false,
        val selectedChartTimeInterval: CandleTimeframe = CandleTimeframe.M1,
    )

    private class FilterMatchTransform : suspend (TradingDashboardRoute?, Map<String?, ApiKeyExpirationInfo>) -> ApiKeyExpirationInfo? {
        override suspend fun invoke(route: TradingDashboardRoute?, expiredKeys: Map<String?, ApiKeyExpirationInfo>): ApiKeyExpirationInfo? {
            // A null route gives null. The lookup key is the route's connectionId, which may
            // itself be null.
            return route?.let { expiredKeys[it.connectionId] }
        }
    }

    private class FilterAccountsTransform : suspend (TradingDashboardRoute?, QuoteStore.Snapshot) -> List<Exchange> {
        override suspend fun invoke(route: TradingDashboardRoute?, snapshots: QuoteStore.Snapshot): List<Exchange> {
            return if (route != null) {
                // Keeps every exchange on which the route's symbol resolves. Missing quotes are
                // treated as an empty list.
                Exchange.entries.filter { exchange ->
                    SymbolResolver.resolveSymbol(route, exchange, snapshots.quotes ?: emptyList()) != null
                }
            } else {
                emptyList()
            }
        }
    }

    private class CombineStateTransform(
        private val viewModel: TradingViewModel
    ) : suspend (
        TradingDashboardDataState,
        TradingDashboardRoute?,
        ActionState,
        DisplayState,
        Boolean
    ) -> TradingDashboardUiData {
        override suspend fun invoke(
            dashData: TradingDashboardDataState,
            activeRoute: TradingDashboardRoute?,
            appState: ActionState,
            displayState: DisplayState,
            currencyChanging: Boolean
        ): TradingDashboardUiData {
            // While a route is loading, the data state's route is never kept, so the active route
            // wins.
            val routeLoading = viewModel.isRouteLoading()
            // Keep the data state's route while it still describes the selected symbol and its key is not expired
            val currentRoute = dashData.route?.takeIf { dashRoute ->
                !routeLoading && dashRoute.connectionId == null && viewModel.tradingService.isCurrentRoute(dashRoute) &&
                    activeRoute?.symbol == dashRoute.symbol && activeRoute?.market == dashRoute.market &&
                    activeRoute?.exchange == dashRoute.exchange &&
                    activeRoute?.connectionId.let { it == null || !viewModel.expiredApiKeys.isExpired(it) }
            } ?: activeRoute ?: dashData.route ?: return TradingDashboardUiData.Companion.default
            // When the chosen route differs from the data state's route, data that belongs to
            // another route is dropped. If the data state had no route, its data is kept and only
            // the route is set. Otherwise everything starts from the default state, and only
            // accounts and openPositions carry over.
            val data = if (dashData.route != currentRoute) {
                if (dashData.route == null) dashData.copy(route = currentRoute)
                else {
                    TradingDashboardDataState.Companion.default.copy(
                        route = currentRoute,
                        accounts = dashData.accounts,
                        openPositions = dashData.openPositions
                    )
                }
            } else dashData
            return ScreenStateFactory.buildScreenState(
                currentRoute,
                data.orderBookData,
                data.position,
                data.spotHolding,
                data.leverage,
                appState.config,
                appState.alertErrorMessage,
                data.account,
                data.leverageConfig,
                appState.reduceOnly,
                appState.skipClosePositionConfirmation,
                displayState.showOrderBookInDollars,
                displayState.priceHighlightMode,
                displayState.showOrderBookMeasurements,
                displayState.orderSumMode,
                displayState.showOpenPositionsOnChart,
                displayState.keepSlTpOnCancelAll,
                displayState.showPositionAmountInDollars,
                displayState.showPositionPnlInPercent,
                (appState.closePositionEvent as? FetchState.LoadingState)?.portion,
                data.chartData,
                data.quantityStep,
                displayState.selectedChartTimeInterval,
                data.priceChange,
                data.oppositeMarketRoute != null,
                data.accounts,
                data.openPositions,
                data.settings,
                currencyChanging
            )
        }
    }

    private class DisplayErrorRef(
        private val viewModel: TradingViewModel
    ) : (String) -> Unit {
        override fun invoke(message: String) = displayError2(message)

        fun displayError2(message: String) {
            this.viewModel.displayError(message)
        }
    }

    private class StateCollector(
        private val viewModel: TradingViewModel) : FlowCollector<TradingDashboardUiData> {
        suspend fun handleResult(value: TradingDashboardUiData) {
            val currentRoute = this.viewModel.tradingService.getLeverageFlow().value.route
            // These are the same conditions CombineStateTransform uses to keep the data state's
            // route. Trading state is reset only when the adopted route actually differs.
            if (!this.viewModel.isRouteLoading() && currentRoute != null && currentRoute.connectionId == null && this.viewModel.tradingService.isCurrentRoute(currentRoute) && this.viewModel.routeState.value?.symbol == currentRoute.symbol && this.viewModel.routeState.value?.exchange == currentRoute.exchange && this.viewModel.routeState.value?.market == currentRoute.market &&
                this.viewModel.routeState.value?.connectionId.let { it == null || !this.viewModel.expiredApiKeys.isExpired(it) }) {
                if (this.viewModel.routeState.value != currentRoute) {
                    this.viewModel.resetTradingState()
                }
                this.viewModel.routeState.value = currentRoute
            }
            // Trading needs a route bound to a connection whose API key is not expired.
            val tradingEnabled = value.tradingControlData.isTradingActionsEnabled && this.viewModel.session.isUnlocked && currentRoute != null && currentRoute.connectionId != null && !this.viewModel.expiredApiKeys.isExpired(currentRoute.connectionId)
            val pendingOrder = this.viewModel.resolvePendingOrder()
            if (this.viewModel.pendingOrder != null && this.viewModel.pendingOrder != pendingOrder) {
                this.viewModel.clearCloseEvent()
            }
            // A pending close confirmation is cancelled when trading is disabled or the pending
            // order changed.
            if (this.viewModel.pendingCloseOrder != null && (!tradingEnabled || this.viewModel.pendingCloseOrder != pendingOrder)) {
                this.viewModel.resetCloseConfirm()
            }
            // ACCOUNT access is kept. Otherwise the tier is PUBLIC_AUTHENTICATED when
            // refreshOrderBook is true, else GUEST.
            this.viewModel.closePositionState.value = value.copy(tradingControlData = value.tradingControlData.withTradingEnabled(tradingEnabled), access = if (value.access == AccountTier.ACCOUNT) {
                value.access
            } else if (this.viewModel.session.isSignedIn) {
                AccountTier.PUBLIC_AUTHENTICATED
            } else {
                AccountTier.GUEST
            })
            this.viewModel.tradingService.onStateUpdated()
        }

        override suspend fun emit(value: TradingDashboardUiData) = this.handleResult(value)
    }

    private val routeState = MutableStateFlow<TradingDashboardRoute?>(null)
    val route: StateFlow<TradingDashboardRoute?> = routeState.asStateFlow()

    private val actionState = MutableStateFlow(ActionState())
    private val displayState = MutableStateFlow(DisplayState())

    /** The screen's state: the route's data with the order and display choices (StateCollector). */
    private val closePositionState = MutableStateFlow(TradingDashboardUiData.default)
    val uiState: StateFlow<TradingDashboardUiData> = closePositionState.asStateFlow()

    /** The route of the state on screen, as the coordinator reports it. */
    private val shownRoute = MutableStateFlow<TradingDashboardRoute?>(null)

    /** Routes handed to the coordinator that it has not bound yet. */
    private var routesLoading = 0

    /** The target a close of the position is under way for, and the one a confirmation was asked for. */
    private var pendingOrder: TradingActionTarget? = null
    private var pendingCloseOrder: TradingActionTarget? = null

    private val zoomStepper = ZoomStepper()

    /** The close-position confirm and the settings sheet are on screen; the chart's grid shows. */
    private val closeDialogState = MutableStateFlow(false)
    val closePositionDialog: StateFlow<Boolean> = closeDialogState.asStateFlow()
    private val settingsSheetState = MutableStateFlow(false)
    val settingsSheet: StateFlow<Boolean> = settingsSheetState.asStateFlow()
    private val chartGridState = MutableStateFlow(true)
    val showChartGrid: StateFlow<Boolean> = chartGridState.asStateFlow()

    /** The key-expiry state of the route's connection; null when it has none. */
    val keyExpiration: StateFlow<ApiKeyExpirationInfo?> =
        combine(routeState, expiredApiKeys.accountStatusesFlow.map { HashMap<String?, ApiKeyExpirationInfo>(it) }, FilterMatchTransform())
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The route's connection can't trade: its API key has expired. */
    private val connectionBlocked: StateFlow<Boolean> =
        keyExpiration.map { it?.isExpired() == true }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** The exchanges on which the route's symbol is quoted: where the route can switch. */
    private val exchangeList: StateFlow<List<Exchange>> =
        combine(routeState, quotes.stateFlow, FilterAccountsTransform()).stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val storedAccounts: StateFlow<List<AccountData2>?> =
        accountsFeed.observeKeys().stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * The connection the route was opened with once it is no longer stored and activated (deleted,
     * deactivated): the dashboard closes itself then.
     */
    private val closedConnection: StateFlow<String?> =
        combine(routeState, storedAccounts) { route, list ->
            val id = route?.connectionId
            if (id == null || list == null || list.findActive(id) != null) null else id
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val access: StateFlow<AccessState> =
        createSignInStateFlow(session, accountsFeed)
            .stateIn(viewModelScope, SharingStarted.Eagerly, AccessState.LOADING)

    private val accessEvents = MutableSharedFlow<Route>()

    private val historySignInState = MutableStateFlow(false)

    /** The ladder's display choices the coordinator's order book follows. */
    private val showInDollars = displayState.map { it.showOrderBookInDollars }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    private val showMeasurements = displayState.map { it.showOrderBookMeasurements }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    private val orderSumMode = displayState.map { it.orderSumMode }.stateIn(viewModelScope, SharingStarted.Eagerly, OrderVisibilityFilter.INVISIBLE_ONLY)

    init {
        viewModelScope.launch {
            combine(tradingService.getLeverageFlow(), routeState, actionState, displayState, connectionBlocked, CombineStateTransform(this@TradingViewModel))
                .collect(StateCollector(this@TradingViewModel))
        }
    }

    /**
     * The route from the screen's arguments or saved state. Without an exchange (orders and
     * positions rows pass only the connection) the connection's exchange is taken; a connection
     * that is gone or deactivated leaves a route without connection.
     */
    suspend fun resolveRoute(
        exchange: String?,
        connectionId: String?,
        symbol: String?,
        market: MarketType?,
    ): TradingDashboardRoute? {
        if (symbol == null || market == null) return null
        val account = connectionId?.let { id -> accounts.getAccounts().findActive(id) }
        val routeExchange = exchange?.let { name -> Exchange.values().firstOrNull { it.name == name } }
            ?: account?.let { ExchangeMappers.toExchange(it.connectionType) }
            ?: return null
        return TradingDashboardRoute(routeExchange, symbol, market, account?.id)
    }

    /** Shows [route]: the coordinator binds its streams, ladder, settings and chart to it. */
    fun setRoute(route: TradingDashboardRoute) {
        routeState.value = route
        routesLoading++
        viewModelScope.launch {
            try {
                tradingService.startPipeline(
                    route,
                    viewModelScope,
                    displayState.value.selectedChartTimeInterval.domainInterval,
                    showInDollars,
                    showMeasurements,
                    orderSumMode,
                ) { shown -> shownRoute.value = shown }
            } finally {
                routesLoading--
            }
        }
    }

    /** Opens [route] in place of [previous]; a switch asked for from a route no longer shown is dropped. */
    fun switchRoute(route: TradingDashboardRoute, previous: TradingDashboardRoute) {
        if (routeState.value != previous || route == previous) return
        setRoute(route)
    }

    /** Switches the route to another of its exchange's connections (the account chips of the top bar). */
    fun selectAccount(accountId: String) {
        val route = routeState.value ?: return
        viewModelScope.launch {
            tradingService.withAccountSymbol(route, accountId)?.let { switchRoute(it, route) }
        }
    }

    /** The chart drawings of [route], with those its connections kept before (RouteLevelLoader). */
    suspend fun createDrawingSession(route: TradingDashboardRoute): DrawingSession =
        drawings.migrateDrawings(route, storedAccounts.value.orEmpty())

    /**
     * A new price level from the chart's level sheet (CreateLevelRef). A failure that limits or
     * sync can mend refreshes the user limits first, so the sheet checks against them.
     */
    suspend fun createChartLevel(levelId: String, price: String, isSignal: Boolean, contextKey: String, color: String, serverAlert: Boolean, lineStyle: LineStyle) {
        val result = retry(true, {
            tradingService.loadChartData(levelId, price, isSignal, contextKey, color, !serverAlert, lineStyle)
        }, { userLimits.refreshState() })
        when (result) {
            LevelsResult.Idle -> saveChartLevelDefaults(isSignal, color, serverAlert, lineStyle)
            is LevelsResult.Failed -> throw result.error
            is LevelsResult.Rejected -> throw result.error
        }
    }

    /** A level edited in the chart's level sheet (UpdateLevelRef). */
    suspend fun updateChartLevel(levelId: String, price: String, isSignal: Boolean, color: String, contextKey: String, serverAlert: Boolean, lineStyle: LineStyle) {
        tradingService.updateChartSettings(levelId, price, isSignal, color, contextKey, !serverAlert, lineStyle)
        saveChartLevelDefaults(isSignal, color, serverAlert, lineStyle)
    }

    /** A level dragged on the chart to [price] (MoveLevelRef). */
    suspend fun moveChartLevel(levelId: String, price: Double, contextKey: String) =
        tradingService.updateLeverage(levelId, price, contextKey)

    suspend fun deleteChartLevel(levelId: String) = tradingService.syncChartSymbol(levelId)

    /** A tapped level's colour from the colour picker (LevelColorUpdateRef). */
    suspend fun updateChartLevelColor(levelId: String, color: String) {
        val (level, contextKey) = chartLevel(levelId)
        tradingService.updateChartSettings(levelId, level.price?.toPlainString().orEmpty(), level.isSignal, color, contextKey, level.isLocalSignal, level.lineStyle())
    }

    /** A tapped level's server alert (push) on or off (ServerAlert). */
    suspend fun setChartLevelServerAlert(levelId: String, enabled: Boolean) {
        val (level, contextKey) = chartLevel(levelId)
        tradingService.updateChartSettings(levelId, level.price?.toPlainString().orEmpty(), level.isSignal, level.color, contextKey, !enabled, level.lineStyle())
    }

    /** The defaults of a new chart level: the last colour, push and line style saved (as the price-levels tab keeps them). */
    fun lastChartLevelColor(isSignal: Boolean): String = preferences.getString(
        if (isSignal) PreferenceKey.CHART_SIGNAL_COLOR else PreferenceKey.CHART_LEVEL_COLOR,
        if (isSignal) "#FFFF9F0A" else "#FF73737C",
    )

    fun lastChartSignalHasPush(): Boolean = preferences.getBoolean(PreferenceKey.CHART_SIGNAL_HAS_PUSH)

    fun lastChartLevelLineStyle(): LineStyle =
        LineStyle.entries.firstOrNull { it.name == preferences.getString(PreferenceKey.CHART_LEVEL_LINE_STYLE, "") } ?: LineStyle.SOLID

    /** The user's level limits, which bound new server alerts. */
    fun chartUserLimits(): StateFlow<UserLimitsState> = userLimits.state

    suspend fun refreshChartUserLimits() {
        userLimits.refreshState()
    }

    private fun saveChartLevelDefaults(isSignal: Boolean, color: String, serverAlert: Boolean, lineStyle: LineStyle) {
        preferences.putString(if (isSignal) PreferenceKey.CHART_SIGNAL_COLOR else PreferenceKey.CHART_LEVEL_COLOR, color)
        if (isSignal) preferences.putBoolean(PreferenceKey.CHART_SIGNAL_HAS_PUSH, serverAlert) else preferences.putString(PreferenceKey.CHART_LEVEL_LINE_STYLE, lineStyle.name)
    }

    /** A level on the chart with the chart's context key. */
    private fun chartLevel(levelId: String): Pair<PriceLevel, String> {
        val chart = uiState.value.chartData
        val level = chart.priceLevels.firstOrNull { it.id == levelId } ?: throw PriceLevelsException(ErrorReason.MISSING)
        return level to chart.contextKey
    }

    private fun PriceLevel.lineStyle(): LineStyle = LineStyle.entries.firstOrNull { it.name == lineType } ?: LineStyle.SOLID

    /** A route is on its way to the coordinator. */
    /** Older bars of the chart, before its oldest one; [completion] hears how the page went. */
    fun loadChartHistory(completion: (alerts.presentation.LoadStatus) -> Unit) = tradingService.subscribeChart(completion)

    private fun isRouteLoading(): Boolean = routesLoading > 0

    fun currentRoute(): TradingDashboardRoute? = routeState.value

    fun priceLevelsRoute(): TradingDashboardRoute? = shownRoute.value ?: routeState.value

    fun getSelectedInstrument(): Exchange? = routeState.value?.exchange

    fun marketType(): MarketCategory =
        ExchangeMappers.toMarketType(routeState.value?.market ?: MarketType.FUTURES)

    fun exchanges(): StateFlow<List<Exchange>> = exchangeList

    /** The route's symbol as [exchange] quotes it; null when it has none. */
    fun buildRouteLabel(exchange: Exchange, route: TradingDashboardRoute): String? =
        SymbolResolver.resolveSymbol(route, exchange, quotes.stateFlow.value.quotes.orEmpty())

    fun isRouteMatch(connectionId: String, symbol: String, market: MarketType): Boolean {
        val route = routeState.value ?: return false
        return route.connectionId == connectionId && route.symbol == symbol && route.market == market
    }

    fun accountFlow(): StateFlow<String?> = closedConnection

    fun accessState(): StateFlow<AccessState> = access

    fun accessFlow(): SharedFlow<Route> = accessEvents.asSharedFlow()

    /** Sign in when signed out, otherwise the setup of a connection for this route. */
    fun requestAccountAccess() {
        val event = if (!session.isSignedIn) Route.SignIn.instance else Route.AddConnection(routeState.value)
        viewModelScope.launch { accessEvents.emit(event) }
    }

    /** The answer of the alert-history sign-in prompt (true: the user went to sign in). */
    fun setSizeMode(signInConfirmed: Boolean) {
        historySignInState.value = signInConfirmed
    }

    /** The instrument button at the bottom centre was tapped. */
    fun onBottomCenter() {
        analytics.logEvent(AnalyticsEvent.TRADE_BOTTOM_CENTER, emptyMap<String, String>())
    }

    /** Restarts the route's streams, as after the screen was stopped. */
    fun refreshGlass() {
        viewModelScope.launch { tradingService.launchStreams(viewModelScope) }
    }

    /**
     * A limit order (or the chosen order type) at a ladder row's price for the chosen amount: a buy
     * on the bid side, a sell on the ask side; an empty row below the best ask buys. A stop goes the
     * other way (a buy stop above the market, a sell stop below).
     */
    fun placeOrder(price: Double, itemType: OrderBookUiData.ItemType) {
        val target = tradeTarget() ?: return
        val bestAsk = uiState.value.orderBookData.items.lastOrNull { it.itemType == OrderBookUiData.ItemType.ASK }?.priceValue
        val below = when (itemType) {
            OrderBookUiData.ItemType.BID -> true
            OrderBookUiData.ItemType.ASK -> false
            OrderBookUiData.ItemType.EMPTY -> bestAsk == null || price < bestAsk
        }
        val action = actionState.value
        val isBuy = below != (action.config.selectedOrderType == TradingDashboardConfiguration.OrderType.STOP)
        runAction { tradingService.applyPriceLimit(target, price, isBuy, action.config.selectedOrderType, action.reduceOnly) }
    }

    /** The order type the ladder places (SL/TP, stop, close by limit); the selected one again goes back to limit. */
    fun selectOrderType(type: TradingControlUiData.OrderType) {
        val kind = SettingsMapper.toOrderKind(type)
        actionState.update { state ->
            val next = if (state.config.selectedOrderType == kind) TradingDashboardConfiguration.OrderType.LIMIT else kind
            state.copy(config = state.config.withOrderType(next))
        }
    }

    /** The amount orders are placed for, by its id. */
    fun selectAmount(amountId: String) {
        viewModelScope.launch { tradingService.applySymbolSetting(amountId) }
    }

    /** The ladder's compression, by its index among the options. */
    fun selectCompression(index: Int) {
        viewModelScope.launch { tradingService.applyMultiplierSetting(index) }
    }

    /** The chart's candle interval. */
    fun selectChartTimeInterval(interval: CandleTimeframe) {
        displayState.update { it.copy(selectedChartTimeInterval = interval) }
        tradingService.setInterval(interval.domainInterval)
    }

    /** A chart option of the panel switched on or off. */
    fun onChartOptionSelected(option: ChartOption) {
        when (option) {
            ChartOption.GRID -> setShowChartGrid(!chartGridState.value)
            ChartOption.OPEN_POSITIONS -> displayState.update { it.copy(showOpenPositionsOnChart = !it.showOpenPositionsOnChart) }
        }
    }

    /** A limit order for the chosen amount on its own side of the book: a buy at the best bid, a sell at the best ask. */
    fun placeLimitOrder(isBuy: Boolean) {
        val target = tradeTarget() ?: return
        val reduceOnly = actionState.value.reduceOnly
        runAction { tradingService.applyLimitChange(target, isBuy, reduceOnly) }
    }

    /** A market order for the chosen amount. */
    fun placeMarketOrder(isBuy: Boolean) {
        val target = tradeTarget() ?: return
        val reduceOnly = actionState.value.reduceOnly
        runAction { tradingService.applyMarginChange(target, isBuy, reduceOnly) }
    }

    /** Cancels every open order of the route's instrument. */
    fun cancelAllOrders() {
        val target = tradeTarget() ?: return
        val keepSlTp = displayState.value.keepSlTpOnCancelAll
        runAction { tradingService.setAutoTrading(target, keepSlTp) }
    }

    /** The position's close was asked for: the confirm shows, or with the confirmation skipped all of it closes. */
    fun requestClosePosition() {
        val target = tradeTarget() ?: return
        if (actionState.value.skipClosePositionConfirmation) {
            closePosition(target, ClosePercent.FULL)
            return
        }
        pendingCloseOrder = target
        closeDialogState.value = true
    }

    /** Closes [portion] of the position the confirm was shown for; the whole of it also closes the confirm. */
    fun confirmClosePosition(portion: ClosePercent) {
        val target = pendingCloseOrder ?: return
        if (portion.isShouldCloseSheet) dismissClosePositionDialog()
        closePosition(target, portion)
    }

    fun dismissClosePositionDialog() {
        resetCloseConfirm()
    }

    fun openSettingsSheet() {
        settingsSheetState.value = true
    }

    fun dismissSettingsSheet() {
        settingsSheetState.value = false
    }

    /** The leverage of the route's instrument on its account, from the settings sheet. */
    fun changeLeverageFromSettings(leverage: Int) {
        val target = tradeTarget() ?: return
        runAction { tradingService.fetchSpotHolding(target, leverage) }
    }

    fun setShowChartGrid(value: Boolean) {
        chartGridState.value = value
    }

    fun setReduceOnly(value: Boolean) {
        actionState.update { it.copy(reduceOnly = value) }
    }

    fun setSkipClosePositionConfirmation(value: Boolean) {
        actionState.update { it.copy(skipClosePositionConfirmation = value) }
    }

    /** One close of the position at a time; its portion shows as loading until it is done. */
    private fun closePosition(target: TradingActionTarget, portion: ClosePercent) {
        if (pendingOrder != null) return
        pendingOrder = target
        actionState.update { it.copy(closePositionEvent = FetchState.LoadingState(portion)) }
        runAction {
            try {
                tradingService.closePosition(target, portion)
            } finally {
                if (pendingOrder == target) clearCloseEvent()
            }
        }
    }

    /** The target of a trading action; without a connection on the route, the access it needs is asked for. */
    private fun tradeTarget(): TradingActionTarget? {
        val target = tradingService.buildPosition(routeState.value)
        if (target == null && routeState.value?.connectionId == null) requestAccountAccess()
        return target
    }

    /** Cancels the account's orders of one ladder row. */
    fun cancelOrders(orderIds: List<*>) {
        val target = tradingService.buildPosition(routeState.value) ?: return
        runAction { tradingService.setAccounts(target, orderIds.filterIsInstance<String>()) }
    }

    /** A pinch on the ladder: every 10 % of zoom makes the price step one step finer (in) or coarser (out). */
    fun onCompressionPinch(zoom: Float) {
        zoomStepper.applyZoom(zoom) { direction ->
            val route = tradingService.getActiveRoute()
            if (route != null) viewModelScope.launch { tradingService.applyPriceSteps(route, direction as Direction) }
            Unit
        }
    }

    /** The ladder's visible rows (SignalLevelHandler); the ladder is centred again near its ends. */
    fun setTradingLimits(minBound: Int, maxBound: Int, centerIndex: Int, listSize: Int, bufferSize: Int) {
        tradingService.updateOrderBookLevels(minBound, maxBound, centerIndex, listSize, bufferSize)
    }

    /** The ladder's rows stay as they are while the user holds it. */
    fun holdLadder(held: Boolean) {
        if (held) tradingService.pauseOrderBook() else tradingService.resumeOrderBook()
    }

    /** Centres the ladder on the book's mid price again (after it was locked, see LockInputCollector). */
    fun refreshBalance() {
        tradingService.refreshOrderBook()
    }

    private fun runAction(action: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                action()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                DisplayErrorRef(this@TradingViewModel)(e.message ?: e.javaClass.simpleName)
            }
        }
    }

    private fun displayError(message: String) {
        actionState.update { it.copy(alertErrorMessage = message) }
    }

    /** A change of route clears the order actions under way and the last error. */
    private fun resetTradingState() {
        pendingOrder = null
        pendingCloseOrder = null
        actionState.update { ActionState(it.config, null, it.reduceOnly, it.skipClosePositionConfirmation) }
    }

    /** The target an order action on the shown route would run for now. */
    private fun resolvePendingOrder(): TradingActionTarget? = tradingService.buildPosition(routeState.value)

    private fun clearCloseEvent() {
        pendingOrder = null
        actionState.update { it.copy(closePositionEvent = FetchState.IdleState.INSTANCE) }
    }

    private fun resetCloseConfirm() {
        pendingCloseOrder = null
        closeDialogState.value = false
    }

    private fun Collection<AccountData2>.findActive(connectionId: String?): AccountData2? =
        connectionId?.let { id -> firstOrNull { it.id == id && it.state == ActivationState.ACTIVATED } }
}

/** The control panel's state with its trading actions on or off; the rest kept (mask: all but that slot). */
private fun TradingControlUiData.withTradingEnabled(enabled: Boolean): TradingControlUiData =
    TradingControlUiData.`copy$default`(this, null, null, null, null, null, null, null, 0, null, 0, null, null, false, enabled, false, null, 0xFFFF and 0x2000.inv(), null)
