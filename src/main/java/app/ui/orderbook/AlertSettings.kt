package app.ui.orderbook

import app.alerts.QuickCreateResult
import app.trading.LineStyle
import app.trading.UserLimitsState

/**
 * Bundle of add-alert callbacks and last-used cosmetic defaults for the
 * order-book UI. Hosts populate this once and pass it into the order-book
 * view, which forwards it to its controls and content.
 *
 * The defaults need no backend. When the callbacks are no-ops the picker
 * still renders, but mutations are dropped. Defaults: color `#FFFF9F0A`
 * when the flag is true and `#FF73737C` otherwise, lastSignalHasPush =
 * false, lastLineStyle = SOLID, rounded = true.
 */
class AlertSettings(
    // Last-used color (hex `#AARRGGBB`) for the given side.
    val lastColor: (isBuy: Boolean) -> String = { isBuy -> if (isBuy) "#FFFF9F0A" else "#FF73737C" },

    // New-alert creation.
    val create: suspend (
        symbol: String,
        type: String,
        crossing: Boolean,
        color: String,
        price: String,
        sendAlert: Boolean,
        lineStyle: LineStyle,
    ) -> Unit = { _, _, _, _, _, _, _ -> Unit },

    // Inline edit of an existing row. Same shape as `create`.
    val update: suspend (
        signalId: String,
        cond: String,
        isAbove: Boolean,
        color: String,
        price: String,
        sendAlert: Boolean,
        lineStyle: LineStyle,
    ) -> Unit = { _, _, _, _, _, _, _ -> Unit },

    val color: suspend (signalId: String, color: String) -> Unit = { _, _ -> Unit },
    val delete: suspend (signalId: String) -> Unit = { _ -> Unit },

    // Whether the alert picker body is interactive at all.
    val enabled: Boolean = true,

    // Known user limits. Defaults to "no limits known".
    val limits: UserLimitsState = UserLimitsState(null, false, null),

    val refreshLimits: suspend () -> Unit = { },

    // Quick-create path. The no-op default reports a successful result.
    val quickCreate: suspend (price: String, cond: String, sendAlert: Boolean, color: String) -> QuickCreateResult =
        { _, _, _, _ -> QuickCreateResult.Success },

    // Backend signal helpers for the Lines panel menu/context menu.
    val setServerAlert: suspend (serverSignalId: String, sendAlert: Boolean) -> Unit = { _, _ -> },
    val onManageLevels: () -> Unit = {},

    // Drag-to-move helper.
    val move: suspend (signalId: String, price: Double, cond: String) -> Unit = { _, _, _ -> },

    // Last-used push toggle for new alerts. Hosts that don't persist
    // this leave it false.
    val pushEnabled: Boolean = false,
    val lastSignalHasPush: () -> Boolean = { false },
    val lastLineStyle: () -> LineStyle = { LineStyle.SOLID },

    // Whether to render the panel with rounded corners.
    val rounded: Boolean = true,

    // Called when the viewer lacks alert access.
    val onAccessRequired: () -> Unit = {},
)
