/*
 * Unsigned 32-bit helpers that widen ints to long by masking.
 */
package util.numeric;

public abstract class UnsignedIntMath {
    public static int remainderUnsigned(int dividend, int divisor) {
        // For example, -1 % 10 computes 4294967295 % 10 = 5; a zero divisor throws
        // ArithmeticException.
        return (int) ((dividend & 4294967295L) % (4294967295L & divisor));
    }

    public static long toUnsignedLong(int value) {
        return value & 4294967295L;
    }
}
