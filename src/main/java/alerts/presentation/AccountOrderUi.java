/*
 * Holds one account's order rows for display: account data, a list of Typed rows, a separate order
 * count, and a connection state with a flag for whether it has settled. Instances never change, so
 * copy and copy$default build a new one and re-run the null checks on the way. equals and hashCode
 * cover all five fields, so two snapshots built separately with the same content compare equal.
 */
package alerts.presentation;

import app.trading.ConnectionState;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AccountOrderUi {
    private final AccountUiData accountUiData;
    private final ConnectionState connectionState;
    private final boolean connectionSettled;
    /**
     * Stored independently of orders, so it need not equal orders.size(); nothing here checks the
     * two against each other.
     */
    private final int orderCount;
    /**
     * Can mix OrderItemUiData and OrderSeparator rows, since both implement Typed. The constructor
     * keeps the list it receives rather than a copy of it.
     */
    private final List<Typed> orders;

    public AccountOrderUi(AccountUiData accountUiData, List<Typed> orders, int orderCount, ConnectionState connectionState, boolean connectionSettled) {
        Intrinsics.checkNotNullParameter(accountUiData, "accountUiData");
        Intrinsics.checkNotNullParameter(orders, "orders");
        Intrinsics.checkNotNullParameter(connectionState, "connectionState");
        this.accountUiData = accountUiData;
        this.orders = orders;
        this.orderCount = orderCount;
        this.connectionState = connectionState;
        this.connectionSettled = connectionSettled;
    }

    /**
     * Only bits 8 and 16 of mask are read: bit 8 substitutes ConnectionState.CONNECTING and bit 16
     * substitutes false for connectionSettled. For example, mask 24 yields CONNECTING and false
     * whatever was passed. accountUiData, list and orderCount always pass through, so list must
     * still be non-null.
     */
    public AccountOrderUi(AccountUiData accountUiData, List list, int orderCount, ConnectionState connectionState, boolean connectionSettled, int mask, DefaultConstructorMarker marker) {
        this(accountUiData, list, orderCount, (mask & 8) != 0 ? ConnectionState.CONNECTING : connectionState, (mask & 16) != 0 ? false : connectionSettled);
    }

    /**
     * Each set bit keeps the current instance's value and ignores the argument: 1 accountUiData, 2
     * orders, 4 orderCount, 8 connectionState, 16 connectionSettled. With mask 30, only
     * accountUiData comes from the argument and every other field is taken from accountOrderUi.
     */
    public static AccountOrderUi copy$default(AccountOrderUi accountOrderUi, AccountUiData accountUiData, List list, int orderCount, ConnectionState connectionState, boolean connectionSettled, int mask, Object obj) {
        if ((mask & 1) != 0) {
            accountUiData = accountOrderUi.accountUiData;
        }
        if ((mask & 2) != 0) {
            list = accountOrderUi.orders;
        }
        if ((mask & 4) != 0) {
            orderCount = accountOrderUi.orderCount;
        }
        if ((mask & 8) != 0) {
            connectionState = accountOrderUi.connectionState;
        }
        if ((mask & 16) != 0) {
            connectionSettled = accountOrderUi.connectionSettled;
        }
        return accountOrderUi.copy(accountUiData, list, orderCount, connectionState, connectionSettled);
    }

    public final AccountOrderUi copy(AccountUiData accountUiData, List<Typed> orders, int orderCount, ConnectionState connectionState, boolean connectionSettled) {
        Intrinsics.checkNotNullParameter(accountUiData, "accountUiData");
        Intrinsics.checkNotNullParameter(orders, "orders");
        Intrinsics.checkNotNullParameter(connectionState, "connectionState");
        return new AccountOrderUi(accountUiData, orders, orderCount, connectionState, connectionSettled);
    }

    public final AccountUiData getAccountUiData() {
        return this.accountUiData;
    }

    public final boolean getConnectionSettled() {
        return this.connectionSettled;
    }

    public final ConnectionState getConnectionState() {
        return this.connectionState;
    }

    public final int getOrderCount() {
        return this.orderCount;
    }

    public final List<Typed> getOrders() {
        return this.orders;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AccountOrderUi)) {
            return false;
        }
        AccountOrderUi accountOrderUi = (AccountOrderUi) other;
        if (!Intrinsics.areEqual(this.accountUiData, accountOrderUi.accountUiData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.orders, accountOrderUi.orders)) {
            return false;
        }
        if (this.orderCount != accountOrderUi.orderCount) {
            return false;
        }
        // connectionState is compared by identity, not through equals.
        if (this.connectionState != accountOrderUi.connectionState) {
            return false;
        }
        if (this.connectionSettled != accountOrderUi.connectionSettled) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the five fields with multiplier 31, in the same order that equals checks them, so
        // objects that are equal always share a hash.
        return (((((((this.accountUiData.hashCode() * 31) + this.orders.hashCode()) * 31) + Integer.hashCode(this.orderCount)) * 31) + this.connectionState.hashCode()) * 31) + Boolean.hashCode(this.connectionSettled);
    }

    public String toString() {
        return "AccountOrderUi(accountUiData=" + this.accountUiData + ", orders=" + this.orders + ", orderCount=" + this.orderCount + ", connectionState=" + this.connectionState + ", connectionSettled=" + this.connectionSettled + ")";
    }
}
