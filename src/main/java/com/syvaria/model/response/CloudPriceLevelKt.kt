/*
 * Formats and normalizes cloud level dates as UTC second-precision strings with no zone suffix,
 * and reads section versions from JSON.
 */
@file:JvmName("CloudPriceLevelKt")

package com.syvaria.model.response

import com.google.gson.JsonElement
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

internal fun cloudLevelDate(timestamp: Long): String =
    DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
        .withZone(ZoneOffset.UTC)
        .format(Instant.ofEpochMilli(timestamp))

/**
 * Tries an ISO instant first, then a zone-less date-time read as UTC. If both parses fail, it
 * returns the input unchanged.
 */
internal fun normalizeCloudLevelDate(value: String): String =
    runCatching { cloudLevelDate(Instant.parse(value).toEpochMilli()) }
        .recoverCatching {
            cloudLevelDate(LocalDateTime.parse(value).toInstant(ZoneOffset.UTC).toEpochMilli())
        }.getOrElse { value }

/**
 * JSON null or an empty string gives null, and non-numeric text throws from toLong.
 */
internal fun JsonElement?.cloudVersion(): Long? {
    if (this == null || isJsonNull) return null
    val raw = asString
    return raw.takeIf { it.isNotEmpty() }?.toLong()
}
