/*
 * Parses a signed long in a given radix. It returns null instead of throwing for empty text, a
 * lone minus sign, any invalid digit or a value out of range. Digits are mapped through a
 * 128-entry ASCII table and accumulated as a negative number, so both ends of the long range
 * parse. A null string fails the precondition check, and a bad radix throws only for non-empty
 * input.
 */
package util.numeric;

import com.google.common.base.Preconditions;

import java.util.Arrays;

public abstract class LongParser {
    public static Long parseLong(String string, int radix) {
        if (((String) Preconditions.checkNotNull(string)).isEmpty()) {
            return null;
        }
        if (radix < 2 || radix > 36) {
            throw new IllegalArgumentException("radix must be between MIN_RADIX and MAX_RADIX but was " + radix);
        }
        boolean negative = false;
        int index = 0;
        if (string.charAt(0) == '-') {
            negative = true;
            index = 1;
        }
        if (index == string.length()) {
            return null;
        }
        int digit = index + 1;
        // Only a leading minus is recognized; a leading '+' maps to -1 and yields null.
        int digitValue = DigitTable.digitValue(string.charAt(index));
        if (digitValue < 0 || digitValue >= radix) {
            return null;
        }
        // Accumulated as a negative number so that Long.MIN_VALUE fits
        long accum = -digitValue;
        // Any accumulator below cap would overflow when multiplied by radix. For radix 10, cap is
        // -922337203685477580.
        long cap = Long.MIN_VALUE / radix;
        while (digit < string.length()) {
            int digitValue2 = DigitTable.digitValue(string.charAt(digit));
            digit++;
            if (digitValue2 < 0 || digitValue2 >= radix || accum < cap) {
                return null;
            }
            long accum2 = radix * accum;
            // Rejects the step when subtracting the next digit would pass Long.MIN_VALUE.
            if (accum2 < digitValue2 + Long.MIN_VALUE) {
                return null;
            }
            accum = accum2 - digitValue2;
        }
        if (negative) {
            return Long.valueOf(accum);
        }
        // "9223372036854775808" reaches Long.MIN_VALUE, which cannot be negated, so it returns
        // null, while "-9223372036854775808" parses.
        if (accum == Long.MIN_VALUE) {
            return null;
        }
        return -accum;
    }

    abstract static class DigitTable {
        private static final byte[] digits = new byte[128];

        static {
            // The table maps '0' to '9' to 0 to 9, and both 'A' to 'Z' and 'a' to 'z' to 10 to 35;
            // every other ASCII code stays -1.
            Arrays.fill(digits, (byte) -1);
            for (int i = 0; i <= 9; i++) {
                digits[i + 48] = (byte) i;
            }
            for (int i2 = 0; i2 <= 25; i2++) {
                digits[i2 + 65] = (byte) (i2 + 10);
                digits[i2 + 97] = (byte) (i2 + 10);
            }
        }

        static int digitValue(char c) {
            if (c < 128) {
                return digits[c];
            }
            return -1;
        }
    }
}
