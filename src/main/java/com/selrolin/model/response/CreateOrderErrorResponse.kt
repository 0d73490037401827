/*
 * Error body for order creation; only retMsg is required, and the other fields default to null.
 */
package com.selrolin.model.response

data class CreateOrderErrorResponse(
    val retMsg: String,
    val retCode: Int? = null,
    val result: CreateOrderResult? = null
)
