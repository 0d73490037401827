/*
 * Gson maps short JSON keys of a position onto symbol, entry price, position amount, margin type
 * and position side.
 */
package com.binance.model.response

import com.google.gson.annotations.SerializedName

data class PositionUpdate(
    @SerializedName("s") val symbol: String,
    @SerializedName("ep") val entryPrice: Double,
    @SerializedName("pa") val positionAmt: Double,
    @SerializedName("mt") val marginType: String,
    @SerializedName("ps") val positionSide: String
)
