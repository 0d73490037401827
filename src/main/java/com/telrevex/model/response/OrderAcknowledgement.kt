package com.telrevex.model.response

/** Reply to a placed order; either id may be absent. */
data class OrderAcknowledgement(
    val orderId:   String?,
    val clientOid: String?
)
