/*
 * Keeps a list of exchange positions current and converts positions and lot filters to the app's
 * trading types. Mark prices come from a market snapshot matched by symbol. Stream messages whose
 * topic is "position" are decoded with Gson and merged in. The list functions never modify their
 * receiver.
 */
package bybit.errors

import app.trading.ExchangeLimit
import app.trading.MarginMode
import app.trading.MarketPrice2
import app.trading.Position2
import calc.calculatePnl
import calc.calculatePnlPercent
import calc.isZero
import calc.normalizePrice
import com.selrolin.model.response.LotSizeFilter
import com.selrolin.model.response.Position
import com.selrolin.model.response.PositionLeverageStreamResponse
import com.selrolin.model.response.PositionStreamResponse
import com.selrolin.model.response.StreamPosition
import com.google.gson.Gson
import com.google.gson.JsonObject

public fun Position.withMarkPrice(marketPrice: MarketPrice2): Position = this.copy(markPrice = marketPrice.price)

/**
 * Keeps order and size: each position takes the first market entry with its symbol, and unmatched
 * ones pass through unchanged.
 */
public fun List<Position>.mergePositionsWithMarket(market: List<MarketPrice2>): List<Position> {
    val merged: MutableList<Position> = ArrayList(size)
    for (position in this) {
        val price = market.find { candidate -> candidate.symbol == position.symbol }
        merged.add(if (price != null) position.withMarkPrice(price) else position)
    }
    return merged
}

/**
 * Returns an empty list for null JSON or for any topic other than "position".
 */
public fun parsePositionLeverage(json: JsonObject?, gson: Gson) =
    if (json != null && json.has("topic") && json.getAsJsonPrimitive("topic").asString == "position") {
        gson.fromJson(json, PositionLeverageStreamResponse::class.java).data
    } else {
        emptyList()
    }

public fun List<Position>.applyPositionStream(gson: Gson, json: JsonObject?): List<Position> {
    if (json == null) return this
    if (!json.has("topic") || json.getAsJsonPrimitive("topic").asString != "position") return this
    val response: PositionStreamResponse = gson.fromJson(json, PositionStreamResponse::class.java)
    val updated: MutableList<Position> = toMutableList()
    for (position: StreamPosition in response.data) {
        // A zero size removes every entry with that symbol; otherwise the first match is replaced
        // or the position is appended. Example: [A, B] with A at size 0 and C at size 2 gives [B,
        // C].
        if (position.size.isZero(0.0)) {
            val matchesSymbol: (Position) -> Boolean = { item -> item.symbol == position.symbol }
            updated.removeIf(matchesSymbol)
        } else {
            var index: Int = -1
            var i: Int = 0
            for (item in updated) {
                if (item.symbol == position.symbol) {
                    index = i
                    break
                }
                i++
            }
            if (index >= 0) updated.set(index, position.toPosition())
            else updated.add(position.toPosition())
        }
    }
    return updated.toList()
}

public fun LotSizeFilter.toQuantityFilter(): ExchangeLimit =
    ExchangeLimit(minOrderQty, maxOrderQty, effectiveQtyStep, effectiveMaxMarketOrderQty)

public fun Position.toPositionRisk(): Position2 {
    val orderSide = this.orderSide
    // tradeMode 0 means cross and any other value means isolated; PnL uses the normalized prices,
    // while Position2 receives the raw avgPrice and markPrice.
    val marginMode = if (this.tradeMode == 0) MarginMode.CROSS else MarginMode.ISOLATED
    val entry = normalizePrice(symbol, avgPrice)
    val mark = normalizePrice(symbol, markPrice)
    val pnl = calculatePnl(size, orderSide, entry, mark)
    val pnlPct = calculatePnlPercent(orderSide, entry, mark)
    return Position2(symbol, avgPrice, size, markPrice, pnl, pnlPct, leverage, orderSide, marginMode, side.name)
}
