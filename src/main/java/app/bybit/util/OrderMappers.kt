/*
 * Converts the exchange's open orders one for one, in list order, into the app's Order. It maps
 * the side and picks a type from stopOrderType and orderType. The conditional flag and the
 * conditional type are set only when stopOrderType is non-empty.
 */
package app.bybit.util

import app.trading.Order
import app.trading.OrderSide
import app.trading.OrderType
import com.selrolin.model.response.ByBitOrder
import com.selrolin.model.response.ByBitOrderSide

/** Open orders as the app shows them; a conditional one (stopOrderType set) is a stop, or a take-profit. */
fun toOrders(orders: List<ByBitOrder>): List<Order> = orders.map { order ->
    val conditional = !order.stopOrderType.isNullOrEmpty()
    // The arguments are positional, so they must match Order's constructor order; the fixed false
    // comes just before the conditional flag.
    Order(
        order.orderId,
        order.symbol,
        if (order.side == ByBitOrderSide.Sell) OrderSide.SELL else OrderSide.BUY,
        order.qty,
        when {
            !conditional -> OrderType.Limit.instance
            // The !! holds because conditional already proved stopOrderType non-null; any value
            // containing "TakeProfit" maps to TakeProfit.
            order.stopOrderType!!.contains("TakeProfit") -> OrderType.TakeProfit.instance
            // Other conditional orders become StopLimit only when orderType is exactly "Limit",
            // otherwise Stop.
            order.orderType == "Limit" -> OrderType.StopLimit.instance
            else -> OrderType.Stop.instance
        },
        order.price,
        order.triggerPrice,
        order.createdTime,
        false,
        conditional,
        order.stopOrderType?.takeIf { conditional },
    )
}
