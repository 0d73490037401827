/*
 * Carries the leverage entries delivered in one stream update message.
 */
package com.selrolin.model.response

data class PositionLeverageStreamResponse(
    val data: List<PositionLeverage>
)
