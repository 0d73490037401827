/*
 * Pairs a required account id with a CloseEvent as an immutable value whose equals, hashCode and
 * toString cover both fields.
 */
package alerts.presentation;

import kotlin.jvm.internal.Intrinsics;

public final class ClosePositionsData {
    private final String accountId;
    private final CloseEvent event;

    public ClosePositionsData(String accountId, CloseEvent event) {
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(event, "event");
        this.accountId = accountId;
        this.event = event;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final CloseEvent getEvent() {
        return this.event;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ClosePositionsData)) return false;
        ClosePositionsData that = (ClosePositionsData) other;
        if (!Intrinsics.areEqual(this.accountId, that.accountId)) return false;
        // CloseEvent variants keep identity equality, so two instances that hold equal-looking but
        // distinct event objects are unequal.
        return Intrinsics.areEqual(this.event, that.event);
    }

    public int hashCode() {
        // Both fields are non-null after construction, so no null guard is needed here; the fields
        // are combined in the same order that equals checks them.
        return this.accountId.hashCode() * 31 + this.event.hashCode();
    }

    public String toString() {
        return "ClosePositionsData(accountId=" + this.accountId + ", event=" + this.event + ")";
    }
}
