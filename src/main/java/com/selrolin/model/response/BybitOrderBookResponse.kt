/*
 * Wraps a REST order book reply as a return code, a message and the book data.
 */
package com.selrolin.model.response

data class BybitOrderBookResponse(
    val retCode: Int,
    val retMsg: String,
    val result: BybitOrderBookData
)
