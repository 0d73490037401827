/*
 * Computes the 128-bit x64 form of MurmurHash3 on top of the buffered hasher skeleton. Each
 * newHasher call yields a Murmur3Hasher whose two 64-bit lanes start at the seed. The base class
 * feeds it 16-byte little-endian blocks through processBlock and, from hash, passes the 1 to 15
 * trailing bytes to processRemaining. It then calls makeHashCode, which folds in the byte count
 * and emits 16 bytes. Function instances are equal by seed alone.
 */
package app.hash;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * MurmurHash3 hash function (x64 128-bit variant).
 */
final class Murmur3HashFunction extends AbstractHashFunction implements Serializable {

    private final int seed;


    /**
     * Creates a hash function that uses MurmurHash3_x64_128 with the given {@code seed}.
     */
    Murmur3HashFunction(int seed) {

        this.seed = seed;
    }

    @Override
    public Hasher newHasher() {
        return new Murmur3Hasher(seed);
    }



    @Override
    public boolean equals(Object object) {
        if (object instanceof Murmur3HashFunction) {
            Murmur3HashFunction other = (Murmur3HashFunction) object;
            // Equality rests only on the seed, which matches hashCode below, since that mixes in
            // just the class and the seed.
            return seed == other.seed;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() ^ seed;
    }

    @Override
    public String toString() {
        return "Hashing.murmur3_128(" + seed + ")";
    }

    /**
     * Passed to the base class as its chunk size, so processBlock is only called when at least 16
     * bytes are readable.
     */
    private static final int CHUNK_SIZE = 16;
    private static final long C1 = 0x87c37b91114253d5L;
    private static final long C2 = 0x4cf5ad432745937fL;

    /** Hasher that computes the MurmurHash3_x64_128 hash. */
    private static final class Murmur3Hasher extends AbstractBufferedHasher {
        private long h1;
        private long h2;
        private int length;

        Murmur3Hasher(int seed) {
            super(CHUNK_SIZE);
            // The int seed is sign-extended to long, so seed -1 starts both lanes with all 64 bits
            // set.
            this.h1 = seed;
            this.h2 = seed;
            this.length = 0;
        }

        @Override
        protected void processBlock(ByteBuffer bb) {
            // Reads block bytes 0-7 as k1 and bytes 8-15 as k2, little-endian, moving the position
            // 16 forward; that advance is what ends the base class's block loop.
            long k1 = bb.getLong();
            long k2 = bb.getLong();
            mix(k1, k2);
            length += CHUNK_SIZE;
        }

        private void mix(long k1, long k2) {
            h1 ^= mixK1(k1);

            h1 = Long.rotateLeft(h1, 27);
            h1 += h2;
            h1 = h1 * 5 + 0x52dce729;

            // h2's update runs after h1's and adds the new h1, so the two halves cannot be
            // swapped.
            h2 ^= mixK2(k2);

            h2 = Long.rotateLeft(h2, 31);
            h2 += h1;
            h2 = h2 * 5 + 0x38495ab5;
        }

        @Override
        protected void processRemaining(ByteBuffer bb) {
            long k1 = 0;
            long k2 = 0;
            // Tail bytes are read at absolute indexes from 0, which works because hash() flips the
            // compacted buffer to position 0. For a 20-byte input one block is taken first, and 4
            // bytes remain here: case 4 falls through to case 1, k1 gets bytes 0-3 little-endian
            // and k2 stays 0, and since mixK2(0) is 0, h2 is unchanged. With 9 to 15 bytes the
            // higher bytes fill k2, and case 8 reads bytes 0-7 into k1.
            length += bb.remaining();
            switch (bb.remaining()) {
                case 15:
                    k2 ^= (long) Byte.toUnsignedInt(bb.get(14)) << 48; // fall through
                case 14:
                    k2 ^= (long) Byte.toUnsignedInt(bb.get(13)) << 40; // fall through
                case 13:
                    k2 ^= (long) Byte.toUnsignedInt(bb.get(12)) << 32; // fall through
                case 12:
                    k2 ^= (long) Byte.toUnsignedInt(bb.get(11)) << 24; // fall through
                case 11:
                    k2 ^= (long) Byte.toUnsignedInt(bb.get(10)) << 16; // fall through
                case 10:
                    k2 ^= (long) Byte.toUnsignedInt(bb.get(9)) << 8; // fall through
                case 9:
                    k2 ^= (long) Byte.toUnsignedInt(bb.get(8)); // fall through
                case 8:
                    k1 = bb.getLong();
                    break;
                case 7:
                    k1 ^= (long) Byte.toUnsignedInt(bb.get(6)) << 48; // fall through
                case 6:
                    k1 ^= (long) Byte.toUnsignedInt(bb.get(5)) << 40; // fall through
                case 5:
                    k1 ^= (long) Byte.toUnsignedInt(bb.get(4)) << 32; // fall through
                case 4:
                    k1 ^= (long) Byte.toUnsignedInt(bb.get(3)) << 24; // fall through
                case 3:
                    k1 ^= (long) Byte.toUnsignedInt(bb.get(2)) << 16; // fall through
                case 2:
                    k1 ^= (long) Byte.toUnsignedInt(bb.get(1)) << 8; // fall through
                case 1:
                    k1 ^= Byte.toUnsignedInt(bb.get(0));
                    break;
                default:
                    // Not reached through hash(), which calls this only with 1 to 15 bytes left
                    // after flushBuffer has drained every full block.
                    throw new AssertionError("Should never get here.");
            }
            h1 ^= mixK1(k1);
            h2 ^= mixK2(k2);
        }

        @Override
        protected HashCode makeHashCode() {
            // Finalization rewrites h1 and h2 in place, so this call consumes the hasher's state.
            h1 ^= length;
            h2 ^= length;

            h1 += h2;
            h2 += h1;

            h1 = fmix64(h1);
            h2 = fmix64(h2);

            h1 += h2;
            h2 += h1;

            // The output is h1's eight bytes followed by h2's, each little-endian, in a freshly
            // allocated array that no other code holds.
            return HashCode.fromBytesNoCopy(
                    ByteBuffer.wrap(new byte[CHUNK_SIZE]).order(ByteOrder.LITTLE_ENDIAN)
                            .putLong(h1)
                            .putLong(h2)
                            .array());
        }

        private static long fmix64(long k) {
            k ^= k >>> 33;
            k *= 0xff51afd7ed558ccdL;
            k ^= k >>> 33;
            k *= 0xc4ceb9fe1a85ec53L;
            k ^= k >>> 33;
            return k;
        }

        private static long mixK1(long k1) {
            k1 *= C1;
            k1 = Long.rotateLeft(k1, 31);
            k1 *= C2;
            return k1;
        }

        private static long mixK2(long k2) {
            k2 *= C2;
            k2 = Long.rotateLeft(k2, 33);
            k2 *= C1;
            return k2;
        }
    }

    /** Murmur3 hash function with seed 0. */
    static final HashFunction MURMUR3_128 =
            new Murmur3HashFunction(
                    0 /* default seed */);

    /**
     * Murmur3 hash function seeded with {@link Hashing#randomSeed}.
     */
    static final HashFunction RANDOM_SEEDED_MURMUR3_128 =
            new Murmur3HashFunction(Hashing.randomSeed);
}
