/*
 * Turns numbers into locale-aware display strings. Each public formatter picks fraction-digit
 * bounds, sometimes pre-rounds through BigDecimal, and passes the value to formatFixed, which sets
 * up the DecimalFormat returned by NumberFormatCache with HALF_UP rounding. Signs, currency and
 * percent marks, and magnitude suffixes are plain string pieces added around that result. Digit
 * counts for a significant step come from significantDigits.
 */
@file:JvmName("NumberFormats")

package app.trading2

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

// Replaces a run of leading zeros in the fractional part with their count, e.g. 0.000012 -> 0.(4)12
private fun abbreviateZeros(s: String, minDigits: Int, locale: Locale): String {
    val decSep = DecimalFormatSymbols.getInstance(locale).decimalSeparator
    val sepIndex = s.indexOf(decSep)
    if (sepIndex < 0 || sepIndex == s.lastIndex) return s
    val fracPart = s.substring(sepIndex + 1)
    val zeroCnt = fracPart.takeWhile { it == '0' }.length
    // Fewer than minDigits zeros, or a fraction made only of zeros, is returned unchanged; with
    // minDigits 4, 0.00012 keeps its three zeros.
    if (zeroCnt < minDigits || zeroCnt == fracPart.length) return s
    return s.substring(0, sepIndex + 1) + "($zeroCnt)" + fracPart.drop(zeroCnt)
}

fun formatNumber(number: Number?, locale: Locale = Locale.getDefault()): String =
    formatFixed(number, 0, 8, true, locale)

fun formatCurrency(number: Number?, currency: String = "$", locale: Locale = Locale.getDefault()): String {
    // Null and non-finite inputs become 0.0, so no NaN or infinity text is produced.
    val value = number?.toDouble()?.let { if (it.isFinite() && kotlin.math.abs(it) <= Double.MAX_VALUE) it else 0.0 } ?: 0.0
    val absValue = kotlin.math.abs(value)
    // Decimals appear only below 10, and the sign goes before the currency: -3.456 gives -$3.46,
    // while 12.345 gives $12.
    val decimalPlaces = if (absValue < 10.0) 2 else 0
    val formatted = formatFixed(absValue, 0, decimalPlaces, true, locale)
    val sign = if (value < 0.0) "-" else ""
    return "$sign$currency$formatted"
}

private fun formatFixed(
    number: Number?,
    minimumFractionDigits: Int,
    maximumFractionDigits: Int,
    useGrouping: Boolean,
    locale: Locale
): String {
    // The fraction-digit bounds and grouping are reassigned on each call, so bounds set by an
    // earlier call don't carry over.
    val formatter = NumberFormatCache.format(locale, RoundingMode.HALF_UP) as DecimalFormat
    formatter.roundingMode = RoundingMode.HALF_UP
    formatter.minimumFractionDigits = minimumFractionDigits
    formatter.maximumFractionDigits = maximumFractionDigits
    formatter.isGroupingUsed = useGrouping
    // A null number formats as 0.
    return formatter.format(number ?: 0)
}

fun formatMaxDigits(number: Number?, significant: Double?, locale: Locale = Locale.getDefault()): String {
    val digits = significantDigits(significant)
    return formatFixed(number, 0, digits, true, locale)
}

fun formatAbsPercent(number: Number, locale: Locale = Locale.getDefault()): String {
    // Pre-rounding to two places fixes the value before formatting and drops the sign, so -1.235
    // gives 1.24%.
    val value = BigDecimal.valueOf(kotlin.math.abs(number.toDouble()))
        .setScale(2, RoundingMode.HALF_UP)
    val formatted = formatFixed(value, 0, 2, true, locale)
    return "$formatted%"
}

fun formatDollarsShort(number: Number, locale: Locale = Locale.getDefault()): String {
    val bd = BigDecimal.valueOf(kotlin.math.abs(number.toDouble())).setScale(6, RoundingMode.HALF_UP)
    if (bd.toDouble() < 0.009) return "$0"
    // The tier comes from the two-place rounding, so 9.996 counts as 10.00 and gets one decimal:
    // $10.0 rather than $10.00.
    val preview = bd.setScale(2, RoundingMode.HALF_UP).toDouble()
    val digits = when {
        preview < 10 -> 2
        preview < 100 -> 1
        else -> 0
    }
    // Minimum equals maximum, so trailing zeros are kept: 5 gives $5.00.
    val formatted = formatFixed(bd, digits, digits, true, locale)
    return "$$formatted"
}

fun formatPercent(number: Number?, locale: Locale = Locale.getDefault()): String {
    val formatted = formatFixed(number, 0, 2, true, locale)
    return "$formatted%"
}

fun formatRoundedAbbreviated(number: Number?, significant: Double?, abbreviate: Boolean = false, locale: Locale = Locale.getDefault()): String {
    val digits = significantDigits(significant)
    val result = formatFixed(number, digits, digits, true, locale)
    return if (abbreviate) abbreviateZeros(result, 4, locale) else result
}

fun formatRounded(number: Number?, significant: Double?, locale: Locale = Locale.getDefault()): String {
    val digits = significantDigits(significant)
    return formatFixed(number, digits, digits, true, locale)
}

private fun formatScaled(value: Double, divisor: Double, digits: Int, suffix: String, locale: Locale): String {
    // Divides first, then rounds HALF_UP: 1_550_000 with divisor 1e6 and one digit gives 1.6.
    val scaled = BigDecimal.valueOf(value / divisor).setScale(digits, RoundingMode.HALF_UP)
    val formatted = formatFixed(scaled, digits, digits, true, locale)
    return "$formatted$suffix"
}

fun formatCompact(value: Double, significant: Double? = null, locale: Locale = Locale.getDefault()): String {
    // Zero, negatives, NaN and infinities all print as a dash.
    if (!value.isFinite() || value <= 0.0) return "-"

    return when {
        value >= 1e10 -> formatScaled(value, 1e9, 0, "\u0412", locale)
        value >= 1e9 -> formatScaled(value, 1e9, 1, "\u0412", locale)
        value >= 1e7 -> formatScaled(value, 1e6, 0, "\u041c", locale)
        value >= 1e6 -> formatScaled(value, 1e6, 1, "\u041c", locale)
        // From ten units up the decimal is dropped: 9_999 gives 10.0 with the thousands suffix,
        // 12_345 gives 12. Values below 1000 fall through to formatMaxDigits.
        value >= 10_000 -> formatScaled(value, 1e3, 0, "\u041a", locale)
        value >= 1e3 -> formatScaled(value, 1e3, 1, "\u041a", locale)
        else -> formatMaxDigits(value, significant, locale)
    }
}

/**
 * A missing, zero, negative or non-finite step yields 2 digits.
 */
private fun significantDigits(significant: Double?): Int =
    significant?.takeIf { it.isFinite() && it > 0.0 }?.let { NumberRoundingKt.decimalPlaces(it, 10) } ?: 2
