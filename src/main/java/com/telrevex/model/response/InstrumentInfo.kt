package com.telrevex.model.response

import com.google.gson.annotations.SerializedName

/**
 * Spot symbols carry "status" ("online" when tradable), contracts carry "symbolStatus" ("normal");
 * Gson reads either into status. The price and quantity decimals, the contracts' own steps and the
 * minimums are text and may be absent.
 */
data class InstrumentInfo(
    val symbol: String,
    @SerializedName(value = "status", alternate = ["symbolStatus"]) val status: String?,
    @SerializedName(value = "pricePrecision", alternate = ["pricePlace"]) val pricePrecision: String? = null,
    val priceEndStep: String? = null,
    @SerializedName(value = "quantityPrecision", alternate = ["volumePlace"]) val quantityPrecision: String? = null,
    val sizeMultiplier: String? = null,
    @SerializedName(value = "minTradeAmount", alternate = ["minTradeNum"]) val minTradeAmount: String? = null,
    val minTradeUSDT: String? = null,
    val quotePrecision: String? = null,
)
