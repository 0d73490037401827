/*
 * Immutable snapshot that pairs one account's data with its futures and spot order lists and the
 * current connection state. All four values must be non-null. A constructor that takes a mask and
 * copy$default both let callers omit values. An omitted connection state becomes CONNECTING on
 * construction but keeps the current state when copying. equals and hashCode delegate to the
 * lists' own equality, so two snapshots whose lists hold the same elements in the same order
 * compare equal.
 */
package app.trading;

import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AccountOrders {
    private final AccountData2 data;
    /**
     * Nothing here copies the list; the getter hands back the stored reference, so a change made
     * through it is seen by this snapshot too.
     */
    private final List futuresOrders;
    private final List spotOrders;
    private final ConnectionState connectionState;

    public AccountOrders(AccountData2 data,
                         List futuresOrders,
                         List spotOrders,
                         ConnectionState connectionState) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(futuresOrders, "futuresOrders");
        Intrinsics.checkNotNullParameter(spotOrders, "spotOrders");
        Intrinsics.checkNotNullParameter(connectionState, "connectionState");
        this.data = data;
        this.futuresOrders = futuresOrders;
        this.spotOrders = spotOrders;
        this.connectionState = connectionState;
    }

    /**
     * Same as above but falls back to CONNECTING when the mask leaves the connection state out.
     */
    public AccountOrders(AccountData2 data,
                         List futuresOrders,
                         List spotOrders,
                         ConnectionState connectionState,
                         int mask,
                         DefaultConstructorMarker marker) {
        // Example: mask 8 gives CONNECTING whatever connectionState argument is passed, and mask 0
        // keeps the argument. No other bit is read here, so data and both lists must still be
        // passed non-null or the delegated constructor throws.
        this(data, futuresOrders, spotOrders, (mask & 8) != 0 ? ConnectionState.CONNECTING : connectionState);
    }

    public final AccountData2 getData() {
        return this.data;
    }

    public final List<Order> getFuturesOrders() {
        return this.futuresOrders;
    }

    public final List<Order> getSpotOrders() {
        return this.spotOrders;
    }

    public final ConnectionState getConnectionState() {
        return this.connectionState;
    }

    public final AccountOrders copy(AccountData2 data,
                                    List futuresOrders,
                                    List spotOrders,
                                    ConnectionState connectionState) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(futuresOrders, "futuresOrders");
        Intrinsics.checkNotNullParameter(spotOrders, "spotOrders");
        Intrinsics.checkNotNullParameter(connectionState, "connectionState");
        return new AccountOrders(data, futuresOrders, spotOrders, connectionState);
    }

    public static AccountOrders copy$default(AccountOrders orders,
                                             AccountData2 data,
                                             List futuresOrders,
                                             List spotOrders,
                                             ConnectionState connectionState,
                                             int mask,
                                             Object marker) {
        // Bit 1 keeps data, 2 futuresOrders, 4 spotOrders and 8 connectionState. For example, mask
        // 6 replaces only data and the connection state. Unlike the mask constructor, bit 8 here
        // keeps the existing state rather than setting CONNECTING.
        return orders.copy(
                (mask & 1) != 0 ? orders.data : data,
                (mask & 2) != 0 ? orders.futuresOrders : futuresOrders,
                (mask & 4) != 0 ? orders.spotOrders : spotOrders,
                (mask & 8) != 0 ? orders.connectionState : connectionState
        );
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AccountOrders)) return false;
        AccountOrders that = (AccountOrders) other;
        return Intrinsics.areEqual(this.data, that.data) &&
                Intrinsics.areEqual(this.futuresOrders, that.futuresOrders) &&
                Intrinsics.areEqual(this.spotOrders, that.spotOrders) &&
                this.connectionState == that.connectionState;
    }

    @Override
    public int hashCode() {
        // Uses the same 31-multiplier fold, in the field order that equals uses, so equal
        // snapshots hash alike.
        return (((this.data.hashCode() * 31 +
                this.futuresOrders.hashCode()) * 31 +
                this.spotOrders.hashCode()) * 31 +
                this.connectionState.hashCode());
    }

    @Override
    public String toString() {
        return "AccountOrders(data="
                + this.data + ", futuresOrders="
                + this.futuresOrders + ", spotOrders="
                + this.spotOrders + ", connectionState="
                + this.connectionState + ")";
    }
}
