/*
 * Emits one empty order list when there are no accounts; for any non-empty list it emits nothing.
 */
package app.bybit.trading

import app.trading.AccountOrders
import model.TradingAccount
import kotlinx.coroutines.flow.FlowCollector

private class EmptyListLambda(private val accounts: List<TradingAccount>) : suspend (FlowCollector<List<AccountOrders>>) -> Unit {

    override suspend operator fun invoke(collector: FlowCollector<List<AccountOrders>>) {
        if (accounts.isEmpty()) { collector.emit(emptyList()) }
    }
}
