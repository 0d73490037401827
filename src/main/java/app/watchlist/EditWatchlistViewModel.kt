/*
 * Saves a watchlist's new name through the edit use case, then reports completion on an event
 * stream the screen can collect.
 */
package app.watchlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.exchange.EditWatchListsUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class EditWatchlistViewModel(private val editWatchListsUseCase: EditWatchListsUseCase) : ViewModel() {
    private val sharedEvents = MutableSharedFlow<EditWatchlistEvent>()
    val events = sharedEvents.asSharedFlow()

    fun editWatchlist(id: String, name: String) = viewModelScope.launch {
        editWatchListsUseCase.editWatchList(id, name)
        // Emitted only after editWatchList returns; with no replay or buffer, an Edited sent while
        // nothing collects is dropped.
        sharedEvents.emit(EditWatchlistEvent.Edited)
    }
}
