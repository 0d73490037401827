/*
 * Drives the orders screen: it turns the order stream from OrdersSyncer, the chosen instrument
 * filter and the ids of cancels in flight into one OrderUiState exposed as ordersFlow.
 * refreshOrders builds that pipeline and replaces any earlier one. setFilters and the two cancel
 * methods only write to the shared filter and cancelled-id state, which the pipeline combines
 * again on each change. Each cancel checks the passed account against the session account, marks
 * the ids, calls PositionsRouter, then unmarks the ids that came back and surfaces the first
 * error. buildExchangeInfoMap supplies per-symbol instrument info to toScreen.
 */
package app.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.NetworkStateMonitor
import app.exchange.ItemMapper
import app.exchange.OrdersSyncer
import app.exchange.PositionsRouter
import app.feed.Labels
import app.feed.syncFeed
import app.lifecycle.emitInScope
import app.trading.AccountOrders
import app.trading.ConnectionState
import app.trading.ConnectionType
import app.trading.ExchangeInstrumentInfo
import app.trading.MarketType
import app.trading.OrderStatus
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import app.trading2.DomainMappers
import app.trading2.OrderInstrumentKey
import app.trading2.runCatchingIo
import app.trading2.TradeMappersKt.toScreen
import alerts.presentation.AccountUiData
import alerts.presentation.DashboardEvent
import alerts.presentation.InstrumentType
import alerts.presentation.OrderUiState
import com.core.presentation.ViewState
import com.domain.model.clean.request.CancelOrderRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import session.SessionAccount
import session.SessionManager
import unnamed.RollingClefLogger

/**
 * ViewModel for managing orders screen data.
 */
