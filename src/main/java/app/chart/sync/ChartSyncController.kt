package app.chart.sync

import app.exchange.AccountsUseCase
import app.exchange.CancelAllOrdersUseCase
import app.exchange.ClosePositionOrderLoader
import app.exchange.OrderRouter
import app.exchange.PositionsRouter
import app.trading.AccountData2
import app.trading.Exchange
import app.trading.InstrumentSettings2
import app.trading.Order
import app.trading.OrderResult2
import app.trading.OrderSide
import app.trading.OrderStatus
import app.trading.Outcome
import app.trading.Position2
import app.ui.orderbook.TradingDashboardConfiguration
import app.ui.orderbook.TradingDashboardRoute
import com.domain.model.clean.request.CancelOrderRequest
import com.domain.model.clean.request.ClosePositionData
import com.domain.model.clean.request.ClosePositionRequest
import com.domain.model.clean.request.OrderRequest
import java.math.BigDecimal
import kotlin.math.abs
import kotlinx.coroutines.flow.StateFlow
import trading.api.LeverageClient

/**
 * The dashboard route's order actions on its connection: limit and market orders for the chosen
 * amount, cancels of the route's orders, closing a share of the position and the leverage. A
 * refused action throws [OrderActionException] with the exchange's message; [bind]'s callback
 * hears of each one that went through.
 */
