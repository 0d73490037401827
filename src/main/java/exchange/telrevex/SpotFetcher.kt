/*
 * Delegates spot ticker loading to the source, returning whatever fetchTickers gives for
 * MarketType.SPOT.
 */
package exchange.telrevex

import kotlinx.coroutines.CoroutineScope
import app.trading.MarketType

internal class SpotFetcher(private val source: TelrevexMarketDataSource) {
    suspend fun fetchSpot(scope: CoroutineScope) = source.fetchTickers(MarketType.SPOT)
}
