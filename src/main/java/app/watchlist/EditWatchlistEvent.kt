package app.watchlist

/** What the edit-watchlist screen does after the view model's work. */
sealed class EditWatchlistEvent {
    /** The new name is saved; the screen closes. */
    data object Edited : EditWatchlistEvent()
}
