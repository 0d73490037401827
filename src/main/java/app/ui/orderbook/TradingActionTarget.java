/*
 * Final-field value pairing a TradingDashboardRoute with a session revision and an account binding
 * revision. Two targets are equal only when route, sessionRevision and accountBindingRevision all
 * match. A target captured earlier therefore stops equaling a newer one as soon as either revision
 * differs.
 */
package app.ui.orderbook;

import kotlin.jvm.internal.Intrinsics;

public final class TradingActionTarget {
    private final long accountBindingRevision;
    private final TradingDashboardRoute route;
    private final long sessionRevision;

    /**
     * route must be non-null, while the revisions accept any long, including negative values.
     */
    public TradingActionTarget(TradingDashboardRoute route, long sessionRevision, long accountBindingRevision) {
        Intrinsics.checkNotNullParameter(route, "route");
        this.route = route;
        this.sessionRevision = sessionRevision;
        this.accountBindingRevision = accountBindingRevision;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TradingActionTarget)) {
            return false;
        }
        TradingActionTarget tradingActionTarget = (TradingActionTarget) other;
        if (!Intrinsics.areEqual(this.route, tradingActionTarget.route)) {
            return false;
        }
        if (this.sessionRevision != tradingActionTarget.sessionRevision) {
            return false;
        }
        return this.accountBindingRevision == tradingActionTarget.accountBindingRevision;
    }

    public final long getAccountBindingRevision() {
        return this.accountBindingRevision;
    }

    public final TradingDashboardRoute getRoute() {
        return this.route;
    }

    public final long getSessionRevision() {
        return this.sessionRevision;
    }

    public int hashCode() {
        // Folds the fields with multiplier 31 in the order route, sessionRevision,
        // accountBindingRevision. For example, a route hash of 7 with both revisions at 1 gives
        // (7*31+1)*31+1 = 6759.
        return (this.route.hashCode() * 31 + Long.hashCode(this.sessionRevision)) * 31 + Long.hashCode(this.accountBindingRevision);
    }

    public String toString() {
        TradingDashboardRoute tradingDashboardRoute = this.route;
        long sessionRevision = this.sessionRevision;
        long accountBindingRevision = this.accountBindingRevision;
        return "TradingActionTarget(route=" + tradingDashboardRoute + ", sessionRevision=" + sessionRevision + ", accountBindingRevision=" + accountBindingRevision + ")";
    }
}
