/*
 * Gson maps wire keys "e" and "B" to an event and its per-asset balances.
 */
package com.binance.model.response

import com.google.gson.annotations.SerializedName

data class SpotBalanceStream(
    @SerializedName("e")        val event:    String? = "e",
    @SerializedName("B")        val balances: List<SpotUpdateBalance> = emptyList()
)
