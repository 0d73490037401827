/*
 * Carries one open order's id, symbol, side, quantity, type, prices, time and close-position flag.
 */
package com.binance.model.response

import app.trading.OrderSide

data class BinanceOpenOrders(
    val orderId: Long,
    val symbol: String,
    val side: OrderSide,
    val origQty: Double,
    val type: String,
    val price: Double,
    val stopPrice: Double,
    val time: Long,
    val closePosition: Boolean
)
