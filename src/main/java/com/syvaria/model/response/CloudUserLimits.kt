/*
 * Carries nullable limit and usage fields read under snake_case JSON keys, and converts them to
 * the domain UserLimits type once every field is present.
 */
package com.syvaria.model.response

import app.trading.UserLimits
import com.google.gson.annotations.SerializedName

data class CloudUserLimits(
    val title: String?,
    @SerializedName("team_view_stats")
    val teamViewStats: Boolean?,
    @SerializedName("team_limit")
    val teamLimit: Long?,
    @SerializedName("alert_limit")
    val alertLimit: Long?,
    @SerializedName("level_signal_limit")
    val levelSignalLimit: Long?,
    @SerializedName("level_signal_created")
    val levelSignalCreated: Long?,
    @SerializedName("level_server_crossed_limit")
    val levelServerCrossedLimit: Long?,
    @SerializedName("level_server_crossed_created")
    val levelServerCrossedCreated: Long?,
) {
    /**
     * Throws IllegalArgumentException at the first null field, so a partial response never yields
     * a UserLimits; arguments pass by position in declaration order.
     */
    fun toDomain(): UserLimits = UserLimits(
        requireNotNull(title),
        requireNotNull(teamViewStats),
        requireNotNull(teamLimit),
        requireNotNull(alertLimit),
        requireNotNull(levelSignalLimit),
        requireNotNull(levelSignalCreated),
        requireNotNull(levelServerCrossedLimit),
        requireNotNull(levelServerCrossedCreated),
    )
}
