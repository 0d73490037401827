package app.bybit.util

import app.trading.Order
import app.trading.OrderSide
import app.trading.OrderType
import com.selrolin.model.response.ByBitOrder
import com.selrolin.model.response.ByBitOrderSide

/** Open orders as the app shows them; the open-order reply names only id, symbol and side. */
fun toOrders(orders: List<ByBitOrder>): List<Order> = orders.map { order ->
    Order(
        order.orderId,
        order.symbol,
        if (order.side == ByBitOrderSide.Sell) OrderSide.SELL else OrderSide.BUY,
        0.0,
        OrderType.Limit.instance,
        0.0,
        0.0,
        0L,
        false,
        false,
        null,
    )
}
