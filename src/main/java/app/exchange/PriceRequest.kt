package app.exchange

import app.trading.ExchangeLimit
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The quantities an order is sent as under the instrument's lot rule: the quantity is brought
 * down to a whole number of steps, and an amount above the largest order the rule allows is sent
 * as several orders of at most that size. Without a rule the quantity goes as it is.
 */
class PriceRequest {
    fun normalizeQuantity(quantity: Double, rule: ExchangeLimit?): List<Double> {
        if (rule == null) return listOf(quantity)
        val step = BigDecimal.valueOf(rule.step)
        fun floorToStep(value: BigDecimal): BigDecimal =
            if (rule.step > 0.0) value.divide(step, 0, RoundingMode.DOWN).multiply(step) else value
        var rest = floorToStep(BigDecimal.valueOf(quantity))
        val max = if (rule.maxQty > 0.0) floorToStep(BigDecimal.valueOf(rule.maxQty)) else null
        val parts = ArrayList<Double>()
        while (rest.signum() > 0) {
            val part = if (max != null && max.signum() > 0 && rest > max) max else rest
            // A part below the smallest order the rule allows is not sent.
            if (part.toDouble() < rule.minQty) break
            parts += part.stripTrailingZeros().toDouble()
            rest -= part
        }
        return parts
    }

    /** The quantities a close of [quantity] is sent as under [rule], as [normalizeQuantity] gives them. */
    fun split(quantity: Double, rule: ExchangeLimit?): List<Double> = normalizeQuantity(quantity, rule)
}
