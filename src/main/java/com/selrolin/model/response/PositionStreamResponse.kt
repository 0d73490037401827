/*
 * Carries the stream position records delivered in one update message.
 */
package com.selrolin.model.response

data class PositionStreamResponse(
    val data: List<StreamPosition>
)
