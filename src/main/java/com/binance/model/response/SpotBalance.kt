/*
 * Records one asset's free and locked amounts as Double values.
 */
package com.binance.model.response

data class SpotBalance(
    val asset: String,
    val free: Double,
    val locked: Double
)
