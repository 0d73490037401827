/*
 * Lists a symbol's leverage brackets, with a notionalCoef that may be null.
 */
package com.binance.model.response

data class LeverageBracketResponse(
    val symbol: String,
    val notionalCoef: Double?,
    val brackets:List<LeverageBracketItemResponse>
)
