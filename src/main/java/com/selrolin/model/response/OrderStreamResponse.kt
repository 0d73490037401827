/*
 * Carries the order records delivered in one stream update message.
 */
package com.selrolin.model.response

data class OrderStreamResponse(
    val data: List<ByBitOrder>
)
