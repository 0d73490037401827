package notifications

import alerts.presentation.NotificationUiData
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.trading2.NotificationTargetKt
import app.trading2.ScreenDestination

/**
 * The screen a tapped team alert or push asks to open (a trade, or the alert history), kept until
 * it is opened.
 */
class NotificationTradeManager(private val context: Context) {
    /** The target still to open, if any. */
    @Volatile
    var current: ScreenDestination? = null
        private set

    /** Whether the app may show notifications. */
    val enabled: Boolean
        get() = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** A tapped alert: its symbol, exchange and section become the target. */
    fun submit(item: NotificationUiData) {
        current = NotificationTargetKt.toNotificationTarget(item)
    }

    /** True when [intent] came from a push carrying a target, which then becomes the target. */
    fun isPush(intent: Intent?): Boolean {
        val target = intent?.let(NotificationTargetKt::fromIntent) ?: return false
        current = target
        return true
    }

    /** Drops [target] once opened, unless a newer one replaced it. */
    fun consume(target: ScreenDestination) {
        if (current == target) current = null
    }
}
