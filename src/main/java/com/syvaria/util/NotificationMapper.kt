package com.syvaria.util

import app.trading.NotificationAlertPreset
import app.trading.NotificationItem
import app.trading.NotificationTeam
import app.trading.PresetType
import com.syvaria.model.response.NotificationAlertPresetResponse
import com.syvaria.model.response.NotificationResponse
import com.syvaria.model.response.NotificationTeamResponse

/**
 * The notification server's alert, preset and team payloads as the app's models. Gson may leave a
 * non-null field of a response null; such a field fails the mapping, and the parsers drop the item.
 */
object NotificationMapper {
    /** The payload names no team title, so it stays empty. */
    @JvmStatic
    fun toNotificationItem(response: NotificationResponse): NotificationItem = NotificationItem(
        response.uuid,
        response.date,
        response.teamUuid,
        "",
        response.userId,
        response.type,
        response.content.orEmpty(),
        response.symbol,
        response.name,
        response.exchange,
        response.section,
        response.timeframe,
        response.price,
        response.volume,
    )

    /** A missing or unknown preset_type counts as a custom preset. */
    @JvmStatic
    fun toNotificationAlertPreset(response: NotificationAlertPresetResponse): NotificationAlertPreset = NotificationAlertPreset(
        response.id,
        response.content,
        response.requiredParams.orEmpty(),
        response.alertEnabled ?: false,
        response.teamUuid,
        PresetType.entries.find { it.name.equals(response.presetType, ignoreCase = true) } ?: PresetType.CUSTOM,
    )

    @JvmStatic
    fun toNotificationTeam(response: NotificationTeamResponse): NotificationTeam = NotificationTeam(
        response.teamUuid,
        response.title,
        response.description.orEmpty(),
        response.active,
        response.shareStatsRequired,
        response.members,
        response.userStatus,
        response.role,
        response.adminAlerts,
    )
}
