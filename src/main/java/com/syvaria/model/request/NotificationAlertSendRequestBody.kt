/*
 * Describes an alert to send to one or more teams, serialized by a hand-written Gson adapter.
 */
package com.syvaria.model.request

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * With this annotation Gson serializes through the adapter, which writes each JSON key itself.
 */
@JsonAdapter(NotificationAlertSendRequestBodyJsonAdapter::class)
data class NotificationAlertSendRequestBody(
    val uuid: String,
    @SerializedName(TEAM_UUIDS_FIELD)
    val teamUuids: List<String>,
    @SerializedName(PRESET_ID_FIELD)
    val presetId: String?,
    val type: String,
    val symbol: String?,
    val name: String?,
    val exchange: String?,
    val section: String?
)
