/*
 * One leverage bracket: its notional floor and cap, initial leverage, maintenance ratio and cum.
 */
package com.binance.model.response

data class LeverageBracketItemResponse(
    val bracket: Int,
    val initialLeverage: Int,
    val notionalFloor: Double,
    val notionalCap: Double,
    val maintMarginRatio: Double,
    val cum: Double
)
