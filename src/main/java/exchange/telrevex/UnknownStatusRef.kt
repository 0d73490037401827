package exchange.telrevex

import com.google.gson.JsonObject

class UnknownStatusRef(val receiver: TelrevexOrderService) {
    /**
     * Delegates the status check to TelrevexOrderService with the JSON unchanged.
     */
    fun hasUnknownOrderStatus(json: JsonObject): Boolean =
        receiver.hasUnknownOrderStatus(json)
}