class ChartSyncController(
    private val orders: OrderRouter,
    private val cancels: PositionsRouter,
    private val cancelAll: CancelAllOrdersUseCase,
    private val closes: ClosePositionOrderLoader,
    private val accounts: AccountsUseCase,
    private val binanceLeverage: LeverageClient,
    private val byBitLeverage: LeverageClient,
    private val telrevexLeverage: LeverageClient,
) {
    /** A refused order action, with the exchange's message. */
    class OrderActionException(message: String) : Exception(message)

    private var route: TradingDashboardRoute? = null
    private var position: StateFlow<Position2?>? = null
    private var openOrders: StateFlow<List<Order>>? = null
    private var spotHolding: StateFlow<SpotHolding?>? = null
    private var onDone: ((TradingDashboardRoute?) -> Unit)? = null

    fun bind(
        route: TradingDashboardRoute,
        position: StateFlow<Position2?>,
        openOrders: StateFlow<List<Order>>,
        spotHolding: StateFlow<SpotHolding?>,
        callback: (TradingDashboardRoute?) -> Unit,
    ) {
        this.route = route
        this.position = position
        this.openOrders = openOrders
        this.spotHolding = spotHolding
        this.onDone = callback
    }

    /**
     * A limit order at [price] (a stop order triggered there for [type] STOP) for [amount], a dollar
     * amount converted at [referencePrice]. For SL_TP the position's take-profit (beyond
     * [referencePrice] in the position's favour) or stop-loss is set at [price]; for CLOSE_BY_LIMIT
     * the whole position is offered reduce-only at [price].
     */
    suspend fun placeOrder(
        referencePrice: Double,
        price: Double,
        isBuy: Boolean,
        amount: InstrumentSettings2.Amount,
        type: TradingDashboardConfiguration.OrderType,
        reduceOnly: Boolean,
    ) {
        val route = route ?: return
        val side = if (isBuy) OrderSide.BUY else OrderSide.SELL
        val quantity = quantityOf(amount, referencePrice)
        val request = when (type) {
            TradingDashboardConfiguration.OrderType.STOP -> OrderRequest.Stop(route.symbol, side, quantity, price, reduceOnly)
            TradingDashboardConfiguration.OrderType.SL_TP -> {
                val held = heldPosition(route)
                val long = held.positionSide == OrderSide.BUY
                if ((price > referencePrice) == long) {
                    OrderRequest.TakeProfit(route.symbol, price, held.positionSide)
                } else {
                    OrderRequest.StopLoss(route.symbol, price, held.positionSide)
                }
            }
            TradingDashboardConfiguration.OrderType.CLOSE_BY_LIMIT -> {
                val held = heldPosition(route)
                val closeSide = if (held.positionSide == OrderSide.BUY) OrderSide.SELL else OrderSide.BUY
                OrderRequest.Limit(route.symbol, closeSide, abs(held.positionAmt), price, true)
            }
            else -> OrderRequest.Limit(route.symbol, side, quantity, price, reduceOnly)
        }
        place(route, request)
    }

    /** A market order for [amount], a dollar amount converted at [price]. */
    suspend fun placeMarketOrder(isBuy: Boolean, price: Double, amount: InstrumentSettings2.Amount, reduceOnly: Boolean) {
        val route = route ?: return
        val side = if (isBuy) OrderSide.BUY else OrderSide.SELL
        place(route, OrderRequest.Market(route.symbol, side, quantityOf(amount, price), reduceOnly))
    }

    /** Closes [fraction] of the route's position (1.0: all of it, with its open orders). */
    suspend fun closePosition(fraction: Double) {
        val route = route ?: return
        val held = position?.value ?: return
        val account = account(route)
        val quantity = BigDecimal(held.positionAmt.toString()).abs().multiply(BigDecimal(fraction.toString())).toDouble()
        val request = ClosePositionRequest(account.id, account.connectionType, listOf(ClosePositionData(route.symbol, quantity, held.positionSide)))
        val results = closes.closePositions(request, fraction == 1.0)
        results.firstOrNull { it.status != OrderStatus.Success.instance }?.let { throw refused(it.status) }
        onDone?.invoke(route)
    }

    /** Sets the route's leverage; the exchange's outcome is returned. */
    suspend fun fetchSpotHolding(leverage: Int): Any? {
        val route = route ?: return null
        val outcome = leverageClient(route.exchange).setLeverage(account(route).id, route.symbol, leverage)
        if (outcome is Outcome.OutcomeError) throw OrderActionException(outcome.message)
        onDone?.invoke(route)
        return outcome
    }

    /** Cancels the route's open orders with these ids (the orders at one ladder level). */
    suspend fun setAccounts(orderIds: List<String>) {
        val route = route ?: return
        val account = account(route)
        val requests = openOrders?.value.orEmpty().filter { it.orderId in orderIds }.map {
            CancelOrderRequest(it.orderId, route.symbol, route.market, it.isConditional, it.conditionalOrderType)
        }
        if (requests.isEmpty()) return
        checkResults(cancels.fetchPositions(account.id, account.connectionType, requests))
        onDone?.invoke(route)
    }

    /** Cancels every open order of the route's symbol and market. */
    suspend fun setAutoTrading(enabled: Boolean) {
        val route = route ?: return
        val account = account(route)
        checkResults(cancelAll.cancelAll(account.id, account.connectionType, listOf(route.symbol), route.market))
        onDone?.invoke(route)
    }

    private suspend fun place(route: TradingDashboardRoute, request: OrderRequest) {
        val account = account(route)
        val status = orders.placeOrder(request, account.id, account.connectionType, route.market)
        if (status !is OrderStatus.Success) throw refused(status)
        onDone?.invoke(route)
    }

    private fun heldPosition(route: TradingDashboardRoute): Position2 =
        position?.value?.takeIf { it.positionAmt != 0.0 } ?: throw OrderActionException("No position in ${route.symbol}")

    private suspend fun account(route: TradingDashboardRoute): AccountData2 =
        accounts.getAccounts().firstOrNull { it.id == route.connectionId }
            ?: throw OrderActionException("No connection for ${route.symbol}")

    /** A dollar amount in the instrument at [price]; a lot amount as it is. */
    private fun quantityOf(amount: InstrumentSettings2.Amount, price: Double): Double =
        when (amount.type) {
            InstrumentSettings2.Amount.AmountType.DOLLARS -> amount.dollarValue / price
            InstrumentSettings2.Amount.AmountType.LOT_SIZE -> amount.lotValue
        }

    private fun checkResults(results: List<OrderResult2>) {
        results.firstOrNull { it.status != OrderStatus.Success.instance }?.let { throw refused(it.status) }
    }

    private fun refused(status: OrderStatus): OrderActionException = OrderActionException(
        when (status) {
            is OrderStatus.Error -> status.message
            is OrderStatus.PartialSuccess -> status.message
            else -> status.toString()
        },
    )

    private fun leverageClient(exchange: Exchange): LeverageClient = when (exchange) {
        Exchange.Binance -> binanceLeverage
        Exchange.ByBit -> byBitLeverage
        Exchange.Telrevex -> telrevexLeverage
    }
}
