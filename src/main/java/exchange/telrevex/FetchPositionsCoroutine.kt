/*
 * Fetches, through the service's signed request helper, the account's open futures positions.
 */
package exchange.telrevex

import com.telrevex.model.response.PositionResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Only the fixed USDT-FUTURES product type is queried, so positions of other product types are not
 * returned.
 */
class FetchPositionsCoroutine(
    private val service: TelrevexOrderService,
    private val accountId: String,
) {
    /**
     * All USDT futures positions of the account.
     */
    suspend operator fun invoke(scope: CoroutineScope): List<PositionResponse> =
        service.requests.request(
            accountId,
            "/api/v2/mix/position/all-position",
            listOf("productType" to "USDT-FUTURES"),
            service.positionApi::getPositions,
        )
}
