/*
 * One asset's free and locked amounts, read by Gson from keys "a", "f", "l".
 */
package com.binance.model.response

import com.google.gson.annotations.SerializedName

data class SpotUpdateBalance(
    @SerializedName("a")        val asset:  String,
    @SerializedName("f")        val free:   Double,
    @SerializedName("l")        val locked: Double
)
