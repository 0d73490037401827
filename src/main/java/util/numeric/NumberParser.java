/*
 * Integer parsing built on LongParser, plus a long-to-int clamp.
 */
package util.numeric;

public abstract class NumberParser {
    public static Integer parseInteger(String string) {
        return parseIntegerWithRadix(string, 10);
    }

    public static Integer parseIntegerWithRadix(String string, int radix) {
        Long result = LongParser.parseLong(string, radix);
        // Values outside the int range change under intValue, so 2147483648 becomes -2147483648
        // here and the call returns null.
        if (result == null || result.longValue() != result.intValue()) {
            return null;
        }
        return result.intValue();
    }

    /**
     * Saturates instead of wrapping: 3000000000 gives Integer.MAX_VALUE.
     */
    public static int clampToInt(long value) {
        if (value > 2147483647L) {
            return Integer.MAX_VALUE;
        }
        if (value < -2147483648L) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }
}
