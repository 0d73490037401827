/*
 * Identifiers returned for a created order; both are nullable and default to null.
 */
package com.selrolin.model.response

data class CreateOrderResult(
    val orderId: String? = null,
    val orderLinkId: String? = null
)
