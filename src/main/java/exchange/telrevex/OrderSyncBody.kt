/*
 * Runs one sync pass for an account. Two child coroutines are started in the caller's scope, one
 * querying each order kind, and the pass suspends until both finish.
 */
package exchange.telrevex

import app.trading.AccountData2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

// Loads spot and futures orders concurrently and pairs the results as (spot, futures).
internal class OrderSyncBody(
    private val service: TelrevexOrderService,
    private val account: AccountData2
) : suspend (CoroutineScope) -> kotlin.Pair<List<TelrevexOrderService.PendingOrder>, List<TelrevexOrderService.PendingOrder>> {

    override suspend fun invoke(scope: CoroutineScope): kotlin.Pair<List<TelrevexOrderService.PendingOrder>, List<TelrevexOrderService.PendingOrder>> {
        val spot = scope.async { SpotOrderQuery(service, account).invoke(this) }
        val futures = scope.async { FuturesOrderQuery(service, account).invoke(this) }
        // Awaiting spot first does not block futures, which is already running. If either query
        // throws, its await rethrows that failure to the caller.
        return spot.await() to futures.await()
    }
}
