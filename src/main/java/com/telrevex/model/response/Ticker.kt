package com.telrevex.model.response

import com.google.gson.annotations.SerializedName

/**
 * Ticker model. Alternate field names are accepted for the symbol and the quote volume.
 */
data class Ticker(
    @SerializedName(value = "symbol", alternate = ["instId"]) val symbol: String,
    val lastPr: String?,
    val change24h: String?,
    @SerializedName(value = "quoteVolume", alternate = ["usdtVolume"]) val quoteVolume: String?
)
