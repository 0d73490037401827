/*
 * Fetches one page of past candles for a symbol. It routes the call to the client for the symbol's
 * exchange and sizes the request by that exchange's page limit. fetchCandles asks for candles
 * ending just before endTime and flags whether the page came back full. matchesLimit checks a
 * caller's limit against its own rule, where ByBit gives 200 for spot and 500 for other markets.
 */
package app.exchange

import app.trading.Exchange
import app.trading.MarketCategory
import app.trading.Symbol2
import app.trading.TradingChartHistoryPage
import com.domain.model.clean.request.CandleInterval
import trading.api.CandleClient

class CandleSource(
    private val binanceMarket: CandleClient,
    private val byBitMarket: CandleClient,
    private val telrevexRepo: CandleClient,
) {

    /**
     * Page size per exchange: Binance 500, ByBit and Telrevex 200.
     */
    private fun limitFor(symbol: Symbol2): Int = when (symbol.exchange) {
        Exchange.Binance -> 500
        Exchange.ByBit, Exchange.Telrevex -> 200
    }

    /**
     * The when has no else branch, so a new Exchange value will not compile until it is handled
     * here and in limitFor.
     */
    private fun marketFor(symbol: Symbol2): CandleClient = when (symbol.exchange) {
        Exchange.Binance -> binanceMarket
        Exchange.ByBit -> byBitMarket
        Exchange.Telrevex -> telrevexRepo
    }

    // Telrevex and ByBit spot use 200, everything else 500
    fun matchesLimit(symbol: Symbol2, initialLimit: Int): Boolean =
        initialLimit == if (symbol.exchange == Exchange.Telrevex ||
            (symbol.exchange == Exchange.ByBit && symbol.market == MarketCategory.Spot)
        ) 200 else 500

    suspend fun fetchCandles(
        symbol: Symbol2,
        interval: CandleInterval,
        endTime: Long,
    ): TradingChartHistoryPage {
        val market = marketFor(symbol)
        val limit = limitFor(symbol)
        // Passing endTime - 1 (for example 1000 becomes 999) keeps a candle stamped exactly at
        // endTime out of the requested range.
        val result = market.fetchCandleSeries(
            symbol,
            interval,
            limit,
            endTime = endTime - 1
        )
        // The flag is true only when the page is exactly as long as the limit, e.g. 200 candles
        // for ByBit; any shorter page gives false.
        return TradingChartHistoryPage(result, result.kline.size == limit)
    }
}
