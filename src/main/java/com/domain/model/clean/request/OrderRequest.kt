package com.domain.model.clean.request

import app.trading.OrderSide

/**
 * Represents the various types of orders that can be requested.
 *
 * Each subclass models a specific order type and holds its fields.
 */
sealed interface OrderRequest {

    /** Trading pair symbol, e.g. `BTCUSDT`. */
    val symbol: String

    data class Market(
        override val symbol: String,
        val side: OrderSide,
        val quantity: Double,
        val reduceOnly: Boolean,
    ) : OrderRequest

    data class Limit(
        override val symbol: String,
        val side: OrderSide,
        val quantity: Double,
        val price: Double,
        val reduceOnly: Boolean,
    ) : OrderRequest

    data class Stop(
        override val symbol: String,
        val side: OrderSide,
        val quantity: Double,
        val triggerPrice: Double,
        val reduceOnly: Boolean,
    ) : OrderRequest

    /**
     * No quantity or order side here, only a trigger price; positionSide is optional and defaults
     * to null.
     */
    data class StopLoss(
        override val symbol: String,
        val triggerPrice: Double,
        val positionSide: OrderSide? = null,
    ) : OrderRequest

    /**
     * Same shape as StopLoss: trigger price plus an optional positionSide.
     */
    data class TakeProfit(
        override val symbol: String,
        val triggerPrice: Double,
        val positionSide: OrderSide? = null,
    ) : OrderRequest

    /**
     * Unlike Market, side is optional and defaults to null, while quantity stays required.
     */
    data class ClosePosition(
        override val symbol: String,
        val quantity: Double,
        val side: OrderSide? = null,
    ) : OrderRequest
}
