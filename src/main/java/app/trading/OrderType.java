/*
 * Set of order kinds: four singleton variants, Limit, Stop, StopLimit and TakeProfit, plus
 * Unsupported, which carries a raw type text. The singletons do not override equals, so they
 * compare by identity, and comparisons against them go through their instance fields. Unsupported
 * compares and hashes by its raw value.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class OrderType {

    public static final class Limit extends OrderType {
        public static final Limit instance = new Limit();

        private Limit() {
            super(null);
        }
    }

    public static final class Stop extends OrderType {
        public static final Stop instance = new Stop();

        private Stop() {
            super(null);
        }
    }

    public static final class StopLimit extends OrderType {
        public static final StopLimit instance = new StopLimit();

        private StopLimit() {
            super(null);
        }
    }

    public static final class TakeProfit extends OrderType {
        public static final TakeProfit instance = new TakeProfit();

        private TakeProfit() {
            super(null);
        }
    }

    public static final class Unsupported extends OrderType {
        /**
         * Non-null text that decides equals, hashCode and toString for this variant; two
         * Unsupported values with the same text are equal.
         */
        private final String rawValue;

        public Unsupported(String rawValue) {
            super(null);
            Intrinsics.checkNotNullParameter(rawValue, "rawValue");
            this.rawValue = rawValue;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Unsupported)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.rawValue, ((Unsupported) obj).rawValue)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return this.rawValue.hashCode();
        }

        public String toString() {
            return "UNSUPPORTED(rawValue=" + this.rawValue + ")";
        }
    }

    /**
     * Takes an ignored marker and delegates to the private constructor; each nested variant calls
     * it with null.
     */
    public OrderType(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    private OrderType() {
    }
}
