package com.binance.model.response

/**
 * Represents a filter for an exchange symbol.
 *
 * @property filterType - The type of the filter.
 */
data class ExchangeFilter(
    val filterType: String,
    val stepSize: Double?,
    val minQty: Double?,
    val maxQty: Double?,
    val tickSize: Double?
)
