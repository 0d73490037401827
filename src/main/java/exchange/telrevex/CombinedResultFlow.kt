package exchange.telrevex

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import app.trading.AccountOrders

/**
 * Emits nothing until every flow has emitted at least once, then re-emits on any change.
 */
class CombinedResultFlow(
    private val flow: Array<Flow<AccountOrders>>,
) : Flow<List<AccountOrders>> {
    override suspend fun collect(collector: FlowCollector<List<AccountOrders>>) {
        // Emits the latest value of every flow together as a list
        combine(*flow) { it.toList() }.collect(collector)
    }
}
