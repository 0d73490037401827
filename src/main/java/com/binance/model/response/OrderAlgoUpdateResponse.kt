/*
 * Event envelope where e gives the event name, E its time, and o the nested OrderAlgoUpdate.
 */
package com.binance.model.response

import com.google.gson.annotations.SerializedName

data class OrderAlgoUpdateResponse(
    @SerializedName("e")
    val event:String,
    @SerializedName("E")
    val time:Long,
    @SerializedName("o")
    val orderUpdate: OrderAlgoUpdate
)
