/*
 * Merges the per-market price flows into one QuoteResult stream: combine emits only after every
 * flow has produced a value, then again whenever any flow updates, using each flow's latest pair.
 */
package exchange.telrevex

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import app.trading.MarketCategory
import app.trading.MarketPrice2
import app.trading.QuoteResult

class CombinedFlow(private val flows: Array<Flow<Pair<MarketCategory, MarketPrice2?>>>) : Flow<QuoteResult> {
    override suspend fun collect(collector: FlowCollector<QuoteResult>) =
        combine(flows.asList()) { FlowsCombiner().combineFlows(it) }
            .collect(collector)
}
