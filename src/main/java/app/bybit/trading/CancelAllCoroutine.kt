/*
 * Cancels a batch of orders for one account by passing each request to the store's
 * cancelOrderStatic, returning one result per request in input order.
 */
package app.bybit.trading

import app.trading.MarketType
import app.trading.OrderResult2
import com.domain.model.clean.request.CancelOrderRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class CancelAllCoroutine(private val requests: List<CancelOrderRequest>, private val store: ExpiredApiKeyStore, private val accountId: String) {
    // Concurrent cancels when any request is outside spot; spot-only batches run one by one
    suspend fun runCoroutine(scope: CoroutineScope): List<OrderResult2> =
        if (requests.any { it.market != MarketType.SPOT })
            requests.map { scope.async { store.cancelOrderStatic(accountId, it) } }.awaitAll()
        else
            requests.map { store.cancelOrderStatic(accountId, it) }
}
