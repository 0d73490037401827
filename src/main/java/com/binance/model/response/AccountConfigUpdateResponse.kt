/*
 * Wraps an AccountConfigUpdate that Gson reads from the JSON key "ac".
 */
package com.binance.model.response

import com.google.gson.annotations.SerializedName

data class AccountConfigUpdateResponse(
    @SerializedName("ac")
    val configUpdate: AccountConfigUpdate
)
