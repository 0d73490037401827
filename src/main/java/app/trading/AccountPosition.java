/*
 * Immutable record of one account's positions, keyed by an account id string and paired with a
 * connection state, with value-based equals, hashCode and toString.
 */
package app.trading;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class AccountPosition {
    private final String accountId;
    private final List<Position2> positions;

    private final ConnectionState connectionState;

    public AccountPosition(String accountId,
                           List<Position2> positions,
                           ConnectionState connectionState) {
        // All three arguments are required, and a null throws before any field is set.
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(positions, "positions");
        Intrinsics.checkNotNullParameter(connectionState, "connectionState");
        this.accountId = accountId;
        this.positions = positions;
        this.connectionState = connectionState;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final List<Position2> getPositions() {
        return this.positions;
    }

    public final ConnectionState getConnectionState() {
        return this.connectionState;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AccountPosition)) return false;
        AccountPosition that = (AccountPosition) other;
        // Positions are compared through the list's own equals, so under the List contract the
        // same positions in a different order do not match.
        return Intrinsics.areEqual(this.accountId, that.accountId) &&
                Intrinsics.areEqual(this.positions, that.positions) &&
                this.connectionState == that.connectionState;
    }

    @Override
    public int hashCode() {
        // The hash is (h(accountId) * 31 + h(positions)) * 31 + h(connectionState), and int
        // overflow wraps silently.
        return ((this.accountId.hashCode() * 31) + this.positions.hashCode()) * 31 + this.connectionState.hashCode();
    }

    @Override
    public String toString() {
        return "AccountPosition(accountId=" + this.accountId +
                ", positions=" + this.positions +
                ", connectionState=" + this.connectionState + ")";
    }
}
