package com.binance.model.response

/**
 * Each bids or asks entry is an inner list of Doubles, read by position rather than by name.
 */
data class OrderBook(
    val lastUpdateId: Long,
    val bids: List<List<Double>>,
    val asks: List<List<Double>>
)
