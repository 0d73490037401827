/*
 * Alert preset record decoded from JSON, with snake_case keys mapped to camelCase properties; only
 * id and content are declared non-null.
 */
package com.syvaria.model.response

import com.google.gson.annotations.SerializedName

data class NotificationAlertPresetResponse(
    val id: String,
    val content: String,
    @SerializedName("required_params")
    val requiredParams: List<String>?,
    @SerializedName("alert_enabled")
    val alertEnabled: Boolean?,
    @SerializedName("team_uuid")
    val teamUuid: String?,
    @SerializedName("preset_type")
    val presetType: String?,
)
