package com.telrevex.model.response

import com.google.gson.JsonElement

/**
 * Telrevex response envelope. Every field is nullable, so a field missing on the
 * wire is left null.
 */
data class TelrevexResponse<T>(
    val code: JsonElement? = null,
    val msg: String? = null,
    val requestTime: Long? = null,
    val data: T? = null
)
