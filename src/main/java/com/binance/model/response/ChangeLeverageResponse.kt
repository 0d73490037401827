/*
 * Holds a symbol, its leverage and its maximum notional value as a string.
 */
package com.binance.model.response

data class ChangeLeverageResponse(
    val symbol: String,
    val leverage: Int,
    val maxNotionalValue: String
)
