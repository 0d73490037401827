/*
 * Forwards the watch list id to watchListRepo.fetchNotification and returns that call's result.
 */
package usecase

import trading.api.RemoteDataSource

/** Deletes a watch list. */
class DeleteWatchListUseCase(private val watchListRepo: RemoteDataSource) {

    suspend fun removeWatchList(watchListId: String) = watchListRepo.fetchNotification(watchListId)
}
