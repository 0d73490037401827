package app.trading

/**
 * Teams as loaded for the notification screen: the items, none yet, or a failure message.
 */
sealed class TeamList {
    data class Loaded(val items: List<NotificationTeam>) : TeamList()

    object Empty : TeamList()

    data class Failed(val message: String) : TeamList()
}
