package usecase

import trading.api.RemoteDataSource

/** Removes symbols, by id, from a watch list. */
class RemoveSymbolsFromWatchListUseCase(private val watchListRepo: RemoteDataSource) {

    suspend fun removeSymbols(watchListId: String, symbolIds: List<String>) =
        watchListRepo.fetchNotifications(watchListId, symbolIds)
}
