/*
 * Carries a required symbol with optional price and turnover fields, each null when absent.
 */
package com.selrolin.model.response

data class MarketTickerDelta(
    val symbol: String,
    val lastPrice: Double? = null,
    val markPrice: Double? = null,
    val turnover24h: Double? = null,
    val price24hPcnt: Double? = null
)
