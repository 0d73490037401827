/*
 * Wraps the ticker entries that Gson reads from the JSON array under data.
 */
package com.binance.model.response

data class MarketStreamResponse(
    val data:List<MarketTickerPrice>
)
