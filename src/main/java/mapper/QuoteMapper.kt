package mapper

import app.trading.Exchange
import app.trading.MarketCategory
import app.trading.MarketPrice2
import app.trading.MarketResult
import app.trading.QuoteItem
import app.trading.QuoteResult

/** The spot and futures prices of one exchange's market list, as that exchange's quotes. */
fun MarketResult.toQuoteResult(exchange: Exchange): QuoteResult =
    QuoteResult(spot.map { it.toQuote(MarketCategory.Spot, exchange) }, future.map { it.toQuote(MarketCategory.Futures, exchange) })

private fun MarketPrice2.toQuote(market: MarketCategory, exchange: Exchange) =
    QuoteItem(symbol, price, quantity, changePercent, market, exchange)

object QuoteMapper {
    fun toQuoteResult(markets: MarketResult, exchange: Exchange): QuoteResult = markets.toQuoteResult(exchange)
}
