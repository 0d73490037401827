/*
 * Carries one team's settings, membership count, and the current user's status and role, as read
 * from JSON.
 */
package com.syvaria.model.response

import com.google.gson.annotations.SerializedName

data class NotificationTeamResponse(
    @SerializedName("team_uuid")
    val teamUuid: String,
    val active: Boolean,
    val title: String,
    val description: String?,
    @SerializedName("share_stats_required")
    val shareStatsRequired: Boolean,
    val members: Int,
    @SerializedName("user_status")
    val userStatus: String,
    val role: String,
    @SerializedName("admin_alerts")
    val adminAlerts: Boolean
)
