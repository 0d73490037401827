/*
 * Order book payload; Gson maps keys s, b, a and u to named fields, and seq binds by its own name.
 */
package com.selrolin.model.response

import com.google.gson.annotations.SerializedName

data class BybitOrderBookData(
    @SerializedName("s") val symbol: String,
    @SerializedName("b") val bids: List<List<String>>,
    @SerializedName("a") val asks: List<List<String>>,
    @SerializedName("u") val updateId: Long,
    val seq: Long
)
