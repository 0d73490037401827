/*
 * Wraps the static mappers of OrderPresentationKt as Kotlin extensions and one top-level function.
 * Each wrapper passes its receiver, then any arguments, straight to the Java-side method and
 * returns that result unchanged, so all mapping rules live in OrderPresentationKt.
 */
package app.trading2

import alerts.presentation.NotificationAlertPresetUiData
import alerts.presentation.NotificationTeamUiData
import alerts.presentation.NotificationUiData
import app.trading.NotificationAlertPreset
import app.trading.NotificationItem
import app.trading.NotificationTeam

/*
 * The Kotlin form of the notification mappers in OrderPresentationKt, so that Kotlin code calls them as extensions.
 */

fun NotificationItem.toOrderDetails(): NotificationUiData = OrderPresentationKt.toOrderDetails(this)

/**
 * Maps a team to its UI model through the same Java-side mapper set as the item mapping above.
 */
fun NotificationTeam.toTradeDetails(): NotificationTeamUiData = OrderPresentationKt.toTradeDetails(this)

fun NotificationAlertPreset.toPreset(): NotificationAlertPresetUiData = OrderPresentationKt.toPreset(this)

/**
 * Both the argument and the result are nullable; OrderPresentationKt alone decides what a null or
 * unrecognised exchange gives.
 */
fun exchangeIconId(exchange: String?): Int? = OrderPresentationKt.exchangeIconId(exchange)

/**
 * The receiver goes first and the fallback text second, which matches the Java method's parameter
 * order.
 */
fun NotificationUiData.accountLabel(unknownUserText: String): String = OrderPresentationKt.accountLabel(this, unknownUserText)

fun NotificationUiData.detailLine(): String? = OrderPresentationKt.detailLine(this)

/**
 * Unlike detailLine, the title is non-null, so callers need no fallback.
 */
fun NotificationUiData.titleOf(): String = OrderPresentationKt.titleOf(this)
