/*
 * Maps a balance event, with key "e" to event and "B" to its balance list, both defaulted.
 */
package com.binance.model.response

import com.google.gson.annotations.SerializedName

data class FutureBalanceStream(
    @SerializedName("e") val event: String = "e",
    @SerializedName("B") val balances: List<FutureUpdateBalance> = listOf()
)
