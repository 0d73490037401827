/*
 * Converts each snapshot of paired pending order lists into account orders for one account. It
 * forwards the result downstream together with the snapshot's state.
 */
package exchange.telrevex

import app.flow.filter.PrivateSnapshot
import app.trading.AccountData2
import app.trading.AccountOrders
import telrevex.toOrder
import kotlinx.coroutines.flow.FlowCollector

class PairCollector(
    private val downstream: FlowCollector<AccountOrders>,
    private val account: AccountData2,
) : FlowCollector<PrivateSnapshot<Pair<List<TelrevexOrderService.PendingOrder>, List<TelrevexOrderService.PendingOrder>>>> {
    override suspend fun emit(value: PrivateSnapshot<Pair<List<TelrevexOrderService.PendingOrder>, List<TelrevexOrderService.PendingOrder>>>) {
        // The snapshot data holds (spot orders, futures orders).
        val futures = value.data?.second.orEmpty().map { it.order.toOrder(it.conditional) }
        val spot = value.data?.first.orEmpty().map { it.order.toOrder(it.conditional) }
        // AccountOrders takes futures before spot, which is the reverse of the pair's order.
        downstream.emit(AccountOrders(account, futures, spot, value.state))
    }
}
