/*
 * Passes a watch list's id and new name straight to the data source.
 */
package app.exchange

import trading.api.RemoteDataSource

/** Renames a watch list. */
class EditWatchListsUseCase(private val watchListRepo: RemoteDataSource) {

    suspend fun editWatchList(id: String, name: String) = watchListRepo.fetchAlertsForSymbol(id, name)
}
