package mapper

import app.trading.Exchange
import app.trading.MarketResult
import app.trading.QuoteResult

/** The spot and futures prices of one exchange's market list, as quotes. */
fun MarketResult.toQuoteResult(exchange: Exchange): QuoteResult = QuoteResult(spot, future)

object QuoteMapper {
    fun toQuoteResult(markets: MarketResult, exchange: Exchange): QuoteResult = markets.toQuoteResult(exchange)
}
