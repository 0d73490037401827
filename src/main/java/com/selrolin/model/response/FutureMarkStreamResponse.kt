/*
 * Stream message whose data field holds a single MarketTickerDelta.
 */
package com.selrolin.model.response

data class FutureMarkStreamResponse(
    val data: MarketTickerDelta
)
