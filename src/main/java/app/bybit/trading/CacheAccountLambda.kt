/*
 * Stores each AccountOrders result it receives in the gateway's orderLocks, keyed by the account's
 * id.
 */
package app.bybit.trading

import app.trading.AccountOrders
import model.TradingAccount

private class CacheAccountLambda(
        private val gateway: BybitTradingGateway,
        private val account: TradingAccount
) : suspend (AccountOrders) -> Unit {

    override suspend operator fun invoke(result: AccountOrders) {
        gateway.orderLocks.put(account.id, result)
    }
}
