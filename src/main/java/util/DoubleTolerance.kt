package util

import kotlin.math.abs

/** Doubles closer than this count as equal. */
private const val EPSILON = 1e-9

/** True when the two values differ by at most [epsilon]. */
fun Double.isAlmostEqual(other: Double, epsilon: Double = EPSILON): Boolean = abs(this - other) <= epsilon

object DoubleTolerance {
    @JvmStatic
    @JvmOverloads
    fun isAlmostEqual(value: Double, other: Double, epsilon: Double = EPSILON): Boolean = value.isAlmostEqual(other, epsilon)

    /** True when [value] is within [epsilon] of zero. */
    @JvmStatic
    @JvmOverloads
    fun isZero(value: Double, epsilon: Double = EPSILON): Boolean = abs(value) <= epsilon
}
