package com.syvaria.trading.ui.fragment.quotes.watchlist

/** What the create-watchlist screen does after the view model's work. */
sealed class CreateWatchlistAction {
    /** The watch list was created; its quotes are picked next. */
    data class WatchlistCreated(val watchlistId: String) : CreateWatchlistAction()
}
