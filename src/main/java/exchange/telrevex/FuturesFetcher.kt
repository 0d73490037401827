/*
 * Delegates futures ticker loading to the source, returning whatever fetchTickers gives for
 * MarketType.FUTURES.
 */
package exchange.telrevex

import kotlinx.coroutines.CoroutineScope
import app.trading.MarketType

internal class FuturesFetcher(private val source: TelrevexMarketDataSource) {
    suspend fun fetchFutures(scope: CoroutineScope) = source.fetchTickers(MarketType.FUTURES)
}
