/*
 * Holds one symbol's lastPrice, turnover24h and price24hPcnt values, all non-null Doubles.
 */
package com.selrolin.model.response

data class MarketPrice(
    val symbol: String,
    val lastPrice: Double,
    val turnover24h: Double,
    val price24hPcnt: Double
)
