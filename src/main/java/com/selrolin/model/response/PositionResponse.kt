/*
 * Wraps a position query reply: return code, message and a nullable result.
 */
package com.selrolin.model.response

data class PositionResponse(
    val retCode: Int? = null,
    val retMsg: String? = null,
    val result: PositionResult?,
)
