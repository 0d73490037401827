package app.hash;

import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * An immutable hash value. A hash code is a value of fixed length containing a stream of
 * bits.
 */
public abstract class HashCode {

    /**
     * The package-private constructor keeps subclasses inside app.hash.
     */
    HashCode() {
    }

    /**
     * Returns the first four bytes of this hash code as a little-endian int.
     */
    public abstract int asInt2();

    /**
     * Returns the first eight bytes of this hash code as a little-endian long.
     */
    public abstract long asLong2();

    /**
     * Returns the number of bits in this hash code.
     */
    public abstract int bits();

    /**
     * Returns the bytes of this hash code without copying them.
     */
    abstract byte[] getBytes() ;

    @Override
    public final boolean equals(Object object) {
        if (object instanceof HashCode) {
            HashCode o = (HashCode) object;
            // Equal only when both bit length and every byte match.
            return this.bits() == o.bits() && matchesBytes(o);
        }
        return false;
    }



    /**
     * Helper method for equals().
     */
    abstract boolean matchesBytes(HashCode that) ;

    @Override
    public final int hashCode() {

        // If we have enough bits, the fastest thing we can do is convert those to an int.
        if (bits() >= 32) {
            // With 32 or more bits this is simply the first four bytes, little-endian.
            return asInt2();
        }

        // If we have fewer than 32 bits, we have to look at each available byte.
        byte[] bytes = getBytes();
        // Packs each byte little-endian, so bytes 0x01, 0x02 give 0x0201.
        int val = (bytes[0] & 0xFF);
        for (int i = 1; i < bytes.length; i++) {
            val |= ((bytes[i] & 0xFF) << (i * 8));
        }
        return val;


    }

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Returns a string containing each byte of {@link #getBytes}, in sequential order, each
     * encoded as a pair of lower-case hexadecimal digits.
     */
    @Override
    public final String toString() {
        byte[] bytes = getBytes();

        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            // High nibble, then low nibble. The mask turns negative bytes into two digits, so -1
            // prints "ff" and 0xA5 prints "a5".
            sb.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
        }
        return sb.toString();
    }

    /**
     * Creates a {@code HashCode} directly from the given bytes without copying them.
     */
    static HashCode fromBytesNoCopy(byte[] bytes) {
        // The given reference is kept, so callers must not change the array afterwards.
        return new BytesHashCode(bytes);
    }

    private static final class BytesHashCode extends HashCode implements Serializable {
        final byte[] bytes;

        BytesHashCode(byte[] bytes) {
            this.bytes = Preconditions.checkNotNull(bytes);
        }

        @Override
        public int asInt2() {
            Preconditions.checkState(
                    bytes.length >= 4,
                    "HashCode#asInt() requires >= 4 bytes (it only has %s bytes).",
                    bytes.length);
            // Little-endian, so bytes 01 02 03 04 give 0x04030201.
            return (bytes[0] & 0xFF)
                    | ((bytes[1] & 0xFF) << 8)
                    | ((bytes[2] & 0xFF) << 16)
                    | ((bytes[3] & 0xFF) << 24);
        }

        @Override
        public long asLong2() {
            Preconditions.checkState(
                    bytes.length >= 8,
                    "HashCode#asLong() requires >= 8 bytes (it only has %s bytes).",
                    bytes.length);
            // The length check above guarantees lowLong reads exactly the first eight bytes.
            return lowLong();
        }

        @Override
        public int bits() {
            return bytes.length * 8;
        }

        @Override byte[] getBytes() {
            return bytes;
        }

        @Override
        boolean matchesBytes(HashCode that) {
            if (bytes.length != that.getBytes().length) {
                return false;
            }
            boolean areEqual = true;
            // Every byte is compared. The loop does not stop at the first difference.
            for (int i = 0; i < bytes.length; i++) {
                areEqual &= (bytes[i] == that.getBytes()[i]);
            }
            return areEqual;
        }

        public long lowLong() {
            // fast access to little-endian longs
            long val = (bytes[0] & 0xFFL);
            // Reads at most eight bytes, so longer codes contribute only their first eight.
            for (int i = 1; i < Math.min(bytes.length, 8); i++) {
                val |= ((bytes[i] & 0xFFL) << (i * 8));
            }
            return val;
        }

    }


}
