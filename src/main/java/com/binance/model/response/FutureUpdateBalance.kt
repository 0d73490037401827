/*
 * Maps one streamed balance entry, with key "a" to asset and "wb" to free.
 */
package com.binance.model.response

import com.google.gson.annotations.SerializedName

data class FutureUpdateBalance(
    @SerializedName("a") val asset: String,
    @SerializedName("wb") val free: Double
)
