/*
 * Holds the list of order records carried inside an open-orders reply.
 */
package com.selrolin.model.response

data class OrderResult(
    val list: List<ByBitOrder>
)
