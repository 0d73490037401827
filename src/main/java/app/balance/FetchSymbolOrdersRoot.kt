/*
 * Places one symbol's order on each account concurrently, with results in account order.
 */
package app.balance

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope

private suspend fun BinanceOrderRepository.fetchSymbolOrdersRoot(
    accounts: List<String>,
    symbol: String
) = supervisorScope {
    // awaitAll still rethrows the first failure.
    accounts.map { account ->
        async { callPlaceOrderWithRecovery(symbol, account) }
    }.awaitAll()
}
