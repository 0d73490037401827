/*
 * Tags each incoming price, null included, with the symbol's market, one emission per input in
 * upstream order.
 */
package exchange.telrevex

import kotlinx.coroutines.flow.FlowCollector
import app.trading.MarketCategory
import app.trading.MarketPrice2
import app.trading.Symbol2

class RequestCollector(
    private val collector: FlowCollector<Pair<MarketCategory, MarketPrice2?>>,
    private val symbol: Symbol2,
) : FlowCollector<MarketPrice2?> {
    override suspend fun emit(value: MarketPrice2?) {
        collector.emit(symbol.market to value)
    }
}
