/*
 * Holds accounts that Gson reads from the JSON key list through SerializedName.
 */
package com.selrolin.model

import com.google.gson.annotations.SerializedName

data class BalanceResult(
    @SerializedName("list")
    val accountList: List<ByBitAccount>
)
