package exchange.telrevex

import com.google.gson.JsonObject
import trading.AccountData
import app.trading.AccountOrders

/**
 * Delegates to TelrevexOrderService.updateOrders and returns the pair it produces.
 */
class UpdateOrdersRef(val receiver: TelrevexOrderService) {
    fun updateOrders(pair: Pair<List<AccountOrders>, List<AccountData>>, update: JsonObject): Pair<List<AccountOrders>, List<AccountData>> =
        receiver.updateOrders(pair, update)
}
