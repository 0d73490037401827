/*
 * Returns the open-orders snapshot straight from the client; the result may be null.
 */
package app.exchange

import app.trading.UserData2
import trading.api.OrderPairClient

class SnapshotFetcher(private val repo: OrderPairClient) {
    suspend fun fetchSnapshot(): UserData2? = repo.getOpenOrders()
}
