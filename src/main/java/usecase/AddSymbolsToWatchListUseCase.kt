/*
 * Forwards the watch list id and symbols to watchListRepo.fetchAlertsByIds and returns that call's
 * result unchanged.
 */
package usecase

import app.trading.Symbol2
import trading.api.RemoteDataSource

/** Adds symbols to a watch list. */
class AddSymbolsToWatchListUseCase(private val watchListRepo: RemoteDataSource) {

    suspend fun addItems(watchListId: String, symbols: List<Symbol2>) =
        watchListRepo.fetchAlertsByIds(watchListId, symbols)
}
