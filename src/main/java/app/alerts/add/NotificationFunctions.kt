package app.alerts.add

import alerts.presentation.NotificationAlertPresetsUiState
import alerts.presentation.NotificationPresetRecipientUiData
import alerts.presentation.NotificationTeamsUiState
import java.time.Instant

/*
 * The Kotlin form of NotificationFilterKt's preset filters, so that Kotlin code calls them as extensions,
 * and of RelativeTimeKt's relative time as of now.
 */

fun NotificationAlertPresetsUiState.withHardcodedSources(): NotificationAlertPresetsUiState =
    NotificationFilterKt.withHardcodedSources(this)

fun NotificationAlertPresetsUiState.applySourceFilter(recipient: NotificationPresetRecipientUiData): NotificationAlertPresetsUiState =
    NotificationFilterKt.applySourceFilter(this, recipient)

val NotificationTeamsUiState.isSingleSource: Boolean
    get() = NotificationFilterKt.isSingleSource(this)

fun relativeTime(date: String, nowText: String): String = RelativeTimeKt.relativeTime(date, nowText, Instant.now())
