/*
 * Creates the futures and spot order flows for one account concurrently, passing ordersScope
 * through to both factories. It then builds an AccountOrders from each pair of futures and spot
 * values, with their connection states merged, and emits those into the given collector. Each
 * emitted snapshot is also stored in repo.ordersByKey.
 */
package app.balance

import app.trading.AccountData2
import app.trading.AccountOrders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import ja.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ma.emitAll
import ma.k_2

internal class OrderSubmitCoroutine(
    private val repo: BinanceOrderRepository,
    private val account: AccountData2
) {
    suspend fun runWith(scope: CoroutineScope, flowCollector: FlowCollector<AccountOrders>, ordersScope: CoroutineScope) {
        val futuresFlow: Deferred<Flow<OrdersSnapshot>> = scope.async {
            repo.callCreateFuturesOrderFlow(account, ordersScope)
        }
        val spotFlow: Deferred<Flow<OrdersSnapshot>> = scope.async {
            repo.callSpotOrdersFlow(account, ordersScope)
        }
        // Both factories are already started before either await, so their creation overlaps.
        val futures = futuresFlow.await()
        val spot = spotFlow.await()
        // Merge both markets into one snapshot and cache it per account
        val combined = k_2.l(futures, spot) { futuresResult, spotResult ->
            val connection = ConnectionStateMerger.merge(futuresResult.connection, spotResult.connection)
            val result = AccountOrders(account, futuresResult.orders, spotResult.orders, connection)
            // Each new combined value overwrites the entry for this account id, so the map holds
            // the most recent snapshot.
            repo.ordersByKey[account.id] = result
            result
        }
        flowCollector.emitAll(combined)
    }
}
