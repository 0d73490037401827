package app.chart.sync

import app.exchange.PositionFlowFactory
import app.trading.Exchange
import app.trading.InstrumentSettings2
import app.trading.LeverageLimitsResult
import app.trading.MarketType
import app.ui.orderbook.TradingDashboardRoute
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import trading.api.LeverageClient
import trading.api.PositionClient
import trading.api.TransferClient

/**
 * The dashboard route's instrument settings (compression, amounts), stored per connection (a
 * route without one under its exchange's public id), market and symbol (until the instrument has
 * its own, the global volumes and compression: PositionFlowFactory), and on a futures route with a
 * connection its leverage and the exchange's leverage limits.
 */
class SettingsService(
    private val store: TransferClient,
    private val binanceLeverage: LeverageClient,
    private val byBitLeverage: LeverageClient,
    private val telrevexLeverage: LeverageClient,
    private val binancePositions: PositionClient,
    private val byBitPositions: PositionClient,
    private val telrevexPositions: PositionClient,
) {
    private val settingsState = MutableStateFlow(InstrumentSettings2.createDefault())
    private val routeState = MutableStateFlow<TradingDashboardRoute?>(null)
    private val leverageState = MutableStateFlow<Int?>(null)
    private val leverageConfigState = MutableStateFlow<LeverageLimitsResult?>(null)
    private val stored = PositionFlowFactory(store)

    /** The settings of [settingsRoute]. */
    val settings: StateFlow<InstrumentSettings2> = settingsState.asStateFlow()

    /** The route [settings] were loaded for; null until the first load. */
    val settingsRoute: StateFlow<TradingDashboardRoute?> = routeState.asStateFlow()

    val leverage: StateFlow<Int?> = leverageState.asStateFlow()

    val leverageConfig: StateFlow<LeverageLimitsResult?> = leverageConfigState.asStateFlow()

    private var route: TradingDashboardRoute? = null
    private var scope: CoroutineScope? = null
    private var job: Job? = null

    fun currentSettings(): InstrumentSettings2 = settingsState.value

    suspend fun bind(route: TradingDashboardRoute, scope: CoroutineScope) {
        this.route = route
        this.scope = scope
        reload()
    }

    /** Loads the bound route's settings and leverage again. */
    suspend fun reload() {
        job?.cancelAndJoin()
        val route = route ?: return
        val scope = scope ?: return
        leverageState.value = null
        leverageConfigState.value = null
        job = scope.launch {
            launch {
                stored.positionFlow(route.dashboardConnectionId, route.market, route.symbol).collect { settings ->
                    settingsState.value = settings.normalized()
                    routeState.value = route
                }
            }
            val accountId = route.connectionId
            if (accountId != null && route.market == MarketType.FUTURES) {
                launch { leverageConfigState.value = orNull { leverageClient(route.exchange).rejectLeverage(accountId, route.symbol) } }
                launch { leverageState.value = orNull { positionClient(route.exchange).fetchPositionsBySymbol(accountId, route.symbol) } }
            }
        }
    }

    /** The route's account took [value] as its leverage. */
    fun leverageChanged(value: Int) {
        leverageState.value = value
    }

    /**
     * Stores [settings] for the settings' route; [lockCompression] marks the instrument's
     * compression as its own, so that the global compression settings leave it alone.
     */
    suspend fun saveSettings(settings: InstrumentSettings2, lockCompression: Boolean = false) {
        val route = routeState.value ?: return
        val saved = if (lockCompression) {
            InstrumentSettings2.copyDefault(settings, 0, null, null, null, null, 0.0, null, false, true, 255, null)
        } else {
            settings
        }
        settingsState.value = saved.normalized()
        store.createTransfer(route.dashboardConnectionId, route.market, route.symbol, saved)
    }

    private fun leverageClient(exchange: Exchange): LeverageClient = when (exchange) {
        Exchange.Binance -> binanceLeverage
        Exchange.ByBit -> byBitLeverage
        Exchange.Telrevex -> telrevexLeverage
    }

    private fun positionClient(exchange: Exchange): PositionClient = when (exchange) {
        Exchange.Binance -> binancePositions
        Exchange.ByBit -> byBitPositions
        Exchange.Telrevex -> telrevexPositions
    }

    /** A failed request leaves the value unknown. */
    private suspend fun <T> orNull(block: suspend () -> T): T? =
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
}
