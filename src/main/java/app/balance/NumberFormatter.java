package app.balance;

import java.math.BigDecimal;

import kotlin.jvm.internal.Intrinsics;

/**
 * Formats a number for exchange payloads without ever emitting scientific notation (e.g. {@code 0.0001} → "0.0001", never "1.0E-4").
 */
public abstract class NumberFormatter {

  public static final String format(double value) {
    return formatPlain(value);
  }

  private static final String formatPlain(double value) {
    // NaN fails this comparison and infinities exceed MAX_VALUE, so both are rejected.
    if (!(Math.abs(value) <= Double.MAX_VALUE)) throw new IllegalArgumentException("value must be finite");
    // BigDecimal.valueOf goes through Double.toString, so 0.1 stays "0.1" rather than its binary
    // expansion. Stripping zeros turns 100.0 into "100".
    String it = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    Intrinsics.checkNotNullExpressionValue(it, "toPlainString(...)");
    return it;
  }
}
