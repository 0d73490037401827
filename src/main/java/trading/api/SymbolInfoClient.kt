/*
 * Declares suspend lookups of one symbol's exchange limit and its price, and of every instrument
 * of a market type, keyed by symbol string.
 */
package trading.api

import app.trading.ExchangeInstrumentInfo
import app.trading.ExchangeLimit
import app.trading.MarketType

interface SymbolInfoClient {
    // Without a market type the FUTURES market is queried.
    suspend fun getSymbolInfo(symbol: String, marketType: MarketType = MarketType.FUTURES): ExchangeLimit?

    suspend fun getSymbolPrice(symbol: String, marketType: MarketType): Double?

    suspend fun getSymbolsByType(marketType: MarketType): Map<String, ExchangeInstrumentInfo>
}
