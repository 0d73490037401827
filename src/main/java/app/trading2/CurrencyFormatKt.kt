/*
 * Formats numbers as display strings with a dollar or other currency symbol. Pattern-based and
 * compact formatters work on any Number. Signed-dollar output picks its number of decimals from
 * the value's size and then uses the locale-aware fixed-digit formatter, which takes its formatter
 * from NumberFormatCache with half-even rounding.
 */
@file:JvmName("CurrencyFormatKt")

package app.trading2

import android.icu.text.CompactDecimalFormat
import android.icu.util.ULocale
import numeric.isCloseTo
import numeric.replaceNearZero
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs

fun Number?.formatWithCurrency(
  currency: String,
  pattern: String,
): String = (NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat).run {
  applyPattern(pattern)
  (if(this@formatWithCurrency == null) "0" else format(this@formatWithCurrency))
  .let { "$currency$it" }
}

fun Number.formatCompact(): String = CompactDecimalFormat
  .getInstance(
    ULocale.forLocale(Locale.ENGLISH),
    CompactDecimalFormat.CompactStyle.SHORT)
  .apply {
    // With short English style, 1500 gives "1.5K" and 2000 gives "2K", since trailing zero
    // decimals are dropped.
    minimumFractionDigits = 0
    maximumFractionDigits = 1 }
  .format(this)

fun Double.formatSignedDollars(
  locale: Locale = Locale.getDefault()
): String = replaceNearZero(6).let { v ->
  if(v.isCloseTo(0.0, 0.009)) "$0"
  else {
    val sign = if(0 < v) "+" else "-"
    val av = abs(v)
    av.replaceNearZero(2).let { rounded ->
      when {
        // Fewer decimals as the value grows: a rounded 5.25 keeps two digits, 42.5 keeps one, and
        // 150 keeps none.
        rounded in 0.0..9.99 -> 2
        rounded in 10.0..99.99 -> 1
        else -> 0
      }
    }.let { sign + "$" + av.formatFixedDigits(it, it, locale) }
  }
}

fun Number.formatFixedDigits(
  min: Int, max: Int, locale: Locale?
) = NumberFormatCache.format(
  locale ?: Locale.getDefault(), RoundingMode.HALF_EVEN).apply {
  minimumFractionDigits = min
  maximumFractionDigits = max
}.format(this)

fun Double.formatDollars(): String = toUsdString()

/** Two decimals with grouping and a dollar sign, the sign in front: -1234.5 gives "-$1,234.50". */
fun Double.toUsdString(): String = (if (this < 0) "-" else "") + abs(this).formatWithCurrency("$", "#,##0.00")
