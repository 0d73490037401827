/*
 * Converts AccountData to and from JSON text with Gson, and ConnectionType to and from its enum
 * constant name.
 */
package com.syvaria.local

import app.trading.ConnectionType

import com.google.gson.Gson
import com.google.gson.JsonParser

class AccountTypeConverter {
    fun fromAccountToString(value: AccountData): String = Gson().toJson(value)

    fun toAccountData(value: String): AccountData {
        val jsonObject = JsonParser.parseString(value).asJsonObject
        // Fill in a missing or null marginMode before deserializing.
        if (jsonObject.get("marginMode") == null || jsonObject.get("marginMode").isJsonNull) {
            // CROSS matches the constructor default, since Gson can build the object without
            // Kotlin defaults and leave marginMode null.
            jsonObject.addProperty("marginMode", "CROSS")
        }
        return Gson().fromJson(jsonObject, AccountData::class.java)
    }

    fun fromConnectionType(value: ConnectionType): String = value.name

    /**
     * valueOf throws IllegalArgumentException for any text that is not an exact constant name.
     */
    fun toConnectionType(value: String): ConnectionType = ConnectionType.valueOf(value)
}
