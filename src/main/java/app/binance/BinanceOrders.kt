package app.binance

import app.balance.NumberFormatter
import app.exchange2.sanitizeExchangeMessage
import app.trading.MarketType
import app.trading.Order
import app.trading.OrderType
import com.binance.model.response.BinanceAlgoOrders
import com.binance.model.response.BinanceOpenOrders
import com.domain.model.clean.request.CancelOrderRequest
import com.domain.model.clean.request.OrderRequest
import java.net.URLEncoder

/** The query string Binance signs: the parameters in insertion order, joined with '&'. */
fun buildQueryString(params: Map<String, String>): String =
    params.entries.joinToString("&") { (key, value) -> "$key=$value" }

/** Parameters of a single-order cancel (symbol URL-encoded, then orderId), before signing. */
fun cancelParams(request: CancelOrderRequest): MutableMap<String, String> = linkedMapOf(
    "symbol" to URLEncoder.encode(request.symbol, "utf-8"),
    "orderId" to request.id,
)

/** Conditional (algo) orders are cancelled through the algo endpoint. */
fun isAlgoOrder(order: Order): Boolean = order.isConditional

fun sanitize(message: String?): String? = sanitizeExchangeMessage(message)

private fun orderType(raw: String): OrderType = when (raw.uppercase()) {
    "LIMIT", "LIMIT_MAKER" -> OrderType.Limit.instance
    "STOP", "STOP_MARKET", "STOP_LOSS", "STOP_LOSS_LIMIT" -> OrderType.Stop.instance
    "TAKE_PROFIT", "TAKE_PROFIT_MARKET", "TAKE_PROFIT_LIMIT" -> OrderType.TakeProfit.instance
    else -> OrderType.Unsupported(raw)
}

/** Open orders as the app shows them. */
@JvmName("openOrdersToOrders")
fun toOrders(orders: List<BinanceOpenOrders>, market: MarketType): List<Order> = orders.map {
    Order(it.orderId.toString(), it.symbol, it.side, it.origQty, orderType(it.type), it.price, it.stopPrice, it.time, it.closePosition, false, null)
}

/** Open algo (conditional) orders; their id is the algoId. */
@JvmName("algoOrdersToOrders")
fun toOrders(orders: List<BinanceAlgoOrders>, market: MarketType): List<Order> = orders.map {
    Order(it.algoId.toString(), it.symbol, it.side, it.quantity, orderType(it.orderType), it.price, it.triggerPrice, it.createTime, it.closePosition, true, it.orderType)
}

/** Spot order parameters (market and limit only); other order types give null. */
object SpotOrderParams {
    fun toParams(request: OrderRequest): MutableMap<String, String>? = when (request) {
        is OrderRequest.Market -> linkedMapOf(
            "symbol" to URLEncoder.encode(request.symbol, "utf-8"),
            "side" to request.side.name,
            "type" to "MARKET",
            "quantity" to NumberFormatter.format(request.quantity),
        )
        is OrderRequest.Limit -> linkedMapOf(
            "symbol" to URLEncoder.encode(request.symbol, "utf-8"),
            "side" to request.side.name,
            "type" to "LIMIT",
            "timeInForce" to "GTC",
            "quantity" to NumberFormatter.format(request.quantity),
            "price" to NumberFormatter.format(request.price),
        )
        else -> null
    }
}
