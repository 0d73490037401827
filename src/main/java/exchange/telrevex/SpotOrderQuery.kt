package exchange.telrevex

import kotlinx.coroutines.CoroutineScope
import trading.AccountData
import app.trading.MarketType

class SpotOrderQuery(
    private val service: TelrevexOrderService,
    private val account: AccountData,
) {
    /**
     * Returns the open spot orders for this account's id only.
     */
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        return service.fetchOpenOrders(account.id, MarketType.SPOT)
    }
}
