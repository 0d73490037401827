/*
 * Holds one futures position and derives its order side from the sign of positionAmt.
 */
package com.binance.model.response

import app.trading.OrderSide

data class FuturesPositionResponse(
    val symbol: String,
    val positionAmt: Double,
    val entryPrice: Double,
    val markPrice: Double,
    val liquidationPrice: Double,
    val leverage: Int,
    val marginType: String,
    val positionSide: String,
) {
    /**
     * A zero amount counts as BUY; for example, -0.5 gives SELL.
     */
    val orderSide: OrderSide
        get() = if (positionAmt >= 0) OrderSide.BUY else OrderSide.SELL
}
