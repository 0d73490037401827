package numeric

import kotlin.math.abs
import kotlin.math.pow

/** True when this value lies within [tolerance] of [other]. */
fun Double.isCloseTo(other: Double, tolerance: Double): Boolean = abs(this - other) <= tolerance

/** 0.0 when this value shows as zero with [decimals] decimal places (so no "-0"), else the value itself. */
fun Double.replaceNearZero(decimals: Int): Double = if (abs(this) < 0.5 * 10.0.pow(-decimals)) 0.0 else this
