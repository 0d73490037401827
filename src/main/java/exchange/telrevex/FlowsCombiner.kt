/*
 * Splits the latest market and price pairs into spot and futures lists and wraps them as a
 * Telrevex quote.
 */
package exchange.telrevex

import mapper.toQuoteResult
import app.trading.Exchange
import app.trading.MarketCategory
import app.trading.MarketPrice2
import app.trading.MarketResult
import app.trading.QuoteResult

class FlowsCombiner {
    fun combineFlows(os: Array<Pair<MarketCategory, MarketPrice2?>>): QuoteResult {
        // Null prices are dropped; for example (Spot,a), (Futures,null), (Spot,b) gives spot [a,b]
        // and empty futures.
        val spot = os.filter { it.first == MarketCategory.Spot }.mapNotNull { it.second }
        val futures = os.filter { it.first == MarketCategory.Futures }.mapNotNull { it.second }

        return MarketResult(spot, futures).toQuoteResult(Exchange.Telrevex)
    }
}
