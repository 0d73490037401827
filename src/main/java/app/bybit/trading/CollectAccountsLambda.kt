/*
 * Opens one order flow per account concurrently, then re-emits a single list holding each
 * account's latest AccountOrders whenever any account's flow changes.
 */
package app.bybit.trading

import app.trading.AccountOrders
import model.TradingAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

private class CollectAccountsLambda(
        private val accounts: List<TradingAccount>,
        private val gateway: BybitTradingGateway,
        private val scope: CoroutineScope
) : suspend (FlowCollector<List<AccountOrders>>) -> Unit {

    override suspend operator fun invoke(collector: FlowCollector<List<AccountOrders>>) {
        // The child scope makes this wait for every async call, and one failure cancels the
        // others.
        coroutineScope {
            val flows = accounts
                    .map { account -> async { gateway.observeOrdersStatic(account, scope) } }
                    .awaitAll()

            // combine emits only after every flow has emitted once; with no accounts nothing is
            // emitted.
            collector.emitAll(combine(flows) { array -> array.toList() })
        }
    }
}
