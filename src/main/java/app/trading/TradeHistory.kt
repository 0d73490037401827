package app.trading

/**
 * Notification history as loaded for the notification screen: the items, none yet, or a failure message.
 */
sealed class TradeHistory {
    data class Loaded(val items: List<NotificationItem>) : TradeHistory()

    object Empty : TradeHistory()

    data class Failed(val message: String) : TradeHistory()
}
