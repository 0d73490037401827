/*
 * Holds the list of leverage entries carried in a query reply.
 */
package com.selrolin.model.response

data class PositionLeverageResult(
    val list: List<PositionLeverage>
)
