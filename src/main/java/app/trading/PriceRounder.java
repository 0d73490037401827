/*
 * Stateless helpers, reached through one shared instance, that turn user-entered price text or a
 * raw double into a positive BigDecimal lying exactly on a tick grid. resolvePrice first accepts
 * text that matches a known exact price. Otherwise it converts the tick size and defers to
 * parseAlignedPrice. roundToTick snaps a double to the nearest tick. Each method returns null for
 * malformed, non-positive or off-grid input.
 */
package app.trading;

import java.math.BigDecimal;
import java.math.RoundingMode;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class PriceRounder {
    public static final PriceRounder instance = new PriceRounder();

    private PriceRounder() {
    }

    public final BigDecimal parseAlignedPrice(String text, BigDecimal tickSize) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(tickSize, "tickSize");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (!CharsKt.isWhitespace(ch)) {
                builder.append(ch);
            }
        }
        // Example: the input 1 234,50 loses its spaces and becomes 1234.50. A grouping comma, as
        // in 1,234.5, becomes 1.234.5 and then fails the pattern.
        String sanitized = StringsKt.replace(builder.toString(), ',', '.', false);
        // Only digits with an optional fractional part pass, so signs, exponents, a leading or
        // trailing dot and empty text all return null.
        if (!new Regex("[0-9]+(?:\\.[0-9]+)?").matches(sanitized)) {
            return null;
        }
        BigDecimal value = StringsKt.toBigDecimalOrNull(sanitized);
        if (value == null) {
            return null;
        }
        // Example: with tick 0.05, 1234.50 passes because the remainder is 0; with tick 0.1, 12.34
        // is rejected because the remainder is 0.04.
        if (value.signum() <= 0 || tickSize.signum() <= 0 || value.remainder(tickSize).signum() != 0) {
            return null;
        }
        return value;
    }

    public final BigDecimal resolvePrice(String text, BigDecimal exactPrice, Double tickSizeValue) {
        Intrinsics.checkNotNullParameter(text, "text");
        // Text that prints exactly like the known price is returned as that price with no tick
        // check. For example, 100.5 does not match an exact price of 100.50, so it goes on to the
        // tick path.
        if (exactPrice != null && Intrinsics.areEqual(text, exactPrice.toPlainString())) {
            if (exactPrice.signum() > 0) {
                return exactPrice;
            }
            return null;
        }
        if (tickSizeValue == null) {
            return null;
        }
        double rawTick = tickSizeValue.doubleValue();
        // abs(x) <= MAX_VALUE is false for NaN and for infinities, so together with > 0 this keeps
        // only finite positive ticks.
        Double safeTick = Math.abs(rawTick) <= Double.MAX_VALUE && rawTick > 0.0
                ? tickSizeValue
                : null;
        if (safeTick == null) {
            return null;
        }
        // valueOf goes through the double's shortest decimal string, so 0.1 becomes exactly 0.1
        // rather than its binary expansion, which keeps the remainder check exact.
        BigDecimal tickSize = BigDecimal.valueOf(safeTick.doubleValue());
        Intrinsics.checkNotNullExpressionValue(tickSize, "valueOf(...)");
        return parseAlignedPrice(text, tickSize);
    }

    public final BigDecimal roundToTick(double rawPrice, double tickSize) {
        // Rejects NaN, infinite and non-positive inputs
        if (!(Math.abs(rawPrice) <= Double.MAX_VALUE) || rawPrice <= 0.0 || !(Math.abs(tickSize) <= Double.MAX_VALUE) || tickSize <= 0.0) {
            return null;
        }
        BigDecimal tick = BigDecimal.valueOf(tickSize);
        // Example: 101.27 with tick 0.5 gives 202.54, which rounds half up to 203, and 203 times
        // 0.5 is 101.5.
        BigDecimal factor = BigDecimal.valueOf(rawPrice).divide(tick, 0, RoundingMode.HALF_UP);
        BigDecimal rounded = factor.multiply(tick);
        // A price below half a tick rounds to zero ticks, for example 0.2 with tick 0.5, and
        // returns null instead of 0.
        if (rounded.signum() > 0) {
            return rounded;
        }
        return null;
    }
}
