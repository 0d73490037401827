package trading.api

import app.trading.ErrorHistoryItem
import kotlinx.coroutines.flow.Flow

/**
 * Every method suspends except observeCandlesSince, which returns an Flow directly and takes no
 * continuation.
 */
interface MarketDataApi {
    suspend fun cancelOrderData(item: ErrorHistoryItem)

    suspend fun fetchCandles(accountId: String?, since: Long)

    suspend fun fetchCandlesSince(accountId: String, since: Long)

    suspend fun fetchMarketStatus()

    suspend fun fetchOrderData(item: ErrorHistoryItem)

    suspend fun fetchServerTime(time: Long)

    fun observeCandlesSince(accountId: String?, since: Long): Flow<List<ErrorHistoryItem>>

    suspend fun submitOrderData(item: ErrorHistoryItem)
}
