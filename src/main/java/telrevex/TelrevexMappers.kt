package telrevex

import app.trading.ExchangeInstrumentInfo
import app.trading.ExchangeLimit
import app.trading.Kline
import app.trading.MarginMode
import app.trading.MarketCategory
import app.trading.MarketPrice2
import app.trading.MarketType
import app.trading.Order
import app.trading.OrderType
import app.trading.OrderSide
import app.trading.Position2
import com.domain.model.clean.request.CandleInterval
import com.telrevex.model.response.InstrumentInfo
import com.telrevex.model.response.OrderResponse
import com.telrevex.model.response.PositionResponse
import com.telrevex.model.response.Ticker
import java.math.BigDecimal
import java.util.Date

/** Telrevex markets: futures are the USDT-margined contracts, everything else is spot. */
fun MarketCategory.toMarketType(): MarketType =
    if (this == MarketCategory.Futures) MarketType.FUTURES else MarketType.SPOT

/** Futures endpoints need the product type; spot ones take none. */
fun productTypeParams(marketType: MarketType): Map<String, String> =
    if (marketType == MarketType.FUTURES) mapOf("productType" to "USDT-FUTURES") else emptyMap()

/** A ticker without a parseable last price yields null; change24h is a ratio and becomes a percentage. */
fun Ticker.toTickerSnapshot(): MarketPrice2? {
    val price = lastPr?.toDoubleOrNull() ?: return null
    return MarketPrice2(
        symbol,
        price,
        (change24h?.toDoubleOrNull() ?: 0.0) * 100,
        quoteVolume?.toDoubleOrNull() ?: 0.0,
    )
}

/** REST granularity: spot spells minutes "min" and days "day", futures use "m", "H" and "D". */
fun CandleInterval.toNativeInterval(marketType: MarketType): String {
    val spot = marketType == MarketType.SPOT
    return when (this) {
        CandleInterval.M1 -> if (spot) "1min" else "1m"
        CandleInterval.M5 -> if (spot) "5min" else "5m"
        CandleInterval.M15 -> if (spot) "15min" else "15m"
        CandleInterval.M30 -> if (spot) "30min" else "30m"
        CandleInterval.H1 -> if (spot) "1h" else "1H"
        CandleInterval.H4 -> if (spot) "4h" else "4H"
        CandleInterval.D1 -> if (spot) "1day" else "1D"
        CandleInterval.W1 -> if (spot) "1week" else "1W"
        CandleInterval.MN1 -> if (spot) "1M" else "1M"
        else -> error("Telrevex has no native $this candles")
    }
}

/** Socket candle channel, for example candle1m or candle1H. */
fun CandleInterval.toChannelName(): String = "candle" + when (this) {
    CandleInterval.M1 -> "1m"
    CandleInterval.M5 -> "5m"
    CandleInterval.M15 -> "15m"
    CandleInterval.M30 -> "30m"
    CandleInterval.H1 -> "1H"
    CandleInterval.H4 -> "4H"
    CandleInterval.D1 -> "1D"
    CandleInterval.W1 -> "1W"
    CandleInterval.MN1 -> "1M"
    else -> error("Telrevex has no $this candle channel")
}

/** A candle row: open time (ms), open, high, low, close, base volume, quote volume. */
fun List<String>.toCandle(interval: CandleInterval): Kline {
    val openTime = this[0].toLong()
    return Kline(
        Date(openTime),
        this[1].toDouble(),
        this[2].toDouble(),
        this[3].toDouble(),
        this[4].toDouble(),
        this[5].toDouble(),
        Date(openTime + interval.durationMs - 1),
        getOrNull(6)?.toDoubleOrNull() ?: 0.0,
    )
}

/** Joins hourly candles into two-hour candles that open on even hours (UTC). */
fun List<Kline>.aggregateTwoHourCandles(): List<Kline> {
    val span = CandleInterval.H2.durationMs
    return groupBy { it.openTime.time / span }.toSortedMap().map { (bucket, candles) ->
        val ordered = candles.sortedBy { it.openTime }
        Kline(
            Date(bucket * span),
            ordered.first().openPrice,
            ordered.maxOf { it.highPrice },
            ordered.minOf { it.lowPrice },
            ordered.last().closePrice,
            ordered.sumOf { it.volume },
            Date(bucket * span + span - 1),
            ordered.sumOf { it.quoteAssetVolume },
        )
    }
}

/** A held position, priced at [price] when one is known and at the exchange's mark price otherwise. */
fun PositionResponse.toPosition(price: Double? = null): Position2 {
    val side = if (holdSide == "short") OrderSide.SELL else OrderSide.BUY
    val entry = openPriceAvg.toDouble()
    val size = total.toDouble()
    val mark = price ?: markPrice?.toDoubleOrNull() ?: entry
    val direction = if (side == OrderSide.BUY) 1.0 else -1.0
    val pnl = (if (price == null) unrealizedPL?.toDoubleOrNull() else null) ?: ((mark - entry) * size * direction)
    val pnlPercent = if (entry == 0.0) 0.0 else (mark - entry) / entry * 100 * direction
    return Position2(
        symbol,
        entry,
        size,
        mark,
        pnl,
        pnlPercent,
        leverage.toDouble().toInt(),
        side,
        if (marginMode == "crossed") MarginMode.CROSS else MarginMode.ISOLATED,
        holdSide,
    )
}

/**
 * The quote asset is read off the symbol; the price step from the price decimals (times a
 * contract's priceEndStep), the quantity step from a contract's sizeMultiplier or the quantity
 * decimals.
 */
fun InstrumentInfo.toInstrument(): ExchangeInstrumentInfo {
    val quote = listOf("USDT", "USDC", "BTC", "ETH").firstOrNull { symbol.endsWith(it) && symbol.length > it.length }
    val tick = pricePrecision?.toIntOrNull()?.let { BigDecimal(priceEndStep ?: "1").movePointLeft(it).toDouble() }
    val step = sizeMultiplier?.toDoubleOrNull() ?: quantityPrecision?.toIntOrNull()?.let { BigDecimal.ONE.movePointLeft(it).toDouble() }
    return ExchangeInstrumentInfo(
        ExchangeLimit(minTradeAmount?.toDoubleOrNull() ?: 0.0, Double.MAX_VALUE, step ?: 0.0, null),
        tick,
        quote?.let { symbol.removeSuffix(it) } ?: symbol,
        quote ?: "",
        minTradeUSDT?.toDoubleOrNull(),
        quotePrecision?.toIntOrNull(),
    )
}

/**
 * An open order of the account; [conditional] marks plan (trigger) orders. Profit plans are
 * take-profit orders, other plans stop orders (stop-limit when they carry a price).
 */
fun OrderResponse.toOrder(conditional: Boolean): Order {
    val orderPrice = price?.toDoubleOrNull() ?: 0.0
    val type = when {
        !conditional -> OrderType.Limit.instance
        planType == "profit_plan" || planType == "pos_profit" -> OrderType.TakeProfit.instance
        orderType == "limit" && orderPrice > 0.0 -> OrderType.StopLimit.instance
        else -> OrderType.Stop.instance
    }
    return Order(
        orderId,
        symbol,
        if (side == "sell") OrderSide.SELL else OrderSide.BUY,
        size?.toDoubleOrNull() ?: 0.0,
        type,
        orderPrice,
        triggerPrice?.toDoubleOrNull() ?: 0.0,
        cTime?.toLongOrNull() ?: 0L,
        reduceOnly == "YES" || tradeSide == "close",
        conditional,
        planType,
    )
}
