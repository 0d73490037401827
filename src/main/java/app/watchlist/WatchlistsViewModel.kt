/*
 * Maps the observed watchlists into UI rows for the sheet and removes watchlists on request,
 * logging an analytics event after each removal.
 */
package app.watchlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import usecase.DeleteWatchListUseCase
import app.exchange.WatchListObserver
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import app.trading2.WatchListMappers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class WatchlistsViewModel(
    watchListsUseCase: WatchListObserver,
    private val deleteWatchListUseCase: DeleteWatchListUseCase,
    private val analyticsManager: AnalyticsTracker
) : ViewModel() {

    /**
     * WhileSubscribed runs the upstream only while something collects and stops at once when the
     * last collector leaves; replay 0 means a new collector waits for the next emission.
     */
    val watchlists = watchListsUseCase.observeWatchList().map(WatchListMappers::toOrderRows)
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), replay = 0)

    fun deleteWatchlist(id: String) = viewModelScope.launch {
        deleteWatchListUseCase.removeWatchList(id)
        // Logged only after removeWatchList returns, so a removal that throws records no event.
        analyticsManager.logEvent(AnalyticsEvent.REMOVE_WATCHLIST, emptyMap<String, String>())
    }
}
