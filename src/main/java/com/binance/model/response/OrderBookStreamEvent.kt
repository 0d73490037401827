/*
 * Gson reads a streamed order book message whose payload sits under a data key, renaming its
 * single-letter fields to update IDs and price levels.
 */
package com.binance.model.response

import com.google.gson.annotations.SerializedName

data class OrderBookStreamEvent(val data: Data) {
    /**
     * Each bid or ask is a list of numbers; previousUpdateId stays null when pu is absent.
     */
    data class Data(
        @SerializedName("U") val firstUpdateId: Long,
        @SerializedName("u") val finalUpdateId: Long,
        @SerializedName("pu") val previousUpdateId: Long? = null,
        @SerializedName("b") val bids: List<List<Double>>,
        @SerializedName("a") val asks: List<List<Double>>
    )
}
