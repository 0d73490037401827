/*
 * Gson-parsed price snapshot for one symbol; JSON key lastPrice fills price, and the other keys
 * match property names.
 */
package com.binance.model.response

import com.google.gson.annotations.SerializedName

data class MarketPriceResponse(
    val symbol:String,
    @SerializedName("lastPrice")
    val price:Double,
    val quoteVolume:Double,
    val priceChangePercent:Double,
    val closeTime:Long,
)
