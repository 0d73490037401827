package app.exchange2

import app.trading.Kline
import app.trading.MarketPrice2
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
            openTime = Date((it[0] as Double).toLong()),
            open = (it[1] as String).toDouble(),
            high = (it[2] as String).toDouble(),
            low = (it[3] as String).toDouble(),
            close = (it[4] as String).toDouble(),
            volume = (it[5] as String).toDouble(),
            closeTime = Date((it[6] as Double).toLong()),
            quoteVolume = (it[7] as String).toDouble(),
        )
    }
