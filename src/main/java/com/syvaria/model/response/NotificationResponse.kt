/*
 * Decoded notification record: date, uuid, team_uuid, user_id and type are declared non-null,
 * while content and market fields such as symbol, price and volume are nullable.
 */
package com.syvaria.model.response

import com.google.gson.annotations.SerializedName

data class NotificationResponse(
    val date: String,
    val uuid: String,
    @SerializedName("team_uuid")
    val teamUuid: String,
    @SerializedName("user_id")
    val userId: String,
    val type: String,
    val content: String?,
    val symbol: String?,
    val name: String?,
    val exchange: String?,
    val section: String?,
    val timeframe: String?,
    val price: Double?,
    val volume: Double?,
)
