/*
 * Stream message carrying a topic, a type string and one order book payload.
 */
package com.selrolin.model.response

data class BybitOrderBookStreamEvent(
    val topic: String,
    val type: String,
    val data: BybitOrderBookData
)
