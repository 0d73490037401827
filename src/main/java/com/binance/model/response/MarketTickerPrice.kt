package com.binance.model.response

import com.google.gson.annotations.SerializedName

/**
 * Keys are case-sensitive: c fills price, C fills closeTime, and P fills priceChangePercent.
 */
data class MarketTickerPrice(
    @SerializedName(value = "s")
    val symbol:String,
    @SerializedName(value = "c")
    val price:Double,
    @SerializedName(value = "P")
    val priceChangePercent:Double,
    @SerializedName(value = "q")
    val quantity:Double,
    @SerializedName(value = "n")
    val numberOfTrades:Int, //The number of trades that have occurred for this symbol
    @SerializedName(value = "C")
    val closeTime:Long,
)
