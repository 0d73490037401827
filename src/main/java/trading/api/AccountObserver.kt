/*
 * Declares a stream of order-book values for one symbol and market type.
 */
package trading.api

import app.trading.MarketType
import app.trading.OrderBook2
import kotlinx.coroutines.flow.Flow

interface AccountObserver {
    fun observeAccount(symbol: String, market: MarketType): Flow<OrderBook2>
}
