/*
 * Fetches the account's pending futures orders from the order service; the coroutine scope passed
 * to invoke is not used.
 */
package exchange.telrevex

import kotlinx.coroutines.CoroutineScope
import app.trading.AccountData2
import app.trading.MarketType

class FuturesOrderQuery(
    private val service: TelrevexOrderService,
    private val account: AccountData2,
) {
    suspend operator fun invoke(scope: CoroutineScope): List<TelrevexOrderService.PendingOrder> {
        return service.fetchOpenOrders(account.id, MarketType.FUTURES)
    }
}
