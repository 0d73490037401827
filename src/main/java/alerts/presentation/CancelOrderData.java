/*
 * Pairs an account id with a DashboardEvent, both required to be non-null and fixed at
 * construction. Equality and hashing combine the two values, so the result depends on the event's
 * own equals; the DashboardEvent subclasses do not override it, so two instances built from
 * separate but identical events are unequal.
 */
package alerts.presentation;

import kotlin.jvm.internal.Intrinsics;

public final class CancelOrderData {
    private final String accountId;
    private final DashboardEvent event;

    public CancelOrderData(String accountId, DashboardEvent event) {
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(event, "event");
        this.accountId = accountId;
        this.event = event;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final DashboardEvent getEvent() {
        return this.event;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CancelOrderData)) {
            return false;
        }
        CancelOrderData cancelOrderData = (CancelOrderData) other;
        if (!Intrinsics.areEqual(this.accountId, cancelOrderData.accountId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.event, cancelOrderData.event)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Combines as accountId.hashCode()*31 + event.hashCode(); both fields are non-null by
        // construction, so no null branch is needed.
        return (this.accountId.hashCode() * 31) + this.event.hashCode();
    }

    public String toString() {
        String accountId = this.accountId;
        DashboardEvent dashboardEvent = this.event;
        return "CancelOrderData(accountId=" + accountId + ", event=" + dashboardEvent + ")";
    }
}
