package app.exchange

import trading.api.RemoteDataSource

/** Creates a watch list (as AppModule builds it, on the watch list repository). */
class OrderEventLogger(private val watchListRepo: RemoteDataSource) {

    /** Returns the new watch list's id. */
    suspend fun create(name: String): String = watchListRepo.fetchAlert(name)
}
