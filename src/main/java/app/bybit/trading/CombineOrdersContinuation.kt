/*
 * Runs the three open-order fetches as async children of the caller's scope, so they overlap in
 * time. A failure in any one of them surfaces at its await and ends the call before anything is
 * merged. Only the two linear results are concatenated; the spot result is passed to AccountOrders
 * separately.
 */
package app.bybit.trading

import app.trading.AccountData2
import app.trading.AccountOrders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Fetches spot, linear USDT and linear USDC open orders in parallel and merges them into [AccountOrders].
 */

internal class CombineOrdersContinuation(
    private val account: AccountData2,
    private val gateway: BybitTradingGateway,
) {
    suspend fun invokeCreate(scope: CoroutineScope): AccountOrders {
        val spotDeferred = scope.async { gateway.fetchOpenOrders(account, "spot", null) }
        val linearUsdtDeferred = scope.async { gateway.fetchOpenOrders(account, "linear", "USDT") }
        val linearUsdcDeferred = scope.async { gateway.fetchOpenOrders(account, "linear", "USDC") }
        val combined = linearUsdtDeferred.await() + linearUsdcDeferred.await()
        val merged = AccountOrders(account, combined.toList(), spotDeferred.await())
        // This line is reached only after all three awaits return without throwing, so the REST
        // order error source is cleared only after a complete refresh.
        gateway.runtimeErrorTracker.dropSource(account.id, "bybit.orders.rest")
        return merged
    }
}
