/*
 * Gson maps the single-letter JSON keys of an order event onto named fields, including the
 * enum-typed execution type, status and side.
 */
package com.binance.model.response

import app.trading.OrderSide
import com.google.gson.annotations.SerializedName

/**
 * Only executionType is declared nullable; quantities and prices are read as Double and time as a
 * Long.
 */
data class OrderUpdate(
    @SerializedName("i") val orderId: String,
    @SerializedName("s") val symbol: String,
    @SerializedName("x") val executionType: ExecutionType?,
    @SerializedName("X") val status: Status,
    @SerializedName("S") val side: OrderSide,
    @SerializedName("q") val origQty: Double,
    @SerializedName("l") val lastFilledQuantity: Double,
    @SerializedName("L") val lastFilledPrice: Double,
    @SerializedName("o") val type: String,
    @SerializedName("p") val entryPrice: Double,
    @SerializedName("P") val stopPrice: Double,
    @SerializedName("T") val time: Long,
    @SerializedName("cp") val closePosition: Boolean
)
