package usecase

import app.trading.QuoteItem
import app.trading.WatchListData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import trading.api.RemoteDataSource

/**
 * The current watch list with its quotes. The live quotes come from app.quotes.QuoteStore (as in
 * app.exchange.WatchListQuotes), which is not in the build yet, so the list is emitted with no
 * quotes for now.
 */
class WatchListQuotesUseCase(private val watchListRepo: RemoteDataSource) {

    fun observe(): Flow<WatchListData> =
        watchListRepo.observeAlerts().map { WatchListData(it, it.filter, emptyList<QuoteItem>()) }

    /** Asks for fresh quotes; nothing to reload while there is no quote source. */
    fun refresh() = Unit
}
