/*
 * Creates a watchlist for the create screen: createWatchlist launches in viewModelScope and calls
 * create on the injected logger with the name. It then logs CREATE_WATCHLIST with no parameters
 * and emits WatchlistCreated carrying the returned id.
 */
package com.syvaria.trading.ui.fragment.quotes.watchlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.exchange.OrderEventLogger
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class CreateWatchlistViewModel(
    private val createWatchListsUseCase: OrderEventLogger,
    private val analyticsManager: AnalyticsTracker,
) : ViewModel() {

    /**
     * A default MutableSharedFlow has no replay or buffer, so emit waits for current collectors,
     * and an event emitted while nothing collects is lost.
     */
    private val eventFlow = MutableSharedFlow<CreateWatchlistAction>()
    val events: SharedFlow<CreateWatchlistAction> = eventFlow.asSharedFlow()

    fun createWatchlist(name: String) = viewModelScope.launch {
        val id = createWatchListsUseCase.create(name)
        analyticsManager.logEvent(AnalyticsEvent.CREATE_WATCHLIST, emptyMap<String, String>())

        eventFlow.emit(CreateWatchlistAction.WatchlistCreated(id))
    }
}
