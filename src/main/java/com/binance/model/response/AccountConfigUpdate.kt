/*
 * Gson maps the JSON keys "s" and "l" to symbol and leverage.
 */
package com.binance.model.response

import com.google.gson.annotations.SerializedName

data class AccountConfigUpdate(
    @SerializedName("s")
    val symbol: String,
    @SerializedName("l")
    val leverage: Int
)
