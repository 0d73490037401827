package app.trading

/**
 * Alert presets as loaded for the notification screen: the items, none yet, or a failure message.
 */
sealed class PresetList {
    data class Loaded(val items: List<NotificationAlertPreset>) : PresetList()

    object Empty : PresetList()

    data class Failed(val message: String) : PresetList()
}
