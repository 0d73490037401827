/*
 * Works out how many fraction digits a double needs once it is rounded half-up to at most a given
 * number of places.
 */
package app.trading2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import kotlin.ranges.RangesKt;

public abstract class NumberRoundingKt {
    public static final int decimalPlaces(double value, int maxDecimals) {
        // Also rejects NaN and infinities.
        if (!(Math.abs(value) <= Double.MAX_VALUE)) {
            return 0;
        }
        // A negative maximum is treated as zero.
        int scale = RangesKt.coerceAtLeast(maxDecimals, 0);
        BigDecimal absolute = BigDecimal.valueOf(value).abs();
        BigDecimal rounded = absolute.setScale(scale, RoundingMode.HALF_UP);
        // Example: 1.25 with max 10 rounds to 1.2500000000, strips to scale 2, and returns 2.
        // 0.00001 with max 2 rounds to zero but is not zero, so it returns the full 2. 100 strips
        // to scale -2, which is coerced up to 0.
        return (rounded.compareTo(BigDecimal.ZERO) != 0 || value == 0.0d) ? RangesKt.coerceIn(rounded.stripTrailingZeros().scale(), 0, scale) : scale;
    }

    public static int decimalPlacesDefault(double value, int maxDecimals, int mask, Object marker) {
        // When bit 1 of the mask is set, the caller's maxDecimals is replaced by the default of
        // 10.
        if ((mask & 1) != 0) {
            maxDecimals = 10;
        }
        return decimalPlaces(value, maxDecimals);
    }
}
