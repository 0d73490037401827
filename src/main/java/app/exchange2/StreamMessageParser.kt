package app.exchange2

import com.binance.model.response.MarketStreamResponse
import com.binance.model.response.OrderUpdate
import com.binance.model.response.OrderUpdateResponse
import com.google.gson.Gson
import com.google.gson.JsonObject

/** Reads Binance socket frames; anything that is not the expected event gives null. */
object StreamMessageParser {
    private val gson = Gson()

    /** The order of an ORDER_TRADE_UPDATE user-data event. */
    fun parseOrderUpdate(json: JsonObject): OrderUpdate? = runCatching {
        if (json.get("e")?.asString != "ORDER_TRADE_UPDATE") return null
        gson.fromJson(json, OrderUpdateResponse::class.java).orderUpdate
    }.getOrNull()

    /** A combined-stream ticker frame ({"stream":…,"data":[…]}). */
    fun parseMarketStream(json: JsonObject, gson: Gson): MarketStreamResponse? = runCatching {
        if (json.get("data")?.isJsonArray != true) return null
        gson.fromJson(json, MarketStreamResponse::class.java)
    }.getOrNull()
}
