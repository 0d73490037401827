/*
 * Fetches, through the service's signed request helper, the futures account settings of the symbol
 * an order is about to trade.
 */
package exchange.telrevex

import com.domain.model.clean.request.OrderRequest
import com.telrevex.model.response.SymbolAccountResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Product type and margin coin are fixed, so only the USDT-margined account of the symbol is
 * queried.
 */
class FetchAccountCoroutine(
    private val service: TelrevexOrderService,
    private val accountId: String,
    private val orderRequest: OrderRequest,
) {
    /**
     * The futures account of the order's symbol: its margin and position modes.
     */
    suspend operator fun invoke(scope: CoroutineScope): SymbolAccountResponse =
        service.requests.request(
            accountId,
            "/api/v2/mix/account/account",
            listOf(
                "symbol" to orderRequest.symbol,
                "productType" to "USDT-FUTURES",
                "marginCoin" to "USDT",
            ),
            service.positionApi::getSymbolAccount,
        )
}
