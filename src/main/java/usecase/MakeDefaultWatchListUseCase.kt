package usecase

import trading.api.RemoteDataSource

/** Makes a watch list the one the quotes screen shows. */
class MakeDefaultWatchListUseCase(private val watchListRepo: RemoteDataSource) {

    suspend fun setAsDefaultWatchList(watchListId: String) = watchListRepo.fetchAlerts(watchListId)
}
