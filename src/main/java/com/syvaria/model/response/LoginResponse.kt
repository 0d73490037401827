/*
 * Holds the decoded login reply: validity flag, message, credentials, two tokens, update info and
 * history server addresses, with uid, qTimestamp and the address list read through custom Gson
 * adapters.
 */
package com.syvaria.model.response

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class LoginResponse(
    val isValid: Boolean,
    val message: LoginMessage?,
    @SerializedName("ApiKey")
    val apiKey: String,
    @SerializedName("SecretKey")
    val secretKey: String,
    val token1: String,
    val token2: String,
    @JsonAdapter(FlexibleStringJsonAdapter::class)
    val uid: String?,
    val updateInfo: UpdateInfo?,
    val qApiKey: String? = null,
    @JsonAdapter(FlexibleStringJsonAdapter::class)
    val qTimestamp: String? = null,

    /** Список адресов сервера истории. */
    @JsonAdapter(HistoryAddressesJsonAdapter::class)
    @SerializedName("HistoryServerAddress")
    val historyServerAddresses: List<String>? = null // Опционально, так как может отсутствовать
)
