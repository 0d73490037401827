package model

import app.trading.OrderSide

/** One execution of the account: symbol, side, price, executed amount and time (ms). */
data class Fill(
    val symbol: String,
    val side: OrderSide,
    val price: Double,
    val amount: Double,
    val time: Long,
)
