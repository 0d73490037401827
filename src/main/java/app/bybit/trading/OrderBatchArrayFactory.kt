package app.bybit.trading

import app.trading.AccountOrders
import kotlinx.coroutines.flow.Flow

/**
 * Creates the result array for combining order flows, one slot per flow.
 */

class OrderBatchArrayFactory(private val flows: Array<Flow<*>>) : () -> Array<AccountOrders?> {
    /**
     * One slot per flow, all starting null until that flow emits.
     */
    override fun invoke(): Array<AccountOrders?> = arrayOfNulls(flows.size)
}
