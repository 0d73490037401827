/*
 * Caches spot and futures symbol filters per market type, fetched from each market's exchange-info
 * endpoint. getSymbolsByType holds a mutex and returns the cached map, or calls loadFilters, which
 * builds one ExchangeInstrumentInfo per symbol via buildSymbolFilters. The two lookup methods
 * index that map by symbol name.
 */
package app.balance

import app.binance.api.FuturesApi
import app.binance.api.SpotApi
import com.binance.model.response.ExchangeSymbolsData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import app.exchange2.toLotSizeFilter
import app.trading.ExchangeInstrumentInfo
import app.trading.ExchangeLimit
import app.trading.MarketType
import trading.api.SymbolInfoClient

class ExchangeFilterCache(
    private val futuresApi: FuturesApi,
    private val spotApi: SpotApi
) : SymbolInfoClient {

    /**
     * Serializes cache checks and loads, and is held across the suspending fetch, so concurrent
     * callers for one market wait for a single network load.
     */
    private val mutex = Mutex()

    private val cache = mutableMapOf<MarketType, Map<String, ExchangeInstrumentInfo>>()

    private suspend fun loadFilters(type: MarketType): Map<String, ExchangeInstrumentInfo> {
        val symbols = when (type) {
            MarketType.FUTURES -> futuresApi.getExchangeInfo().symbols
            MarketType.SPOT -> spotApi.getExchangeInfo().symbols
        }

        // If a symbol name appears twice, associate keeps the last entry.
        return symbols.associate { symbol ->
            symbol.symbol to symbol.buildSymbolFilters(type)
        }
    }

    /**
     * Futures quantity limits come from the market-order lot filter, while spot quantity limits
     * come from the general lot filter.
     */
    private fun filterTypeFor(type: MarketType): String {
        return when (type) {
            MarketType.FUTURES -> "MARKET_LOT_SIZE"
            MarketType.SPOT -> "LOT_SIZE"
        }
    }

    private fun ExchangeSymbolsData.buildSymbolFilters(type: MarketType): ExchangeInstrumentInfo {
        // A missing filter gives null rather than failing the whole load.
        val quantityFilter = filters
            .firstOrNull { filter -> filter.filterType == filterTypeFor(type) }
            ?.toLotSizeFilter()

        val priceFilter = filters
            .firstOrNull { filter -> filter.filterType == "PRICE_FILTER" }
            ?.tickSize

        return ExchangeInstrumentInfo(
            quantityFilter,
            priceFilter,
            baseAsset,
            quoteAsset,
            null,
            null,
        )
    }

    override suspend fun getSymbolInfo(
        symbol: String,
        marketType: MarketType
    ): ExchangeLimit? {
        // An unknown symbol gives null, and so does any symbol after a failed load leaves the map
        // empty.
        return getSymbolsByType(marketType)[symbol]?.limit
    }

    override suspend fun getSymbolPrice(
        symbol: String,
        marketType: MarketType
    ): Double? {
        // Returns the symbol's PRICE_FILTER tick size, not a traded price.
        return getSymbolsByType(marketType)[symbol]?.tickSize
    }

    override suspend fun getSymbolsByType(marketType: MarketType): Map<String, ExchangeInstrumentInfo> {
        mutex.lock()

        return try {
            // A failed load yields an empty map and is not cached.
            cache[marketType] ?: try {
                loadFilters(marketType).also { filters ->
                    cache[marketType] = filters
                }
            } catch (exception: CancellationException) {
                // Cancellation is rethrown so the coroutine stops instead of returning an empty
                // map, and the finally block still unlocks the mutex.
                throw exception
            } catch (exception: Exception) {
                emptyMap()
            }
        } finally {
            mutex.unlock()
        }
    }

    companion object
}
