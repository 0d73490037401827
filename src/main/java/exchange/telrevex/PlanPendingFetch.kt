/*
 * Fetches pending plan orders of one plan type for a product type through the service's static
 * paged fetch helper.
 */
package exchange.telrevex

import kotlinx.coroutines.CoroutineScope

internal class PlanPendingFetch(
    private val service: TelrevexOrderService,
    private val productType: String,
    private val params: List<kotlin.Pair<String, String>>,
    private val planType: String
) : suspend (CoroutineScope) -> Any? {

    /**
     * The scope argument is unused, and the call suspends in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return TelrevexOrderService.fetchOrderPagesStatic(service, productType, "/api/v2/mix/order/orders-plan-pending", params + ("planType" to planType))
    }
}
