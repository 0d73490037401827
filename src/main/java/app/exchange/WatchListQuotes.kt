/*
 * Combines the remote alert stream with shared quote snapshots into watch-list data, narrowing the
 * quotes to the filter's symbols when the alert filter is a symbol list.
 */
package app.exchange

import app.quotes.QuoteStore
import app.trading.SymbolFilter.SymbolList
import app.trading.WatchListData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import trading.api.RemoteDataSource

class WatchListQuotes(
    private val sharedQuotesSource: QuoteStore,
    private val watchListRepo: RemoteDataSource
) {
    fun observeWatchList(scope: CoroutineScope): Flow<WatchListData> {
        return watchListRepo.observeAlerts().combine(sharedQuotesSource.observeSnapshots()) { alerts, quotes ->
            val filteredQuotes = when (val filter = alerts.filter) {
                is SymbolList -> {
                    // The ids go into a set so each quote's key check is a hash lookup. Quotes
                    // whose uniqueKey matches no id are dropped, so an empty symbol list drops
                    // every quote.
                    val allowedSymbolIds = filter.symbols.mapTo(mutableSetOf()) { it.id }
                    quotes.filter { it.uniqueKey() in allowedSymbolIds }
                }
                // AllSymbols
                else -> quotes
            }

            WatchListData(
                alerts,
                alerts.filter,
                filteredQuotes
            )
        }
    }

    fun refresh() {
        sharedQuotesSource.refresh()
    }
}
