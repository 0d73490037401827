package com.syvaria.util

import app.trading.UserData2
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.syvaria.local.UserData
import com.syvaria.model.response.HistoryAddressesJsonAdapter

/**
 * Converts the signed-in user between the stored row and the domain model. The history-server
 * addresses are stored as one JSON array string.
 */
object UserDataMapper {
    private val gson = Gson()

    fun toLocalUserData(userData: UserData2): UserData = UserData(
        id = userData.id,
        apiKey = userData.apiKey,
        secret = userData.secretKey,
        historyApiKey = userData.historyApiKey,
        historyTimestamp = userData.historyTimestamp,
        historyUserId = userData.historyUserId,
        historyServerAddressesJson = gson.toJson(userData.historyServerAddresses),
        lastLoginEmail = userData.lastLoginEmail,
        token1 = userData.token1,
        token2 = userData.token2,
        accountAuid = userData.accountAuid,
    )

    /**
     * A missing or unreadable address list reads back as empty, and missing tokens as empty
     * strings.
     */
    fun toTradingUserData(userData: UserData): UserData2 = UserData2(
        userData.id,
        userData.apiKey,
        userData.secret,
        userData.historyApiKey,
        userData.historyTimestamp,
        userData.historyUserId,
        historyAddresses(userData.historyServerAddressesJson),
        userData.lastLoginEmail,
        userData.token1.orEmpty(),
        userData.token2.orEmpty(),
        userData.accountAuid,
    )

    private fun historyAddresses(json: String?): List<String> {
        if (json == null) return emptyList()
        return runCatching {
            HistoryAddressesJsonAdapter().deserialize(JsonParser.parseString(json), null, null)
        }.getOrDefault(emptyList())
    }
}
