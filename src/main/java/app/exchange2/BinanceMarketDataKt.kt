package app.exchange2

import app.trading.Kline
import app.trading.MarketPrice2
import app.trading.PublicTrade
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.Date

/**
 * 将行情推送消息中的 Ticker 价格按 symbol 合并到当前列表，
 * 消息中没有价格时原样返回当前列表
 */
fun List<MarketPrice2>.mergeTickers(
    message: JsonObject,
    gson: Gson
): List<MarketPrice2> {
    val incomingPrices = StreamMessageParser.parseMarketStream(message, gson)
        ?.data
        ?.let(MarketPriceUtils::tickersToPrices)
        .orEmpty()
    if (incomingPrices.isEmpty()) return this
    // Incoming prices replace entries with the same symbol. Existing symbols keep their order, and
    // new symbols go at the end. Duplicate symbols in the current list collapse to the last one.
    val pricesBySymbol = this.associateBy { it.symbol }.toMutableMap()
    incomingPrices.forEach { pricesBySymbol[it.symbol] = it }
    return pricesBySymbol.values.toList()
}

/**
 * 将 K 线数据解析为内部 Kline 列表
 */
fun List<List<Any?>>.parseKlines(): List<Kline> =
    this.map {
        // Rows are positional. Times are cast from Double milliseconds and prices from strings, so
        // any other row shape throws.
        Kline(
            Date((it[0] as Double).toLong()),
            (it[1] as String).toDouble(),
            (it[2] as String).toDouble(),
            (it[3] as String).toDouble(),
            (it[4] as String).toDouble(),
            (it[5] as String).toDouble(),
            Date((it[6] as Double).toLong()),
            (it[7] as String).toDouble(),
        )
    }

/** The event of a combined-stream frame ({"stream":…,"data":{…}}), or the frame itself. */
private fun JsonObject.eventData(): JsonObject? =
    if (has("data") && get("data").isJsonObject) getAsJsonObject("data") else this

/** An aggTrade event as a public trade; any other frame gives null. */
fun parseTrade(message: JsonObject): PublicTrade? = runCatching {
    val data = message.eventData() ?: return null
    if (data.get("e")?.asString != "aggTrade") return null
    PublicTrade(data.get("T").asLong, data.get("p").asString.toDouble(), data.get("q").asString.toDouble())
}.getOrNull()

/** The candle of a kline event; any other frame gives null. */
fun parseKlineUpdate(message: JsonObject): Kline? = runCatching {
    val data = message.eventData() ?: return null
    if (data.get("e")?.asString != "kline") return null
    val k = data.getAsJsonObject("k")
    Kline(
        Date(k.get("t").asLong),
        k.get("o").asString.toDouble(),
        k.get("h").asString.toDouble(),
        k.get("l").asString.toDouble(),
        k.get("c").asString.toDouble(),
        k.get("v").asString.toDouble(),
        Date(k.get("T").asLong),
        k.get("q").asString.toDouble(),
    )
}.getOrNull()

/**
 * Puts a streamed candle into the list: it replaces the candle with the same open time, a newer
 * one is appended, and only the newest [limit] candles are kept.
 */
fun mergeKline(candles: List<Kline>, update: Kline, limit: Int): List<Kline> {
    val merged = candles.filter { it.openTime != update.openTime } + update
    return merged.sortedBy { it.openTime }.takeLast(limit)
}
