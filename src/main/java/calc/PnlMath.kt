package calc

import app.trading.OrderSide
import kotlin.math.abs

/** True when the value is within [epsilon] of zero. */
fun Double.isZero(epsilon: Double): Boolean = abs(this) <= epsilon

/** A price fit for PnL math: missing, non-finite or non-positive prices count as 0. */
fun normalizePrice(symbol: String, price: Double?): Double =
    price?.takeIf { it.isFinite() && it > 0.0 } ?: 0.0

/** Profit of a position of [size] units: positive when the mark moved in the position's favour. */
fun calculatePnl(size: Double, side: OrderSide, entryPrice: Double, markPrice: Double): Double {
    if (entryPrice == 0.0 || markPrice == 0.0) return 0.0
    val direction = if (side == OrderSide.SELL) -1.0 else 1.0
    return (markPrice - entryPrice) * abs(size) * direction
}

/** The same move as a percentage of the entry price. */
fun calculatePnlPercent(side: OrderSide, entryPrice: Double, markPrice: Double): Double {
    if (entryPrice == 0.0 || markPrice == 0.0) return 0.0
    val direction = if (side == OrderSide.SELL) -1.0 else 1.0
    return (markPrice - entryPrice) / entryPrice * 100 * direction
}
