package exchange.telrevex

import kotlinx.coroutines.flow.FlowCollector
import app.trading.MarketCategory
import app.trading.MarketPrice2
import app.trading.Symbol2

/**
 * FlowsCombiner drops null prices, so this pair adds no price to the combined result.
 */
internal class ProductCollector(private val symbol: Symbol2) {
    // Emits the symbol's market with no price yet
    suspend fun collectWith(collector: FlowCollector<Pair<MarketCategory, MarketPrice2?>>) {
        collector.emit(symbol.market to null)
    }
}
