/*
 * Static helpers that turn numbers and sides into request values: formatDecimal renders a finite
 * double in plain notation without trailing zeros, and sideCodeOf maps BUY to 1 and SELL to 2.
 */
package app.bybit.trading;

import app.trading.OrderSide;

import java.math.BigDecimal;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

public abstract class OrderFormat {

    public static final String formatDecimal(double d) {
        return toPlainString(d);
    }

    private static final String toPlainString(double d) {
        // NaN fails this test as well as both infinities, because every comparison with NaN is
        // false.
        if (!(Math.abs(d) <= Double.MAX_VALUE)) {
            throw new IllegalArgumentException("value must be finite");
        }
        // BigDecimal.valueOf goes through Double.toString, so 1.50 gives "1.5", 1e-7 gives
        // "0.0000001", and 100.0 gives "100" rather than "1E+2".
        String strPlainString = BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
        Intrinsics.checkNotNullExpressionValue(strPlainString, "toPlainString(...)");
        return strPlainString;
    }

    public static final int sideCodeOf(OrderSide orderSide) {
        return toSideCode(orderSide);
    }

    private static final int toSideCode(OrderSide orderSide) {
        switch (orderSide) {
            case BUY:
                return 1;
            case SELL:
                return 2;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
