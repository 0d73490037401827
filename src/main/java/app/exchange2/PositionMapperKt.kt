/*
 * Converts Binance futures responses into the app's trading models, and folds websocket account
 * events and mark prices into lists of position responses. The list extensions never change the
 * input; they return new lists built with copy, so callers must use the result. A typical path
 * applies account updates and mark prices to the list and then maps each entry through toPosition.
 * The other converters handle leverage brackets, lot-size filters and request query strings.
 */
package app.exchange2

import app.trading.ExchangeLimit
import app.trading.LeverageBracket
import app.trading.MarginMode
import app.trading.MarketPrice2
import app.trading.Position2
import app.trading.SymbolLeverageState
import calc.calculatePnl
import calc.calculatePnlPercent
import calc.normalizePrice
import com.binance.model.response.AccountConfigUpdateResponse
import com.binance.model.response.AccountPositionUpdate
import com.binance.model.response.ExchangeFilter
import com.binance.model.response.FuturesPositionResponse
import com.binance.model.response.LeverageBracketResponse
import com.google.gson.Gson
import com.google.gson.JsonObject

fun List<FuturesPositionResponse>.mergeAccountUpdates(jsonObject: JsonObject): List<FuturesPositionResponse> {
    val positions = this
    val accountUpdate = jsonObject
    val gson = Gson()

    // A message without an "e" field, or with any other event type, falls through and returns the
    // list unchanged.
    if (accountUpdate.has("e")) {
        val eventType = accountUpdate.getAsJsonPrimitive("e").asString
        if (eventType == "ACCOUNT_UPDATE") {

            // Position updates are parsed from the nested "a" object, while the config update
            // below is parsed from the whole message.
            val updateObj = accountUpdate.getAsJsonObject("a")
            val parsed = gson.fromJson(updateObj, AccountPositionUpdate::class.java)
            val updates = parsed.positions

            return positions.map { pos ->
                var result = pos
                // Only the first update with a matching symbol and position side is applied.
                // Positions with no matching update keep their current values.
                for (candidate in updates) {
                    if (candidate.symbol != result.symbol || candidate.positionSide != result.positionSide) continue
                    result = result.copy(
                        positionAmt = candidate.positionAmt,
                        entryPrice = candidate.entryPrice,
                        marginType = candidate.marginType,
                        positionSide = candidate.positionSide
                    )
                    break
                }
                result
            }
        }

        if (eventType == "ACCOUNT_CONFIG_UPDATE") {

            val config = gson.fromJson(accountUpdate.toString(), AccountConfigUpdateResponse::class.java)
            val configUpdate = config.configUpdate

            return positions.map { pos ->
                pos.copy(
                    leverage = configUpdate.leverage.takeIf { pos.symbol == configUpdate.symbol } ?: pos.leverage
                )
            }
        }
    }

    return positions
}

fun List<FuturesPositionResponse>.applyMarkPrices(market: List<MarketPrice2>): List<FuturesPositionResponse> {

    return this.map { pos ->
        var result = pos
        // Only the first price with a matching symbol is used, and positions with no price keep
        // their current markPrice.
        for (candidate in market) {
            if (candidate.symbol != result.symbol) continue
            result = result.copy(markPrice = candidate.price)
            break
        }
        result
    }
}

fun FuturesPositionResponse.toPosition(): Position2 {

    val pos = this
    val posSide = pos.orderSide

    // Any marginType other than exactly "cross" becomes ISOLATED.
    val marginMode = if (pos.marginType == "cross") MarginMode.CROSS else MarginMode.ISOLATED

    val entryPrice = normalizePrice(pos.symbol, pos.entryPrice)
    val markPrice = normalizePrice(pos.symbol, pos.markPrice)

    // PnL is computed from the normalized prices, while the percent and the stored entry and mark
    // fields use the raw values.
    val pnlRaw = calculatePnl(pos.positionAmt, posSide, entryPrice, markPrice)
    val roePct = calculatePnlPercent(posSide, pos.entryPrice, pos.markPrice)

    val lev = pos.leverage
    val symbol = pos.symbol
    val entryPx = pos.entryPrice
    val qty = pos.positionAmt
    val markPx = pos.markPrice
    val posPnl = pnlRaw

    // The arguments are positional, so their order must match Position2's constructor.
    return Position2(symbol, entryPx, qty, markPx, posPnl, roePct,  lev, posSide, marginMode, pos.positionSide)
}

fun LeverageBracketResponse.toLeverageBrackets(): SymbolLeverageState {

    val rawBrackets = this.brackets
    val mapped = rawBrackets.map { bracket ->
        LeverageBracket(bracket.initialLeverage, bracket.notionalCap)
    }

    val symbol = this.symbol
    return SymbolLeverageState(symbol, mapped)
}

fun ExchangeFilter.toLotSizeFilter(): ExchangeLimit {

    // Throws NullPointerException if any of the three limits is missing. Binance reports no
    // separate market-order maximum here.
    val minQty = this.minQty!!
    val maxQty = this.maxQty!!
    val stepSize = this.stepSize!!

    return ExchangeLimit(minQty, maxQty, stepSize, null)
}

fun Map<String, Any>.toQueryString(): String {

    val map = this
    // Keys and values are joined without URL encoding, in map iteration order. For example,
    // {symbol=BTCUSDT, limit=5} gives "symbol=BTCUSDT&limit=5".
    val pairs = map.map { (k,v) ->
        "$k=$v"
    }
    return pairs.joinToString("&")
}
