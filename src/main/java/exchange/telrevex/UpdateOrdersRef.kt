package exchange.telrevex

import com.google.gson.JsonObject
import app.trading.AccountData2
import app.trading.AccountOrders

/**
 * Delegates to TelrevexOrderService.updateOrders and returns the pair it produces.
 */
class UpdateOrdersRef(val receiver: TelrevexOrderService) {
    fun updateOrders(pair: Pair<List<AccountOrders>, List<AccountData2>>, update: JsonObject): Pair<List<AccountOrders>, List<AccountData2>> =
        receiver.updateOrders(pair, update)
}
