/*
 * Keeps a trading screen's state for one selected route. bind picks the route and the matching
 * active account, then launches one coroutine per stream, and each coroutine writes into a private
 * MutableStateFlow that is exposed read-only. An accounts collector, started by the first bind,
 * watches the key list and, when the matching account changes, stops the route streams, clears
 * their state and restarts them. bind, rebind and that collector all run under stateMutex, so the
 * job slots and the route/account pair change one caller at a time. A revision counter paired with
 * a replaceable SupervisorJob lets callers tie work to the current generation through
 * runForRevision.
 */
package app.chart.sync

import alerts.presentation.TradingDashboardTopBarUiData
import app.chart.sync.TradingHelpers.createSpotHolding as buildSpotSummary
import app.chart.sync.TradingHelpers.filterAndSortAccounts
import app.chart.sync.TradingHelpers.findFuturesPosition as findSelectedPosition
import app.chart.sync.TradingHelpers.oppositeRoute as resolveQuoteRoute
import app.chart.sync.TradingHelpers.resolveBaseAsset as resolveSpotAsset
import app.exchange.ApiKeyFilter
import app.exchange.ExchangeAccountSync
import app.exchange.ItemMapper
import app.exchange.ExchangeRepoRouter
import app.exchange.ExpiredKeyFeed
import app.exchange.HistoryFetcher
import app.exchange.MarketSymbolObserver
import app.exchange.MarketSync
import app.exchange.PositionSync
import app.quotes.Lifecycle
import app.tiers.ExchangeMappers.isConnectionSupported
import app.tiers.QuoteLookup.findChartPoint as lookupQuote
import app.trading.AccountData2
import app.trading.AccountPosition
import app.trading.ActivationState
import app.trading.MarketType
import app.trading.Order
import app.trading.OrderBook2
import app.trading.Position2
import app.trading2.retryOnIo
import app.ui.orderbook.TradingDashboardRoute
import app.ui.orderbook.MidPriceKt.positiveAskOrNull
import app.ui.orderbook.MidPriceKt.positiveBidOrNull
import java.io.IOException
import model.Fill
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Holds the trading state for the selected route and keeps the account, position, order,
// order book, quote and spot-balance streams in step with it.
class TradingViewModel(
    private val getQuotesUseCase: MarketSync,
    private val getOrderBookUseCase: MarketSymbolObserver,
    private val getOrdersUseCase: ExchangeRepoRouter,
    private val getAccountsUseCase: ApiKeyFilter,
    private val getAccountsFlowUseCase: ExpiredKeyFeed,
    private val getPositionsUseCase: PositionSync,
    private val getSelectedBalanceUseCase: ExchangeAccountSync,
    private val getExchangeInfoUseCase: ItemMapper,
    private val streamLifecycle: Lifecycle,
    private val getTradeHistoryUseCase: HistoryFetcher,
) {
    // Generation counter, bumped each time the job behind runForRevision is replaced.
    var routeRevision: Long = 0L
        /**
         * Written only by advanceTick; callers read it to get the tick they later pass to
         * runForRevision.
         */
        private set

    // Stream owners, one Job slot per stream.
    private var accountsJob: Job? = null
    /**
     * positionsJob is cancelled only by bind (no match), the accounts collector or
     * restartPositionsStream, so it survives route changes while an account matches; the other
     * five slots are cancelled by stopRouteStreams.
     */
    private var positionsJob: Job? = null
    private var ordersJob: Job? = null
    private var orderBookJob: Job? = null
    private var quotesJob: Job? = null
    private var balanceJob: Job? = null
    private var tradesJob: Job? = null

    /**
     * Holds the route the streams actually run with, which differs from requestedRoute when no
     * account matches; the positions stream combines with it, so the selected position follows
     * route changes without a restart.
     */
    private val selectedRouteState = MutableStateFlow<TradingDashboardRoute?>(null)
    // The route last passed to bind, with its connectionId kept; guarded by stateMutex.
    private var requestedRoute: TradingDashboardRoute? = null
    private val selectedPositionState = MutableStateFlow<Position2?>(null)
    private val spotSummaryState = MutableStateFlow<SpotHolding?>(null)
    private val ordersState = MutableStateFlow<List<Order>>(emptyList())
    /**
     * OrderBook2.empty is the reset value; the balance stream ignores books whose first bid is not
     * a positive finite price.
     */
    private val orderBookState = MutableStateFlow<OrderBook2>(OrderBook2.empty)
    private val activeAccountState = MutableStateFlow<AccountData2?>(null)
    private val accountsState = MutableStateFlow<List<AccountData2>>(emptyList())
    private val positionsState = MutableStateFlow<List<AccountPosition>>(emptyList())
    private val quoteState = MutableStateFlow<TradingDashboardTopBarUiData.PriceChange?>(null)
    private val quoteRouteState = MutableStateFlow<TradingDashboardRoute?>(null)
    private val tradesState = MutableStateFlow<List<Fill>>(emptyList())

    /**
     * Serialises bind, rebind and the accounts collector. Mutex is not reentrant, so
     * nothing run under it may call one of those.
     */
    private val stateMutex = Mutex()

    // Parent of the work started by runForRevision; replaced by advanceTick.
    private var scopeJob: Job = SupervisorJob()

    val selectedRoute: StateFlow<TradingDashboardRoute?> = selectedRouteState.asStateFlow()
    val position: StateFlow<Position2?> = selectedPositionState.asStateFlow()
    val spotHolding: StateFlow<SpotHolding?> = spotSummaryState.asStateFlow()
    val openOrders: StateFlow<List<Order>> = ordersState.asStateFlow()
    val orderBookFlow: StateFlow<OrderBook2> = orderBookState.asStateFlow()
    val selectedAccount: StateFlow<AccountData2?> = activeAccountState.asStateFlow()
    val accounts: StateFlow<List<AccountData2>> = accountsState.asStateFlow()
    val positionsFlow: StateFlow<List<AccountPosition>> = positionsState.asStateFlow()
    val priceChange: StateFlow<TradingDashboardTopBarUiData.PriceChange?> = quoteState.asStateFlow()
    /**
     * The route that resolveQuoteRoute derives from the quotes and the active account; resetState
     * clears it to null.
     */
    val pendingRoute: StateFlow<TradingDashboardRoute?> = quoteRouteState.asStateFlow()

    /** The open positions of the selected route's connection. */
    val openPositions: Flow<List<Position2>> = combine(positionsState, selectedRouteState) { positions, route ->
        positions.firstOrNull { it.accountId == route?.connectionId }?.positions.orEmpty()
    }

    /** The account's fills of the route's symbol, as its exchange reports them. */
    val tradeHistory: StateFlow<List<Fill>> = tradesState.asStateFlow()

    /** Price helpers over the current order book. */
    val lastPrice: Double? get() = positiveBidOrNull(orderBookState.value)
    /**
     * Both read the current book snapshot on each access and are not flows, so a caller sees a new
     * value only by reading again.
     */
    val markPrice: Double? get() = positiveAskOrNull(orderBookState.value)

    /**
     * Null when route is null or no activated, supported account has the route's connectionId; the
     * keys are loaded afresh on each call.
     */
    suspend fun loadConnectionType(route: TradingDashboardRoute?) =
        findActiveAccount(route)?.connectionType

    /**
     * Searches only the accounts that filterAndSortAccounts keeps for the route, so an id outside
     * that set yields null even when the key exists.
     */
    suspend fun findAccount(accountId: String, route: TradingDashboardRoute?): AccountData2? {
        val accounts = getAccountsUseCase.loadActiveKeys()
        return filterAndSortAccounts(accounts, route).firstOrNull { it.id == accountId }
    }

    /**
     * The same match rule that bind and the accounts collector apply inline: the id equals
     * connectionId, the state is ACTIVATED, and the connection type is supported for the route's
     * exchange.
     */
    private suspend fun findActiveAccount(route: TradingDashboardRoute?): AccountData2? {
        if (route == null) return null
        val accounts = getAccountsUseCase.loadActiveKeys()
        return accounts.firstOrNull {
            it.id == route.connectionId &&
                    it.state == ActivationState.ACTIVATED &&
                    isConnectionSupported(route.exchange, it.connectionType)
        }
    }

    // Follows the account list and re-selects the active account when it changes.
    private fun startAccountsStream(scope: CoroutineScope) {
        // Only one accounts collector runs at a time, and repeated bind calls reuse it.
        if (accountsJob?.isActive == true) return
        // Launched in the caller's scope rather than under scopeJob, so advanceTick does not
        // cancel it.
        accountsJob = scope.launch {
            getAccountsFlowUseCase.observeActiveKeys().collect { accounts ->
                stateMutex.withLock {
                    // Emissions that arrive before the first bind sets requestedRoute are dropped.
                    val route = requestedRoute ?: return@withLock
                    // The list is filtered by the requested route, not the effective one, matching
                    // what bind publishes.
                    accountsState.value = filterAndSortAccounts(accounts, route)
                    val account = accounts.firstOrNull {
                        it.id == route.connectionId &&
                                it.state == ActivationState.ACTIVATED &&
                                isConnectionSupported(route.exchange, it.connectionType)
                    }
                    // An account equal to the current one leaves the running streams alone, so
                    // only the list is refreshed.
                    if (account == activeAccountState.value) return@withLock
                    // Bumps the revision first, so work started through runForRevision for the old
                    // account is cancelled before any state changes.
                    advanceTick()
                    // Cleared before the streams stop, so runForRevision rejects new calls during
                    // the switch.
                    activeAccountState.value = null
                    // Route streams are joined before their states are cleared, so no old
                    // collector can write after the reset below.
                    stopRouteStreams()
                    positionsJob?.cancelAndJoin()
                    positionsJob = null
                    selectedPositionState.value = null
                    ordersState.value = emptyList()
                    spotSummaryState.value = null
                    positionsState.value = emptyList()
                    // With no match, the route is rebuilt with null as its fourth argument, and
                    // the streams start from that copy.
                    val effectiveRoute = if (account == null) route.copy(route.exchange, route.symbol, route.market, null) else route
                    selectedRouteState.value = effectiveRoute
                    activeAccountState.value = account
                    if (account != null) {
                        // Positions restart only for a matched account; otherwise they stay
                        // stopped after the cancel above.
                        startPositionsStream(scope)
                    }
                    startAllStreams(effectiveRoute, scope)
                }
            }
        }
    }

    private fun startPositionsStream(scope: CoroutineScope) {
        if (positionsJob?.isActive == true) return
        positionsJob = scope.launch {
            // combine reruns findSelectedPosition whenever either the positions or the selected
            // route emits.
            combine(getPositionsUseCase.loadPositions(this), selectedRouteState) { positions, route ->
                positions to route
            }.collect { (positions, route) ->
                positionsState.value = positions
                selectedPositionState.value = findSelectedPosition(positions, route)
            }
        }
    }

    private fun startOrderBookStream(route: TradingDashboardRoute, scope: CoroutineScope) {
        // Overwrites orderBookJob without cancelling it; every caller of startAllStreams stops the
        // previous jobs first.
        orderBookJob = scope.launch {
            getOrderBookUseCase.observeSymbol(route.symbol, route.market, route.toMarketEnum())
                .collect { orderBookState.value = it }
        }
    }

    private fun startOrdersStream(route: TradingDashboardRoute, scope: CoroutineScope) {
        ordersJob = scope.launch {
            // Looks the account up again for this route; with no match the job ends and the orders
            // list stays as reset.
            val account = findActiveAccount(route) ?: return@launch
            // This write also feeds the quotes stream's combine, which recomputes the quote for
            // the account.
            activeAccountState.value = account
            // Null emissions become an empty list.
            getOrdersUseCase.validateAccount(account, route.symbol, this, route.market)
                .collect { orders -> ordersState.value = orders ?: emptyList() }
        }
    }

    private fun startQuotesStream(route: TradingDashboardRoute, scope: CoroutineScope) {
        quotesJob = scope.launch {
            // Both the quote and the quote route are recomputed whenever the markets or the active
            // account emit; distinctUntilChanged drops a pair equal to the previous one.
            combine(getQuotesUseCase.loadMarkets(this), activeAccountState) { quotes, account ->
                lookupQuote(route, quotes, account) to resolveQuoteRoute(route, account, quotes)
            }
                .distinctUntilChanged()
                .collect { (quote, quoteRoute) ->
                    quoteState.value = quote
                    quoteRouteState.value = quoteRoute
                }
        }
    }

    // Spot-only: combines the selected balance, the open orders and the best positive book price.
    private fun startBalanceStream(route: TradingDashboardRoute, scope: CoroutineScope) {
        // Non-spot routes clear the summary and start no job, so balanceJob keeps the previous,
        // already stopped job.
        if (route.market != MarketType.SPOT) {
            spotSummaryState.value = null
            return
        }
        balanceJob = scope.launch {
            val account = findActiveAccount(route) ?: return@launch
            // Only spot, spot-margin or unified connections produce a summary; any other type ends
            // the job.
            val spotAccount = account.takeIf {
                it.connectionType.isSpot ||
                        it.connectionType.isSpotMargin ||
                        it.connectionType.isUnified
            } ?: return@launch
            // The block runs through streamLifecycle.retryOnIo, and a null result ends the job.
            val asset = streamLifecycle.retryOnIo {
                val baseAsset = try {
                    getExchangeInfoUseCase.getExchangeInfo(spotAccount.connectionType, MarketType.SPOT)[route.symbol]
                        ?.baseAsset
                } catch (e: IOException) {
                    // On an IOException from exchange info, resolveSpotAsset is tried without a
                    // base asset; if that also yields null, the IOException is rethrown to
                    // retryOnIo.
                    resolveSpotAsset(spotAccount.connectionType, route.symbol, null) ?: throw e
                }
                // baseAsset is null when the symbol is missing from the exchange info, leaving
                // resolveSpotAsset to work from the symbol alone.
                resolveSpotAsset(spotAccount.connectionType, route.symbol, baseAsset)
            } ?: return@launch
            // Takes the first bid's price only when that bid is an OrderItem with a finite price
            // above zero. For example, a first bid of 0.0 emits nothing, while 101.5 emits 101.5.
            // The summary therefore waits until a usable bid arrives.
            val bestPrice = orderBookState
                .mapNotNull { book -> (book.bids.firstOrNull() as? OrderBook2.OrderItem)?.price?.takeIf { it.isFinite() && it > 0.0 } }
                .distinctUntilChanged()
            getSelectedBalanceUseCase.syncAccount(spotAccount.id, this)
                .retryWhen { _, _ ->
                    delay(3000L)
                    true
                }
                .combine(ordersState) { balance, orders -> balance to orders }
                .combine(bestPrice) { (balance, orders), price ->
                    buildSpotSummary(asset, route.symbol, balance, orders, price)
                }
                .distinctUntilChanged()
                .collect { spotSummaryState.value = it }
        }
    }

    private fun startTradesStream(route: TradingDashboardRoute, scope: CoroutineScope) {
        tradesJob = scope.launch {
            val account = findActiveAccount(route) ?: return@launch
            @Suppress("UNCHECKED_CAST")
            val trades = getTradeHistoryUseCase.fetchHistory(account.id, route.symbol, account.connectionType, this) as Flow<List<*>>
            trades.map { list -> list.filterIsInstance<Fill>().filter { it.symbol == route.symbol } }
                .retryWhen { _, _ ->
                    delay(3000L)
                    true
                }
                .collect { tradesState.value = it }
        }
    }

    /** Cancels the work started by runForRevision and opens a new generation. */
    private suspend fun advanceTick() {
        // The revision is bumped before cancelling, so runForRevision calls with the old tick
        // return early while the old children are being joined.
        routeRevision += 1L
        scopeJob.cancelAndJoin()
        scopeJob = SupervisorJob()
    }

    /**
     * Leaves selectedRouteState, accountsState and positionsState alone; bind sets those itself.
     */
    private fun resetState() {
        selectedPositionState.value = null
        spotSummaryState.value = null
        ordersState.value = emptyList()
        orderBookState.value = OrderBook2.empty
        activeAccountState.value = null
        quoteState.value = null
        quoteRouteState.value = null
        tradesState.value = emptyList()
    }

    private suspend fun restartPositionsStream(scope: CoroutineScope) {
        // Cancel and join come first, because startPositionsStream returns early while the old job
        // is still active.
        positionsJob?.cancelAndJoin()
        positionsJob = null
        startPositionsStream(scope)
    }

    /**
     * Unlike bind, this does not clear state, so the restarted streams overwrite the existing
     * values.
     */
    private suspend fun restartRouteStreams(route: TradingDashboardRoute, scope: CoroutineScope) {
        ordersJob?.cancelAndJoin()
        orderBookJob?.cancelAndJoin()
        quotesJob?.cancelAndJoin()
        balanceJob?.cancelAndJoin()
        tradesJob?.cancelAndJoin()
        startAllStreams(route, scope)
    }

    private fun startAllStreams(route: TradingDashboardRoute, scope: CoroutineScope) {
        startOrdersStream(route, scope)
        startOrderBookStream(route, scope)
        startQuotesStream(route, scope)
        startBalanceStream(route, scope)
        startTradesStream(route, scope)
    }

    private suspend fun stopRouteStreams() {
        ordersJob?.cancelAndJoin()
        orderBookJob?.cancelAndJoin()
        quotesJob?.cancelAndJoin()
        balanceJob?.cancelAndJoin()
        tradesJob?.cancelAndJoin()
    }

    /** Restarts the streams for the currently selected route, if any. */
    suspend fun rebind(scope: CoroutineScope) {
        stateMutex.withLock {
            // Works from the effective route, so positions restart only when that route still
            // carries a connectionId.
            val route = selectedRouteState.value ?: return@withLock
            if (route.connectionId != null) {
                restartPositionsStream(scope)
            }
            restartRouteStreams(route, scope)
        }
    }

    /** Selects a new route, restarts all streams and returns the matching active account. */
    suspend fun bind(route: TradingDashboardRoute, scope: CoroutineScope): AccountData2? {
        return stateMutex.withLock {
            // Starts the accounts collector only when none is active, in the scope of that bind
            // call.
            startAccountsStream(scope)
            stopRouteStreams()
            // Clears the state only after the old route streams have been joined, so none of them
            // can write stale values afterwards.
            resetState()
            selectedRouteState.value = route
            // Keeps the route as requested, so the accounts collector can match the account again
            // later.
            requestedRoute = route
            // A single snapshot supplies both the account match and accountsState.
            val accounts = getAccountsUseCase.loadActiveKeys()
            val account = accounts.firstOrNull {
                it.id == route.connectionId &&
                        it.state == ActivationState.ACTIVATED &&
                        isConnectionSupported(route.exchange, it.connectionType)
            }
            if (account != null) {
                startPositionsStream(scope)
            } else {
                // With no match, positions are stopped and cleared instead of kept.
                positionsJob?.cancelAndJoin()
                positionsJob = null
                positionsState.value = emptyList()
            }
            activeAccountState.value = account
            // Runs after the account is set, so runForRevision with the new tick can proceed,
            // while callers holding older ticks return early.
            advanceTick()
            val effectiveRoute = if (account == null) route.copy(route.exchange, route.symbol, route.market, null) else route
            selectedRouteState.value = effectiveRoute
            // Filtered by the requested route, the same way the accounts collector does it.
            accountsState.value = filterAndSortAccounts(accounts, route)
            startAllStreams(effectiveRoute, scope)
            // The matched account, or null when none is activated and supported for the route.
            account
        }
    }

    /**
     * Runs [action] only while [tick] is still the current generation and an account is active;
     * the action is cancelled together with the generation.
     */
    suspend fun runForRevision(tick: Long, action: suspend () -> Unit) {
        // If routeRevision is 3, a caller holding 2 returns at once, and one holding 3 runs only
        // while an account is active.
        if (tick != routeRevision || activeAccountState.value == null) return
        // scopeJob replaces the caller's Job as parent, so advanceTick cancels the action, and a
        // failure under the SupervisorJob stays out of sibling work and reaches the caller only
        // through await.
        val deferred = CoroutineScope(coroutineContext + scopeJob).async { action() }
        try {
            deferred.await()
        } finally {
            // The caller's own cancellation reaches the action only here, because the action is
            // not the caller's child.
            deferred.cancel()
        }
    }
}
