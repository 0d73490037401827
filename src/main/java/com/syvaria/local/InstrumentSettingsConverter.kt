package com.syvaria.local

import com.google.gson.Gson

/**
 * Converts Settings to and from JSON through one Gson instance. Fields missing from the JSON come
 * back null, zero or false rather than taking Kotlin defaults.
 */
class InstrumentSettingsConverter {
    private val gson = Gson()

    fun fromJson(json: String): InstrumentSettings.Settings {
        return gson.fromJson(json, InstrumentSettings.Settings::class.java)
    }

    fun toJson(settings: InstrumentSettings.Settings): String {
        return gson.toJson(settings)
    }
}
