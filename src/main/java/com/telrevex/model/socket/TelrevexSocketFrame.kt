/*
 * Pairs a Gson JsonObject payload with a generation number.
 */
package com.telrevex.model.socket

import com.google.gson.JsonObject

data class TelrevexSocketFrame(
    val generation: Long,
    val payload: JsonObject
)
