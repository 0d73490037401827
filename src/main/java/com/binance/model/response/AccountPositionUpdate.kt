/*
 * Gson fills the positions list from the JSON key "P".
 */
package com.binance.model.response

import com.google.gson.annotations.SerializedName

data class AccountPositionUpdate(
    @SerializedName("P")
    val positions: List<PositionUpdate>
)
