package usecase

import app.trading.WatchList
import kotlinx.coroutines.flow.Flow
import trading.api.RemoteDataSource

/** All watch lists, updated on every change. */
class GetWatchListsUseCase(private val watchListRepo: RemoteDataSource) {

    fun observeWatchLists(): Flow<List<WatchList>> = watchListRepo.observeNotifications()
}
