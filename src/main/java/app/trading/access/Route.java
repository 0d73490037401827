/*
 * Four Route classes model navigation targets. HistorySignInPrompt and SignIn are single shared
 * instances compared by class. AddConnection and TradingPrompt each wrap an optional
 * TradingDashboardRoute and compare by it. Each equals checks its own class, so an AddConnection
 * never equals a TradingPrompt even with the same route, and each hashCode agrees with its equals.
 */
package app.trading.access;

import kotlin.jvm.internal.Intrinsics;

import app.ui.orderbook.TradingDashboardRoute;
import kotlin.jvm.internal.DefaultConstructorMarker;

public interface Route {

    public static final class HistorySignInPrompt implements Route {
        /**
         * Only this instance exists because the constructor is private; equals still accepts any
         * object of the class.
         */
        public static final Route.HistorySignInPrompt instance = new Route.HistorySignInPrompt();

        private HistorySignInPrompt() {
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else {
                return other instanceof Route.HistorySignInPrompt;
            }
        }

        @Override
        public int hashCode() {
            // A fixed hash fits equals, which treats every instance of this class as equal.
            return 1966706922;
        }

        @Override
        public String toString() {
            return "HistorySignInPrompt";
        }
    }

    public static final class SignIn implements Route {
        /**
         * Same shape as HistorySignInPrompt: one shared instance, equal by class, fixed hash.
         */
        public static final Route.SignIn instance = new Route.SignIn();

        private SignIn() {
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else {
                return other instanceof Route.SignIn;
            }
        }

        @Override
        public int hashCode() {
            return -1383303342;
        }

        @Override
        public String toString() {
            return "SignIn";
        }
    }

    public static final class AddConnection implements Route {
        /**
         * May be null, whether passed directly or set through the defaulting constructor.
         */
        private final TradingDashboardRoute route;

        public AddConnection(TradingDashboardRoute route) {
            this.route = route;
        }

        // Kotlin default-argument constructor: bit 1 of the mask means the route was omitted
        public AddConnection(TradingDashboardRoute route, int mask, DefaultConstructorMarker marker) {
            // For example, mask 1 yields a null route whatever was passed, and mask 0 keeps the
            // given route.
            this((mask & 1) != 0 ? null : route);
        }

        public final TradingDashboardRoute getRoute() {
            return this.route;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof AddConnection)) {
                return false;
            } else {
                AddConnection that = (AddConnection) other;
                // Intrinsics.areEqual handles null, so two AddConnection values with null routes
                // are equal.
                return Intrinsics.areEqual(this.route, that.route);
            }
        }

        @Override
        public int hashCode() {
            TradingDashboardRoute value = this.route;
            int result;
            // A null route hashes to 0, matching the case where equals treats two null routes as
            // equal.
            if (value == null) {
                result = 0;
            } else {
                result = value.hashCode();
            }

            return result;
        }

        @Override
        public String toString() {
            // A missing route prints as route=null through string concatenation.
            return "AddConnection(route=" + this.route + ")";
        }
    }

    public static final class TradingPrompt implements Route {
        /**
         * Unlike AddConnection there is no defaulting constructor, but a null route is still
         * accepted and treated the same way in equals and hashCode.
         */
        private final TradingDashboardRoute route;

        public TradingPrompt(TradingDashboardRoute route) {
            this.route = route;
        }

        public final TradingDashboardRoute getRoute() {
            return this.route;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof TradingPrompt)) {
                return false;
            } else {
                TradingPrompt that = (TradingPrompt) other;
                return Intrinsics.areEqual(this.route, that.route);
            }
        }

        @Override
        public int hashCode() {
            TradingDashboardRoute value = this.route;
            int result;
            if (value == null) {
                result = 0;
            } else {
                result = value.hashCode();
            }

            return result;
        }

        @Override
        public String toString() {
            return "TradingPrompt(route=" + this.route + ")";
        }
    }
}
