/*
 * Declares order operations for an account: placing spot and other orders, cancelling all orders,
 * cancelling by request list or symbol list, closing by symbol list, and observing orders across
 * accounts.
 */
package trading.api

import app.trading.AccountData2
import app.trading.AccountOrders
import app.trading.OrderResult2
import app.trading.OrderStatus
import com.domain.model.clean.request.CancelOrderRequest
import com.domain.model.clean.request.OrderRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * placeOrder and placeSpotOrder take the request before the string. The list-based cancel and close
 * calls take the string first.
 */
interface OrderClient {
    suspend fun cancelAllOrders(accountId: String)

    /**
     * The batch calls return a list of results rather than a single status.
     */
    suspend fun cancelOrders(accountId: String, orders: List<CancelOrderRequest>): List<OrderResult2>

    suspend fun cancelOrdersById(accountId: String, symbols: List<String>): List<OrderResult2>

    suspend fun closeOrders(accountId: String, symbols: List<String>): List<OrderResult2>

    suspend fun placeSpotOrder(request: OrderRequest, accountId: String): OrderStatus

    /**
     * Does not suspend; it takes the account list and a scope and returns a Flow of per-account
     * order lists.
     */
    fun observeOrders(accountData: List<AccountData2>, scope: CoroutineScope): Flow<List<AccountOrders>>

    suspend fun placeOrder(request: OrderRequest, accountId: String): OrderStatus
}
