/*
 * Supplies order-size limits and tick sizes for exchange symbols, keeping one symbol map per
 * market type in memory. getSymbolsByType fills that map on first use while holding a mutex, and
 * pages through futures listings by cursor. A symbol missing from the map triggers a single-symbol
 * request whose result is not cached. Failed requests yield an empty map or null, while coroutine
 * cancellation is always rethrown.
 */
package app.bybit.trading

import app.trading.ExchangeInstrumentInfo
import app.trading.ExchangeLimit
import app.trading.MarketType
import app.bybit.api.InstrumentApiService
import bybit.errors.BybitExceptionMapper
import bybit.errors.toQuantityFilter
import com.selrolin.model.response.ExchangeSymbolsData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import trading.api.SymbolInfoClient

class InstrumentInfoRepository(
    private val apiService: InstrumentApiService
) : SymbolInfoClient {

    private val mutex = Mutex()
    private val cache = mutableMapOf<MarketType, Map<String, ExchangeInstrumentInfo>>()

    override suspend fun getSymbolInfo(symbol: String, type: MarketType): ExchangeLimit? {
        return getSymbolsByType(type)[symbol]?.limit ?: fetchInstrument(symbol, type)?.limit
    }

    override suspend fun getSymbolPrice(symbol: String, type: MarketType): Double? {
        // Returns the tick size rather than a market price, using the same cache-first, then
        // single-request path as getSymbolInfo.
        return getSymbolsByType(type)[symbol]?.tickSize ?: fetchInstrument(symbol, type)?.tickSize
    }

    override suspend fun getSymbolsByType(type: MarketType): Map<String, ExchangeInstrumentInfo> {
        return mutex.withLock {
            // Only a successful fetch is stored, so after a failure the next call tries again.
            // Every caller waits on the mutex while a fetch runs.
            cache[type] ?: try {
                fetchAllInstruments(type).also { cache[type] = it }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                emptyMap()
            }
        }
    }

    private suspend fun fetchInstrument(symbol: String, type: MarketType): ExchangeInstrumentInfo? {
        return try {
            val response = apiService.fetchInstrumentInfo(category = type.toCategory(), symbol = symbol)
            BybitExceptionMapper.checkInstrumentInfoResponse(response)
            // Any exception from the request or the response check becomes null. The list is
            // searched for an exact symbol match rather than taking its first item.
            response.result.list.firstOrNull { it.symbol == symbol }?.toInstrumentSpec()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun fetchAllInstruments(type: MarketType): Map<String, ExchangeInstrumentInfo> {
        val category = type.toCategory()
        val items = mutableListOf<ExchangeSymbolsData>()
        var cursor: String? = null

        // Only futures are paged; spot is fetched in a single request
        do {
            val response = apiService.fetchInstrumentInfo(
                category = category,
                limit = if (type == MarketType.FUTURES) 1000 else null,
                cursor = cursor.takeIf { type == MarketType.FUTURES }
            )
            BybitExceptionMapper.checkInstrumentInfoResponse(response)
            items += response.result.list
            // A blank cursor ends paging just as null does.
            cursor = response.result.nextPageCursor?.takeIf { it.isNotBlank() }
        } while (cursor != null && type == MarketType.FUTURES)

        // If a symbol appears on two pages, associate keeps the later entry.
        return items.associate { it.symbol to it.toInstrumentSpec() }
    }

    private fun MarketType.toCategory(): String = when (this) {
        MarketType.FUTURES -> "linear"
        MarketType.SPOT -> "spot"
    }

    /**
     * Blank base or quote coins become null, and the last two fields are always null.
     */
    private fun ExchangeSymbolsData.toInstrumentSpec(): ExchangeInstrumentInfo {
        return ExchangeInstrumentInfo(
            lotSizeFilter.toQuantityFilter(),
            priceFilter.tickSize,
            baseCoin?.takeIf { it.isNotBlank() },
            quoteCoin?.takeIf { it.isNotBlank() },
            null,
            null
        )
    }
}
