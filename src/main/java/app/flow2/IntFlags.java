/*
 * Holds int constants produced by identity, which returns its argument unchanged: ONE is 1, TWO is
 * 2 and THREE is 3, while ONE_REF, ONE_REF_COPY and TWO_REF copy ONE or TWO. Only ONE and TWO are
 * exposed, both statically and through Companion. sameFlag is plain int equality.
 */
package app.flow2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class IntFlags {
    public static final Companion Companion = new Companion(null);
    private static final int ONE = identity(1);
    private static final int ONE_REF;
    private static final int THREE;
    private static final int ONE_REF_COPY;
    private static final int TWO;
    private static final int TWO_REF;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final int getOne() {
            return IntFlags.ONE;
        }

        public final int getTwo() {
            return IntFlags.TWO;
        }
    }

    public static final int getOne() {
        return ONE;
    }

    public static final int getTwo() {
        return TWO;
    }

    public static int identity(int i) {
        return i;
    }

    public static final boolean sameFlag(int i, int i2) {
        return i == i2;
    }

    static {
        // This block runs after ONE's field initializer, so ONE_REF and ONE_REF_COPY read 1 rather
        // than the default 0.
        int identity = identity(2);
        TWO = identity;
        ONE_REF = ONE;
        TWO_REF = identity;
        int identity2 = identity(3);
        THREE = identity2;
        ONE_REF_COPY = ONE_REF;
    }
}
