package exchange.telrevex

import kotlinx.coroutines.flow.FlowCollector
import mapper.toQuoteResult
import app.trading.Exchange
import app.trading.MarketResult
import app.trading.QuoteResult

/**
 * Maps one for one in upstream order and tags every result as Telrevex.
 */
class ConverterCollector(private val collector: FlowCollector<QuoteResult>) :
    FlowCollector<MarketResult> {
    override suspend fun emit(value: MarketResult) {
        collector.emit(value.toQuoteResult(Exchange.Telrevex))
    }
}
