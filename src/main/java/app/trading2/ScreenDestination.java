/*
 * Models where the app navigates to: either the trade screen for a NotificationTradeTarget, or the
 * history screen. Trade compares by value on its target, while History is a single shared instance
 * that equals any History.
 */
package app.trading2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ScreenDestination {
    /**
     * Private, so only the nested classes can extend this type, through the marker constructor.
     */
    private ScreenDestination() {
    }

    // Constructor used by the nested subclasses
    public ScreenDestination(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Trade extends ScreenDestination {
        private final NotificationTradeTarget target;

        public Trade(NotificationTradeTarget target) {
            super(null);
            this.target = target;
        }

        public final NotificationTradeTarget getTarget() {
            return this.target;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Trade)) {
                return false;
            }
            Trade other = (Trade) o;
            if (!Intrinsics.areEqual(this.target, other.target)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Dereferences target, so hashing a Trade built with a null target throws
            // NullPointerException, even though equals accepts null targets.
            return this.target.hashCode();
        }

        @Override
        public String toString() {
            return "Trade(target=" + this.target + ")";
        }
    }

    public static final class History extends ScreenDestination {
        public static final History INSTANCE = new History();

        private History() {
            super(null);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof History)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A fixed value, which is consistent with equals because every History is equal to
            // every other.
            return -1488162346;
        }

        @Override
        public String toString() {
            return "History";
        }
    }
}
