/*
 * Pairs an event name string with the order update under key o.
 */
package com.binance.model.response

import com.google.gson.annotations.SerializedName

data class OrderUpdateResponse(
    @SerializedName("e") val event: String,
    @SerializedName("o") val orderUpdate: OrderUpdate
)
