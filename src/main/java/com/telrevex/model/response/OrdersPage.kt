/*
 * Holds one page of orders, where Gson reads the list and the endId paging cursor from either JSON
 * key.
 */
package com.telrevex.model.response

import com.google.gson.annotations.SerializedName

data class OrdersPage(
    @SerializedName(value = "entrustedList", alternate = ["orderList"])
    val orders: List<OrderResponse>?,
    @SerializedName(value = "endId", alternate = ["idLessThan"])
    val endId: String?,
    val nextFlag: Boolean? = null
)
