package exchange.telrevex

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.trading.MarketResult
import app.trading.QuoteResult

/**
 * Cold wrapper: each MarketResult becomes exactly one Telrevex QuoteResult, only while collected.
 */
class ConvertedFlow(private val upstream: Flow<MarketResult>) : Flow<QuoteResult> {
    override suspend fun collect(collector: FlowCollector<QuoteResult>) {
        upstream.collect(ConverterCollector(collector))
    }
}