class OrdersViewModel(
    private val session: SessionManager,
    private val getOrdersUseCase: OrdersSyncer,
    private val cancelOrderUseCase: PositionsRouter,
    private val getExchangeInfoUseCase: ItemMapper,
    private val connectionStateManager: NetworkStateMonitor,
    private val analyticsManager: AnalyticsTracker,
    private val logger: RollingClefLogger
) : ViewModel() {
    init {
        // Runs before the properties declared below are initialized, so it must not read them.
        session.registerViewModel(viewModelScope)
    }

    /**
     * Holds the collector started by the latest refreshOrders call, so the next call can stop it
     * first.
     */
    private var fetchJob: Job? = null
    /**
     * Starts as Loading with no orders, a count of 0 and not blocked, until the first combined
     * emission arrives.
     */
    private val _ordersState = MutableStateFlow(OrderUiState(emptyList(), 0, ViewState.Loading.INSTANCE, false))
    val ordersFlow: StateFlow<OrderUiState> = _ordersState.asStateFlow()
    private val _filtersState = MutableStateFlow<InstrumentType>(InstrumentType.ALL)
    /**
     * Maps an account id to the ids of orders whose cancel request has not yet returned a result;
     * passed to toScreen as cancelledIds.
     */
    private val _cancelledState = MutableStateFlow<Map<String, List<String>>>(emptyMap())
    /**
     * Passed to syncFeed as visibilityState and created once per ViewModel, so it outlives each
     * refresh.
     */
    private val ordersScheduler = Labels()

    fun refreshOrders() {
        // Does nothing while the session is locked, and ordersFlow keeps its last value.
        if (!session.isUnlocked) return
        val previousFetch = fetchJob
        fetchJob =
            viewModelScope.launch {
                // Waits for the old pipeline to stop before building a new one, so two collectors
                // never emit into _ordersState at once.
                previousFetch?.cancelAndJoin()
                val rawOrdersFlow = getOrdersUseCase.loadOrders(viewModelScope)
                // Re-runs on any change of orders, filter or cancelled ids, so
                // buildExchangeInfoMap queries exchange info again even when only the filter
                // changes. shareIn with replay 1 in this job's scope lets both combines below read
                // one upstream, and cancelling fetchJob stops it too.
                val derivedOrdersFlow =
                    combine(
                        rawOrdersFlow,
                        _filtersState,
                        _cancelledState
                    ) { ordersList, filterType, cancelledIds ->
                        val infoMap = buildExchangeInfoMap(ordersList)
                        toScreen(
                            ordersList,
                            filterType,
                            cancelledIds,
                            infoMap
                        ).orders
                    }.shareIn(this, SharingStarted.WhileSubscribed(), 1)

                // syncFeed keys items by account id, treats an item as non-empty when orderCount >
                // 0 and visible when its orders list is non-empty, and marks items CONNECTING or
                // settled through copy. The total count below sums orderCount over
                // derivedOrdersFlow, not this feed: accounts with 3 and 2 orders give 5.
                val feedOrdersFlow =
                    derivedOrdersFlow.syncFeed(
                        visibilityState = ordersScheduler,
                        id = { it.accountUiData.id },
                        hasItems = { it.orderCount > 0 },
                        hasVisibleItems = { it.orders.isNotEmpty() },
                        stateOf = { it.connectionState },
                        asConnecting = { it.copy(it.accountUiData, it.orders, it.orderCount, ConnectionState.CONNECTING, it.connectionSettled) },
                        settled = { it.copy(it.accountUiData, it.orders, it.orderCount, it.connectionState, true) }
                    )

                // Every emission sets viewState to Success, which replaces any error set by a cancel.
                combine(
                    derivedOrdersFlow,
                    feedOrdersFlow,
                    connectionStateManager.getStateFlow()
                ) { account, uiOrders, globalBlocked ->
                    OrderUiState(
                        uiOrders,
                        account.sumOf { it.orderCount },
                        ViewState.Success.INSTANCE,
                        globalBlocked
                    )
                }.collect { state ->
                    _ordersState.emit(state)
                }
            }
    }

    /**
     * Returns the session account only when its data equals the domain form of the UI data. A
     * missing id or any differing field gives null, which makes both cancel methods return without
     * doing anything.
     */
    fun findSessionAccount(accountUiData: AccountUiData): SessionAccount? {
        val account = session.findAccount(accountUiData.id) ?: return null
        val domainAccount = account.accountData
        val uiDomainAccount = DomainMappers.toAccountFromDomain(accountUiData)
        return if (domainAccount == uiDomainAccount) account else null
    }

    @Suppress("CognitiveComplexMethod")
    fun cancelAllOrders(
        event: DashboardEvent.CancelOrders,
        connectionType: ConnectionType,
        accountId: String,
        sessionAccount: SessionAccount?
    ) = viewModelScope.launch {
        val domainAccount = sessionAccount?.accountData ?: return@launch
        // Both the id and the connection type must match the passed values; otherwise the cancel
        // is dropped with no state change.
        if (domainAccount.id != accountId || domainAccount.connectionType != connectionType) return@launch

        session.withAccount(sessionAccount) {
            val requests =
                event.orders.map { order ->
                    CancelOrderRequest(
                        order.id,
                        order.symbol,
                        order.market,
                        order.isReduceOnly,
                        order.note
                    )
                }

            // Ids are appended before the request so toScreen sees them during the call; an id
            // cancelled twice is stored twice.
            val currentIds = _cancelledState.value[accountId]?.toMutableList() ?: mutableListOf()
            currentIds.addAll(requests.map { it.id })
            _cancelledState.emit(_cancelledState.value + (accountId to currentIds))

            val results = cancelOrderUseCase.fetchPositions(accountId, connectionType, requests)

            // Reads the map again after the suspending call so ids added by another cancel in the
            // meantime survive. removeIf drops every copy of each returned id, and ids with no
            // result stay: [a, b, c] with results for a and c leaves [b].
            val updatedCancelledIds = _cancelledState.value[accountId]?.toMutableList() ?: mutableListOf()
            results.forEach { result -> updatedCancelledIds.removeIf { it == result.orderId } }
            _cancelledState.emit(_cancelledState.value.toMutableMap().apply { put(accountId, updatedCancelledIds) })

            // Only the first failed result is reported; orders, counts and blocked are copied
            // unchanged.
            val error = results.firstOrNull { it.status is OrderStatus.Error }
            if (error != null) {
                _ordersState.emitInScope(
                    viewModelScope,
                    _ordersState.value.let { it.copy(it.orders, it.ordersCounts, ViewState.Error((error.status as OrderStatus.Error).message), it.blocked) }
                )
            }

            // Chosen from the filter when the results arrive, not when the cancel started.
            val eventType =
                when (_filtersState.value) {
                    InstrumentType.ALL -> AnalyticsEvent.CANCELS_ALL_ORDERS

                    InstrumentType.FUTURES -> AnalyticsEvent.CANCELS_ALL_FUTURES_ORDERS

                    InstrumentType.SPOT -> AnalyticsEvent.CANCELS_ALL_SPOT_ORDERS
                }
            // Logged even when a result carried an error.
            analyticsManager.logEvent(eventType, emptyMap<String, Any>())
        }
    }

    /**
     * The new filter reaches toScreen through the combine in refreshOrders; before any refresh it
     * is only stored.
     */
    fun setFilters(filterType: InstrumentType) {
        _filtersState.emitInScope(viewModelScope, filterType)
    }

    fun cancelSingleOrder(
        event: DashboardEvent.OrderAction,
        connectionType: ConnectionType,
        accountId: String,
        sessionAccount: SessionAccount?
    ) = viewModelScope.launch {
        val domainAccount = sessionAccount?.accountData ?: return@launch
        if (domainAccount.id != accountId || domainAccount.connectionType != connectionType) return@launch

        session.withAccount(sessionAccount) {
            val request =
                CancelOrderRequest(
                    event.id,
                    event.symbol,
                    event.market,
                    event.isReduceOnly,
                    event.note
                )

            val currentIds = _cancelledState.value[accountId]?.toMutableList() ?: mutableListOf()
            // Same bookkeeping as cancelAllOrders, for a single id.
            currentIds.add(event.id)
            _cancelledState.emit(_cancelledState.value + (accountId to currentIds))

            val results =
                cancelOrderUseCase.fetchPositions(accountId, connectionType, listOf(request))

            val updatedCancelledIds = _cancelledState.value[accountId]?.toMutableList() ?: mutableListOf()
            results.forEach { result -> updatedCancelledIds.removeIf { it == result.orderId } }
            _cancelledState.emit(_cancelledState.value.toMutableMap().apply { put(accountId, updatedCancelledIds) })

            val error = results.firstOrNull { it.status is OrderStatus.Error }
            if (error != null) {
                _ordersState.emitInScope(
                    viewModelScope,
                    _ordersState.value.let { it.copy(it.orders, it.ordersCounts, ViewState.Error((error.status as OrderStatus.Error).message), it.blocked) }
                )
            }
            // Logged whether or not the cancel failed.
            analyticsManager.logEvent(AnalyticsEvent.CANCEL_SINGLE_ORDER, emptyMap<String, Any>())
        }
    }

    /**
     * Makes at most two getExchangeInfo calls per account, one per market that has orders, and
     * keys entries by account, market and symbol so accounts on different connections keep
     * separate entries. Example: futures orders on two symbols and no spot orders give one FUTURES
     * call and up to two entries.
     */
    private suspend fun buildExchangeInfoMap(
        ordersList: List<AccountOrders>
    ): Map<OrderInstrumentKey, ExchangeInstrumentInfo> {
        val infoMap = mutableMapOf<OrderInstrumentKey, ExchangeInstrumentInfo>()

        for (accountOrders in ordersList) {
            @Suppress("DUPLICATION")
            val symbolsPerMarket =
                listOf(
                    MarketType.FUTURES to
                            accountOrders.futuresOrders
                                .map { it.symbol }
                                .distinct(),
                    MarketType.SPOT to
                            accountOrders.spotOrders
                                .map { it.symbol }
                                .distinct()
                )

            for ((marketType, symbols) in symbolsPerMarket) {
                // Skips the lookup for a market in which the account has no orders.
                if (symbols.isEmpty()) continue
                // A null result from runCatchingIo becomes an empty map, so that market adds no
                // entries and the remaining markets and accounts still proceed.
                val exchangeInfoMap =
                    runCatchingIo {
                        getExchangeInfoUseCase.getExchangeInfo(
                            accountOrders.data.connectionType,
                            marketType
                        )
                    } ?: emptyMap()

                for (symbol in symbols) {
                    // Symbols absent from the exchange info are left out, so the map can hold
                    // fewer keys than there are symbols.
                    val info = exchangeInfoMap[symbol] ?: continue
                    val key =
                        OrderInstrumentKey(
                            accountOrders.data.id,
                            marketType,
                            symbol
                        )
                    infoMap[key] = info
                }
            }
        }

        return infoMap
    }
}
