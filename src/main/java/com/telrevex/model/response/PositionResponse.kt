/*
 * Holds one position with every value kept as a string, and Gson reads symbol from either symbol
 * or instId.
 */
package com.telrevex.model.response

import com.google.gson.annotations.SerializedName

/**
 * Symbol, holdSide, total, leverage, openPriceAvg and marginMode are non-null, and the other
 * fields may be null.
 */
data class PositionResponse(
    @SerializedName(value = "symbol", alternate = ["instId"])
    val symbol: String,
    val holdSide: String,
    val total: String,
    val available: String?,
    val leverage: String,
    val openPriceAvg: String,
    val marginMode: String,
    val posMode: String?,
    val markPrice: String?,
    val liquidationPrice: String?,
    val unrealizedPL: String?,
    val takeProfit: String?,
    val stopLoss: String?
)
