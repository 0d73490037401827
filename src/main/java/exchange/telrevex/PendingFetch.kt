/*
 * Fetches pending futures orders for one product type and status through the service's static
 * paged fetch helper.
 */
package exchange.telrevex

import kotlinx.coroutines.CoroutineScope

internal class PendingFetch(
    private val service: TelrevexOrderService,
    private val productType: String,
    private val params: List<kotlin.Pair<String, String>>,
    private val status: String
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // The status pair is appended even if params already hold one.
        return TelrevexOrderService.fetchOrderPagesStatic(service, productType, "/api/v2/mix/order/orders-pending", params + ("status" to status))
    }
}
