/*
 * Serves instrument metadata for each market type, loading it from the instrument API and caching
 * it for five minutes per market. Both single-symbol lookups go through getSymbolsByType, which
 * holds a mutex across the check, fetch and store, so concurrent callers wait instead of fetching
 * twice.
 */
package exchange.telrevex

import app.telrevex.api.InstrumentApi
import app.trading.ExchangeInstrumentInfo
import app.trading.ExchangeLimit
import app.trading.MarketType
import telrevex.TelrevexErrorMapper
import telrevex.productTypeParams
import telrevex.toInstrument
import com.telrevex.exception.TelrevexApiException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import trading.api.SymbolInfoClient

class TelrevexInstrumentProvider(
    private val api: InstrumentApi,
) : SymbolInfoClient {
    private val mutex = Mutex()
    /**
     * The Long is the System.nanoTime reading taken before the load; the inner map is keyed by
     * symbol.
     */
    private val cache = mutableMapOf<MarketType, Pair<Long, Map<String, ExchangeInstrumentInfo>>>()

    /**
     * Null when the symbol is absent from the filtered map.
     */
    override suspend fun getSymbolInfo(symbol: String, marketType: MarketType): ExchangeLimit? =
        getSymbolsByType(marketType)[symbol]?.limit

    override suspend fun getSymbolPrice(symbol: String, marketType: MarketType): Double? =
        getSymbolsByType(marketType)[symbol]?.tickSize

    override suspend fun getSymbolsByType(marketType: MarketType): Map<String, ExchangeInstrumentInfo> =
        mutex.withLock {
            // nanoTime is monotonic, so wall-clock changes don't shift expiry; five minutes is
            // 300,000,000,000 ns.
            val now = System.nanoTime()
            val cached = cache[marketType]
            // Cached instruments are reused for five minutes.
            if (cached != null && now - cached.first < 5 * 60 * 1_000_000_000L) {
                return cached.second
            }

            // Every non-spot market type uses the contracts endpoint.
            val path = if (marketType == MarketType.SPOT) {
                "api/v2/spot/public/symbols"
            } else {
                "api/v2/mix/market/contracts"
            }
            val response = api.getInstruments(path, productTypeParams(marketType)).also {
                TelrevexErrorMapper.checkResponse(it, marketType)
            }
            // Null data throws before the cache is written, so the next call refetches; for
            // duplicate symbols, associate keeps the last.
            val loaded = (response.data ?: throw TelrevexApiException(
                null,
                "Missing Telrevex instruments",
            ))
                .filter { info -> info.status == "online" || info.status == "normal" }
                .associate { info -> info.symbol to info.toInstrument() }
            cache[marketType] = now to loaded
            loaded
        }
}
