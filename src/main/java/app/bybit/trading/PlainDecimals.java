/*
 * Formats a finite double as a plain decimal string without trailing zeros, so 2.50 gives "2.5"
 * and 1e-8 gives "0.00000001". NaN and both infinities throw IllegalArgumentException. The logic
 * is identical to OrderFormat.formatDecimal.
 */
package app.bybit.trading;

import java.math.BigDecimal;

import kotlin.jvm.internal.Intrinsics;

public abstract class PlainDecimals {
    public static final String format(double d) {
        return toPlainString(d);
    }

    private static final String toPlainString(double d) {
        if (!(Math.abs(d) <= Double.MAX_VALUE)) {
            throw new IllegalArgumentException("value must be finite");
        }
        String strPlainString = BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
        Intrinsics.checkNotNullExpressionValue(strPlainString, "toPlainString(...)");
        return strPlainString;
    }
}
