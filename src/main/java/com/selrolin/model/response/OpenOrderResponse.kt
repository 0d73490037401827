/*
 * Wraps an open-orders reply: return code, message and a nullable result.
 */
package com.selrolin.model.response

data class OpenOrderResponse(
    val retCode: Int? = null,
    val retMsg: String? = null,
    val result: OrderResult?,
)
