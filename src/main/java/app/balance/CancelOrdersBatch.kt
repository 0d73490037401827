/*
 * Cancels a batch of orders for one symbol concurrently, with one task per request.
 */
package app.balance

import com.domain.model.clean.request.CancelOrderRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Results keep the request order, and awaitAll rethrows the first failure.
 */
private suspend fun BinanceOrderRepository.cancelOrdersBatch(
    scope: CoroutineScope,
    requests: List<CancelOrderRequest>,
    symbol: String
) = requests.map { request ->
    scope.async { callCancelOrderInternal(symbol, request) }
}.awaitAll()
