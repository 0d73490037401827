/*
 * Pairs a symbol with its leverage, which is kept as a string.
 */
package com.selrolin.model.response

data class PositionLeverage(
    val symbol: String,
    val leverage: String,
)
