/*
 * Holds one position record and converts its side into the trading side type used elsewhere.
 */
package com.selrolin.model.response

import app.trading.OrderSide

data class Position(
    val symbol: String,
    val size: Double,
    val avgPrice: Double,
    val markPrice: Double,
    val liqPrice: String,
    val leverage: Int,
    val tradeMode: Int,
    val side: ByBitOrderSide,
    val positionIdx: Int,
) {
    /**
     * Any side other than Sell, including Buy, maps to BUY.
     */
    val orderSide: OrderSide
        get() = if (side == ByBitOrderSide.Sell) OrderSide.SELL else OrderSide.BUY
}
