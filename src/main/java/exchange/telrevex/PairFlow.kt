/*
 * Presents a flow of paired order snapshots as a cold flow of account orders. Each collect
 * subscribes to the source and converts every element through PairCollector.
 */
package exchange.telrevex

import app.flow.filter.PrivateSnapshot
import app.trading.AccountData2
import app.trading.AccountOrders
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PairFlow(
    private val source: Flow<PrivateSnapshot<Pair<List<TelrevexOrderService.PendingOrder>, List<TelrevexOrderService.PendingOrder>>>>,
    private val account: AccountData2,
) : Flow<AccountOrders> {
    override suspend fun collect(collector: FlowCollector<AccountOrders>) { source.collect(PairCollector(collector, account)) }
}
