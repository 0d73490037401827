/*
 * Cold Flow that collects the price upstream anew on every collect, pairing each price with the
 * symbol's market through a RequestCollector, the pair type CombinedFlow combines.
 */
package exchange.telrevex

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.trading.MarketCategory
import app.trading.MarketPrice2
import app.trading.Symbol2

class RequestFlow(
    private val upstream: Flow<MarketPrice2?>,
    private val symbol: Symbol2,
) : Flow<Pair<MarketCategory, MarketPrice2?>> {
    override suspend fun collect(collector: FlowCollector<Pair<MarketCategory, MarketPrice2?>>) {
        upstream.collect(RequestCollector(collector, symbol))
    }
}
