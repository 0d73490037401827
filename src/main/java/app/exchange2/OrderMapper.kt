package app.exchange2

import app.trading.OrderSide

object OrderMapper {
    /** The side as Binance writes it (BUY / SELL). */
    fun sideToString(side: OrderSide): String = side.name
}
