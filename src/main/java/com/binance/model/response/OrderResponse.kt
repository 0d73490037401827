/*
 * Carries an optional message and numeric code; both default to null.
 */
package com.binance.model.response

data class OrderResponse(
    val msg: String? = null,
    val code: Int? = null
)
