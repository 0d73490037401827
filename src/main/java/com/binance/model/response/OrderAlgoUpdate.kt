/*
 * Holds one algo order update decoded by Gson, where each short JSON key is mapped by
 * SerializedName onto a readable property. It arrives nested under the o key of
 * OrderAlgoUpdateResponse.
 */
package com.binance.model.response

import app.trading.OrderSide
import com.google.gson.annotations.SerializedName

/**
 * The o key stays a raw String in type, while x, X and S decode into the ExecutionType, Status and
 * OrderSide types.
 */
data class OrderAlgoUpdate (
    @SerializedName("aid")
    val orderId: String,

    @SerializedName("s")
    val symbol: String,

    @SerializedName("x")
    val executionType: ExecutionType?,

    @SerializedName("X")
    val status: Status,

    @SerializedName("S")
    val side: OrderSide,

    @SerializedName("q")
    val origQty: Double,

    @SerializedName("l")
    val lastFilledQuantity: Double,

    @SerializedName("L")
    val lastFilledPrice: Double,

    @SerializedName("o")
    val type: String,

    @SerializedName("p")
    val entryPrice: Double,

    @SerializedName("tp")
    val stopPrice: Double,

    @SerializedName("cp")
    val closePosition: Boolean,
)
