/*
 * Carries one algo order's id, symbol, side, quantity, type, prices, creation time and
 * close-position flag.
 */
package com.binance.model.response

import app.trading.OrderSide

data class BinanceAlgoOrders(
    val algoId: Long,
    val symbol: String,
    val side: OrderSide,
    val quantity: Double,
    val orderType: String,
    val price: Double,
    val triggerPrice: Double,
    val createTime: Long,
    val closePosition: Boolean
)
