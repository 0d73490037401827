/*
 * Builds one order flow per account in parallel, then emits lists that combine each account's
 * latest orders, in account order.
 */
package app.balance

import app.trading.AccountData2
import app.trading.AccountOrders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

private suspend fun BinanceOrderRepository.emitCombinedOrders(
    collector: FlowCollector<List<AccountOrders>>,
    scope: CoroutineScope,
    accounts: List<AccountData2>
) {
    coroutineScope {
        val flows = accounts.map { account ->
            async {
                // Building runs in the local coroutineScope, but each built flow receives the
                // caller's scope.
                callBuildAccountFlow(account, scope)
            }
        }.awaitAll()
        // combine emits only after every account flow has emitted once, and then again whenever
        // any of them emits.
        collector.emitAll(
            combine(flows) { it.toList() }
        )
    }
}
