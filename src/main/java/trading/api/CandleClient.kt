/*
 * Declares candle and quote access for a symbol: a one-shot series fetch bounded by limit and end
 * time, streams of candles, trades and quotes, and a cache reset.
 */
package trading.api

import app.trading.KlineData
import app.trading.PublicTrade
import app.trading.QuoteResult
import app.trading.Symbol2
import com.domain.model.clean.request.CandleInterval
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * clearCache returns immediately. Fetches suspend, and the observe methods return Flow without
 * suspending.
 */
interface CandleClient {
    fun clearCache()

    suspend fun fetchCandleSeries(symbol: Symbol2, interval: CandleInterval, limit: Int, endTime: Long): KlineData

    /**
     * The elements are nullable, so collectors must handle a null trade.
     */
    fun observeCandleSeries(symbol: Symbol2): Flow<PublicTrade?>

    fun observeCandles(symbol: Symbol2, interval: CandleInterval, limit: Int): Flow<KlineData>

    fun observeSymbols(scope: CoroutineScope): Flow<QuoteResult>
}
