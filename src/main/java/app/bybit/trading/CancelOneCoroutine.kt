/*
 * Cancels one order for one account by handing the request straight to the store's
 * cancelOrderStatic and returning its result.
 */
package app.bybit.trading

import app.trading.OrderResult2
import com.domain.model.clean.request.CancelOrderRequest
import kotlinx.coroutines.CoroutineScope

class CancelOneCoroutine(private val store: ExpiredApiKeyStore, private val accountId: String, private val request: CancelOrderRequest) {
    suspend fun runCoroutine(scope: CoroutineScope): OrderResult2 = store.cancelOrderStatic(accountId, request)
}
