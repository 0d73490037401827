/*
 * Stores maps of price-signal receipts as JSON in SharedPreferences under a hashed key, running
 * all I/O on Dispatchers.IO. Reads edit the raw JSON tree before Gson maps it into the typed map,
 * so entries that carry only pendingDeletion load into pendingActivation.
 */
package com.syvaria.repository

import android.content.SharedPreferences
import com.domain.model.clean.PriceLevelSignalReceipt
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import trading.api.SettingsClient
import java.security.MessageDigest

class OrderRequestConverter(
    private val preferences: SharedPreferences,
) : SettingsClient {
    private val gson = Gson()
    /**
     * The TypeToken keeps the generic Map type, so Gson builds PriceLevelSignalReceipt values
     * instead of untyped maps.
     */
    private val type = object : TypeToken<Map<String, PriceLevelSignalReceipt>>() {}.type

    override suspend fun getSettings(key: String): Map<String, PriceLevelSignalReceipt> = withContext(Dispatchers.IO) {
        // A key with nothing stored yields an empty map, not null.
        val json = preferences.getString(hash(key), null) ?: return@withContext emptyMap()
        val root = JsonParser.parseString(json).asJsonObject
        root.entrySet().forEach { (_, value) ->
            val receipt = value.asJsonObject
            // Rename "pendingDeletion" to "pendingActivation" where only the former is present.
            if (!receipt.has("pendingActivation") && receipt.has("pendingDeletion")) {
                receipt.add("pendingActivation", receipt.remove("pendingDeletion"))
            }
        }
        gson.fromJson(root, type) ?: emptyMap()
    }

    override suspend fun updateSettings(
        key: String,
        settings: Map<String, PriceLevelSignalReceipt>,
    ) {
        withContext(Dispatchers.IO) {
            // commit() writes synchronously and returns false on failure, which check turns into
            // an IllegalStateException.
            check(preferences.edit().putString(hash(key), gson.toJson(settings)).commit()) {
                "Could not persist price signal receipts"
            }
        }
    }

    // Preference keys are the lowercase hex SHA-256 digest of the given key.
    private fun hash(value: String): String {
        // Each digest byte becomes two hex digits, so every stored key is 64 characters long.
        return MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray()).joinToString("") {
                "%02x".format(it)
            }
    }
}
