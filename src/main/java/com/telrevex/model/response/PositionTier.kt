/*
 * Holds one tier row for a symbol, with every value kept as text.
 */
package com.telrevex.model.response

data class PositionTier(
    val symbol: String,
    val level: String,
    val startUnit: String,
    val endUnit: String,
    val leverage: String
)
