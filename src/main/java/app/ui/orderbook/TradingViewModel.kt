package app.ui.orderbook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.exchange.AccountsUseCase
import app.exchange.ExpiredKeyFeed
import app.exchange.MarketSymbolObserver
import app.tiers.ExchangeMappers
import app.trading.AccountData2
import app.trading.ActivationState
import app.trading.ConnectionType
import app.trading.Exchange
import app.trading.MarketCategory
import app.trading.MarketType
import app.trading.OrderBook2
import app.trading.access.AccessState
import app.trading.access.Route
import app.trading.access.createSignInStateFlow
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import session.SessionManager

/**
 * The trading dashboard of one route (exchange, symbol, market and, when trading, the connection):
 * the route's connection, its order book, the exchanges it can switch to and the access the price
 * levels need. The nested helpers of the full dashboard (chart, control panel, close position)
 * stand in TradingViewModel.2.kt.
 */
class TradingViewModel(
    private val session: SessionManager,
    private val accounts: AccountsUseCase,
    private val accountsFeed: ExpiredKeyFeed,
    private val orderBooks: MarketSymbolObserver,
    private val analytics: AnalyticsTracker,
) : ViewModel() {

    private val routeState = MutableStateFlow<TradingDashboardRoute?>(null)
    val route: StateFlow<TradingDashboardRoute?> = routeState.asStateFlow()

    private val storedAccounts: StateFlow<List<AccountData2>?> =
        accountsFeed.observeKeys().stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The route's connection while it is stored and activated; null for a market-data-only route. */
    val account: StateFlow<AccountData2?> =
        combine(routeState, storedAccounts) { route, list -> list?.findActive(route?.connectionId) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * The connection the route was opened with once it is no longer stored and activated (deleted,
     * deactivated): the dashboard closes itself then.
     */
    private val closedConnection: StateFlow<String?> =
        combine(routeState, storedAccounts) { route, list ->
            val id = route?.connectionId
            if (id == null || list == null || list.findActive(id) != null) null else id
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The exchanges of the activated connections, the route's own first: where the route can switch. */
    private val exchangeList: StateFlow<List<Exchange>> =
        combine(routeState, storedAccounts) { route, list ->
            val own = listOfNotNull(route?.exchange)
            val connected = list.orEmpty()
                .filter { it.state == ActivationState.ACTIVATED }
                .map { ExchangeMappers.toExchange(it.connectionType) }
            (own + connected).distinct()
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val access: StateFlow<AccessState> =
        createSignInStateFlow(session, accountsFeed)
            .stateIn(viewModelScope, SharingStarted.Eagerly, AccessState.LOADING)

    private val accessEvents = MutableSharedFlow<Route>()

    private val orderBookState = MutableStateFlow(OrderBook2.empty)
    val orderBook: StateFlow<OrderBook2> = orderBookState.asStateFlow()

    /** The last failure of the order-book stream, cleared by its next book. */
    private val orderBookErrorState = MutableStateFlow<String?>(null)
    val orderBookError: StateFlow<String?> = orderBookErrorState.asStateFlow()

    private val historySignInState = MutableStateFlow(false)

    private var orderBookJob: Job? = null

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

    fun setRoute(route: TradingDashboardRoute) {
        routeState.value = route
        refreshGlass()
    }

    /** Opens [route] in place of [previous]; a switch asked for from a route no longer shown is dropped. */
    fun switchRoute(route: TradingDashboardRoute, previous: TradingDashboardRoute) {
        if (routeState.value != previous || route == previous) return
        setRoute(route)
    }

    fun currentRoute(): TradingDashboardRoute? = routeState.value

    fun priceLevelsRoute(): TradingDashboardRoute? = routeState.value

    fun getSelectedInstrument(): Exchange? = routeState.value?.exchange

    fun marketType(): MarketCategory =
        ExchangeMappers.toMarketType(routeState.value?.market ?: MarketType.FUTURES)

    fun exchanges(): StateFlow<List<Exchange>> = exchangeList

    /** The symbol to ask for on [exchange]; null when there is none to ask for. */
    fun buildRouteLabel(exchange: Exchange, route: TradingDashboardRoute): String? =
        route.symbol.takeIf { it.isNotBlank() && exchange in exchangeList.value }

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

    /** Restarts the order book (the glass) of the current route, as after the screen was stopped. */
    fun refreshGlass() {
        orderBookJob?.cancel()
        orderBookState.value = OrderBook2.empty
        orderBookErrorState.value = null
        val route = routeState.value ?: return
        val connectionType = account.value?.takeIf { it.id == route.connectionId }?.connectionType
            ?: route.exchange.marketDataType()
        orderBookJob = viewModelScope.launch {
            orderBooks.observeSymbol(route.symbol, route.market, connectionType)
                .retryWhen { cause, _ ->
                    // The failure is shown, and the stream is asked again after a pause.
                    orderBookErrorState.value = cause.message ?: cause.javaClass.simpleName
                    delay(3_000L)
                    true
                }
                .collect { book ->
                    orderBookErrorState.value = null
                    orderBookState.value = book
                }
        }
    }

    private fun Collection<AccountData2>.findActive(connectionId: String?): AccountData2? =
        connectionId?.let { id -> firstOrNull { it.id == id && it.state == ActivationState.ACTIVATED } }

    /** The exchange's own connection type, whose market streams serve a route without connection. */
    private fun Exchange.marketDataType(): ConnectionType = when (this) {
        Exchange.Binance -> ConnectionType.BYNANCE
        Exchange.ByBit -> ConnectionType.BYBIT
        Exchange.Telrevex -> ConnectionType.TELREVEX
    }
}
