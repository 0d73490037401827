/*
 * Wraps a single MarketTickerDelta under its data field.
 */
package com.selrolin.model.response

data class MarketStreamResponse(
    val data: MarketTickerDelta
)
