package app.chart.sync

import app.exchange.ApiKeyFilter
import app.exchange.ExchangeAccountSync
import app.exchange.ExchangeInfoSource
import app.exchange.ExchangeRepoRouter
import app.exchange.ExpiredKeyFeed
import app.exchange.MarketSymbolObserver
import app.exchange.MarketSync
import app.exchange.PositionSync
import app.quotes.Lifecycle
import app.tiers.isConnectionSupported
import app.tiers.lookupQuote
import app.trading.AccountData2
import app.trading.ActivationState
import app.trading.MarketType
import app.trading.OrderBook2
import app.trading2.withRetry
import app.ui.orderbook.TradingDashboardRoute
import app.ui.orderbook.positiveAskOrNull
import app.ui.orderbook.positiveBidOrNull
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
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
    private val getExchangeInfoUseCase: ExchangeInfoSource,
    private val streamLifecycle: Lifecycle,
) {
    // Generation counter, bumped each time the job behind debounceAction is replaced.
    var updateTick: Long = 0L
        private set

    // Stream owners, one Job slot per stream.
    private var accountsJob: Job? = null
    private var positionsJob: Job? = null
    private var ordersJob: Job? = null
    private var orderBookJob: Job? = null
    private var quotesJob: Job? = null
    private var balanceJob: Job? = null

    private val selectedRouteState = MutableStateFlow<TradingDashboardRoute?>(null)
    private val selectedPositionState = MutableStateFlow<Any?>(null)
    private val spotSummaryState = MutableStateFlow<Any?>(null)
    private val ordersState = MutableStateFlow<List<Any>>(emptyList())
    private val orderBookState = MutableStateFlow<OrderBook2>(OrderBook2.EMPTY)
    private val activeAccountState = MutableStateFlow<AccountData2?>(null)
    private val accountsState = MutableStateFlow<List<AccountData2>>(emptyList())
    private val positionsState = MutableStateFlow<List<Any>>(emptyList())
    private val quoteState = MutableStateFlow<Any?>(null)
    private val quoteRouteState = MutableStateFlow<TradingDashboardRoute?>(null)

    /**
     * Serialises reloadAll, runSelection and the accounts collector. Mutex is not reentrant, so
     * nothing run under it may call one of those.
     */
    private val stateMutex = Mutex()

    // Parent of the work started by debounceAction; replaced by advanceTick.
    private var scopeJob: Job = SupervisorJob()

    val selectedRouteFlow: StateFlow<TradingDashboardRoute?> = selectedRouteState.asStateFlow()
    val selectedPositionFlow: StateFlow<Any?> = selectedPositionState.asStateFlow()
    val spotSummaryFlow: StateFlow<Any?> = spotSummaryState.asStateFlow()
    val ordersFlow: StateFlow<List<Any>> = ordersState.asStateFlow()
    val orderBookFlow: StateFlow<OrderBook2> = orderBookState.asStateFlow()
    val activeAccountFlow: StateFlow<AccountData2?> = activeAccountState.asStateFlow()
    val accountsFlow: StateFlow<List<AccountData2>> = accountsState.asStateFlow()
    val positionsFlow: StateFlow<List<Any>> = positionsState.asStateFlow()
    val quoteFlow: StateFlow<Any?> = quoteState.asStateFlow()
    val quoteRouteFlow: StateFlow<TradingDashboardRoute?> = quoteRouteState.asStateFlow()

    /** Price helpers over the current order book. */
    fun getAverageBidPrice(): Double? = positiveBidOrNull(orderBookState.value)
    fun getAverageAskPrice(): Double? = positiveAskOrNull(orderBookState.value)

    suspend fun getConnectionStatus(route: TradingDashboardRoute?) =
        findActiveAccount(route)?.connectionType

    suspend fun getOrderForSymbol(accountId: String, route: TradingDashboardRoute?): AccountData2? {
        val accounts = getAccountsUseCase.loadActiveKeys()
        return filterAndSortAccounts(accounts, route).firstOrNull { it.id == accountId }
    }

    private suspend fun findActiveAccount(route: TradingDashboardRoute?): AccountData2? {
        // A null route always yields no account.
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
        // Only one accounts collector runs at a time, and repeated reloadAll calls reuse it.
        if (accountsJob?.isActive == true) return
        accountsJob = scope.launch {
            getAccountsFlowUseCase.observeAccounts().collect { accounts ->
                stateMutex.withLock {
                    // Account lists that arrive before any route is selected are dropped.
                    val route = selectedRouteState.value ?: return@withLock
                    accountsState.value = filterAndSortAccounts(accounts, route)
                    val account = accounts.firstOrNull {
                        it.id == route.connectionId &&
                                it.state == ActivationState.ACTIVATED &&
                                isConnectionSupported(route.exchange, it.connectionType)
                    }
                    // An equal account leaves every stream untouched. Only a change, including to
                    // or from null, tears the streams down and restarts them.
                    if (account == activeAccountState.value) return@withLock
                    advanceTick()
                    // Cleared before the streams stop, so debounceAction rejects new calls during
                    // the switch.
                    activeAccountState.value = null
                    stopRouteStreams()
                    positionsJob?.cancelAndJoin()
                    positionsJob = null
                    selectedPositionState.value = null
                    ordersState.value = emptyList()
                    spotSummaryState.value = null
                    positionsState.value = emptyList()
                    // With no matching account, the route keeps its symbol but loses connectionId.
                    // Market streams still run while positions stay stopped.
                    val effectiveRoute = if (account == null) route.copy(connectionId = null) else route
                    selectedRouteState.value = effectiveRoute
                    activeAccountState.value = account
                    if (account != null) {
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
            // Combining with selectedRouteState recomputes the selected position on a route change
            // without resubscribing to positions.
            combine(getPositionsUseCase.observePositions(this), selectedRouteState) { positions, route ->
                positions to route
            }.collect { (positions, route) ->
                positionsState.value = positions
                selectedPositionState.value = findSelectedPosition(positions, route)
            }
        }
    }

    /**
     * This has no isActive guard, unlike the accounts and positions starters. Callers cancel and
     * join the previous job first, or two collectors would write the same state.
     */
    private fun startOrderBookStream(route: TradingDashboardRoute, scope: CoroutineScope) {
        orderBookJob = scope.launch {
            getOrderBookUseCase.observeOrderBook(route.symbol, route.marketType, route.depth)
                .collect { orderBookState.value = it }
        }
    }

    private fun startOrdersStream(route: TradingDashboardRoute, scope: CoroutineScope) {
        ordersJob = scope.launch {
            // The account is looked up again here, and activeAccountState is overwritten once it
            // resolves. With no match the orders stream ends and ordersState keeps its current
            // value.
            val account = findActiveAccount(route) ?: return@launch
            activeAccountState.value = account
            getOrdersUseCase.observeOrders(account, route.symbol, this, route.marketType)
                .collect { orders -> ordersState.value = orders ?: emptyList() }
        }
    }

    private fun startQuotesStream(route: TradingDashboardRoute, scope: CoroutineScope) {
        quotesJob = scope.launch {
            // The quote is re-resolved whenever the active account changes. distinctUntilChanged
            // drops repeats of the same quote and route pair.
            combine(getQuotesUseCase.observeQuotes(this), activeAccountState) { quotes, account ->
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
        // Non-spot routes clear the summary and start no balance job.
        if (route.marketType != MarketType.SPOT) {
            spotSummaryState.value = null
            return
        }
        balanceJob = scope.launch {
            val account = findActiveAccount(route) ?: return@launch
            val spotAccount = account.takeIf {
                it.connectionType.supportsSpot ||
                        it.connectionType.supportsSpotMargin ||
                        it.connectionType.supportsUnifiedSpot
            } ?: return@launch
            // An IOException while loading exchange info falls back to resolveSpotAsset with no
            // base asset. If that also gives null, the exception is rethrown for withRetry. A null
            // asset ends the balance stream.
            val asset = withRetry(streamLifecycle) {
                val baseAsset = try {
                    getExchangeInfoUseCase.loadExchangeInfo(spotAccount.connectionType, MarketType.SPOT)[route.symbol]
                        ?.baseAsset
                } catch (e: IOException) {
                    resolveSpotAsset(spotAccount.connectionType, route.symbol, null) ?: throw e
                }
                resolveSpotAsset(spotAccount.connectionType, route.symbol, baseAsset)
            } ?: return@launch
            // Only the top bid counts, and only when it is finite and above zero. The summary
            // emits nothing until such a price exists, because combine waits for every source.
            val bestPrice = orderBookState
                .mapNotNull { book -> book.bids.firstOrNull()?.price?.takeIf { it.isFinite() && it > 0.0 } }
                .distinctUntilChanged()
            getSelectedBalanceUseCase.observeBalance(spotAccount.id, this)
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

    /** Cancels the work started by debounceAction and opens a new generation. */
    private suspend fun advanceTick() {
        // The tick is bumped first so calls carrying the old tick are rejected. The join then
        // waits for running actions to finish cancelling. A cancelled Job cannot take new
        // children, so a fresh SupervisorJob is needed.
        updateTick += 1L
        scopeJob.cancelAndJoin()
        scopeJob = SupervisorJob()
    }

    private fun resetState() {
        selectedPositionState.value = null
        spotSummaryState.value = null
        ordersState.value = emptyList()
        orderBookState.value = OrderBook2.EMPTY
        activeAccountState.value = null
        quoteState.value = null
        quoteRouteState.value = null
    }

    private suspend fun restartPositionsStream(scope: CoroutineScope) {
        positionsJob?.cancelAndJoin()
        positionsJob = null
        startPositionsStream(scope)
    }

    private suspend fun restartRouteStreams(route: TradingDashboardRoute, scope: CoroutineScope) {
        // Each old job is joined before its replacement starts, so a late emission from the old
        // route cannot overwrite the new state.
        ordersJob?.cancelAndJoin()
        orderBookJob?.cancelAndJoin()
        quotesJob?.cancelAndJoin()
        balanceJob?.cancelAndJoin()
        startAllStreams(route, scope)
    }

    private fun startAllStreams(route: TradingDashboardRoute, scope: CoroutineScope) {
        startOrdersStream(route, scope)
        startOrderBookStream(route, scope)
        startQuotesStream(route, scope)
        startBalanceStream(route, scope)
    }

    private suspend fun stopRouteStreams() {
        ordersJob?.cancelAndJoin()
        orderBookJob?.cancelAndJoin()
        quotesJob?.cancelAndJoin()
        balanceJob?.cancelAndJoin()
    }

    /** Restarts the streams for the currently selected route, if any. */
    suspend fun runSelection(scope: CoroutineScope) {
        stateMutex.withLock {
            val route = selectedRouteState.value ?: return@withLock
            // Positions are restarted only for a route that still has a connection.
            if (route.connectionId != null) {
                restartPositionsStream(scope)
            }
            restartRouteStreams(route, scope)
        }
    }

    /** Selects a new route, restarts all streams and returns the matching active account. */
    suspend fun reloadAll(route: TradingDashboardRoute, scope: CoroutineScope): AccountData2? {
        return stateMutex.withLock {
            startAccountsStream(scope)
            // Stopped before resetState for the same reason, so no old collector refills the
            // cleared state.
            stopRouteStreams()
            resetState()
            selectedRouteState.value = route
            val accounts = getAccountsUseCase.loadActiveKeys()
            val account = accounts.firstOrNull {
                it.id == route.connectionId &&
                        it.state == ActivationState.ACTIVATED &&
                        isConnectionSupported(route.exchange, it.connectionType)
            }
            if (account != null) {
                startPositionsStream(scope)
            } else {
                positionsJob?.cancelAndJoin()
                positionsJob = null
                positionsState.value = emptyList()
            }
            activeAccountState.value = account
            // Actions started for the previous selection are cancelled here.
            advanceTick()
            val effectiveRoute = if (account == null) route.copy(connectionId = null) else route
            selectedRouteState.value = effectiveRoute
            // Filtering uses the requested route, not effectiveRoute, as the accounts collector
            // does.
            accountsState.value = filterAndSortAccounts(accounts, route)
            startAllStreams(effectiveRoute, scope)
            account
        }
    }

    /**
     * Runs [action] only while [tick] is still the current generation and an account is active;
     * the action is cancelled together with the generation.
     */
    suspend fun debounceAction(tick: Long, action: suspend () -> Unit) {
        // A tick from before the last advanceTick, or no active account, skips the action without
        // running it.
        if (tick != updateTick || activeAccountState.value == null) return
        // The plus replaces the caller's Job with scopeJob, so the action becomes a child of the
        // current generation rather than of the caller, and advanceTick can cancel it.
        val deferred = CoroutineScope(coroutineContext + scopeJob).async { action() }
        try {
            deferred.await()
        } finally {
            // The caller's Job is not the action's parent, so cancelling the caller alone would
            // leave the action running; this cancel covers that case and does nothing once await
            // has returned.
            deferred.cancel()
        }
    }
}
