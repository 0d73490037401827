package com.telrevex.model.response

import com.google.gson.annotations.SerializedName

/**
 * Spot symbols carry "status" ("online" when tradable), contracts carry "symbolStatus" ("normal");
 * Gson reads either into status.
 */
data class InstrumentInfo(
    val symbol: String,
    @SerializedName(value = "status", alternate = ["symbolStatus"]) val status: String?
)
