/*
 * Immutable snapshot of one account on a positions screen. It pairs the account's display data
 * with a formatted total PnL string and color, the list of position rows, and the connection
 * status. Instances are replaced rather than changed: copy builds a new one after the same null
 * checks as the constructor, and copy$default lets a caller pass a bit mask to keep chosen fields
 * from an existing instance. Equality and hashing cover all six fields, so two snapshots built
 * separately with equal content compare equal.
 */
package alerts.presentation;

import app.trading.ConnectionState;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AccountPositionsUiData {
    private final AccountUiData accountData;
    private final ConnectionState connectionState;
    private final boolean connectionSettled;
    private final List<PositionsUiData> positionsUi;
    private final String totalPnl;
    private final int totalPnlColor;

    /**
     * Only accountData, totalPnl, positionsUi and connectionState are null-checked, and a null in
     * any of them throws before a field is set; totalPnlColor and connectionSettled are primitives
     * and need no check.
     */
    public AccountPositionsUiData(AccountUiData accountData, String totalPnl, int totalPnlColor, List<PositionsUiData> positionsUi, ConnectionState connectionState, boolean connectionSettled) {
        Intrinsics.checkNotNullParameter(accountData, "accountData");
        Intrinsics.checkNotNullParameter(totalPnl, "totalPnl");
        Intrinsics.checkNotNullParameter(positionsUi, "positionsUi");
        Intrinsics.checkNotNullParameter(connectionState, "connectionState");
        this.accountData = accountData;
        this.totalPnl = totalPnl;
        this.totalPnlColor = totalPnlColor;
        this.positionsUi = positionsUi;
        this.connectionState = connectionState;
        this.connectionSettled = connectionSettled;
    }

    /**
     * Mask bits map to parameters by position. Bit 16 (fifth parameter) replaces connectionState
     * with CONNECTING and bit 32 (sixth) forces connectionSettled to false. Bits 1 to 8 are
     * ignored here, so the first four arguments are always used as given. For example, mask 48
     * yields CONNECTING and false whatever was passed for those two.
     */
    public AccountPositionsUiData(AccountUiData accountData, String totalPnl, int totalPnlColor, List positionsUi, ConnectionState connectionState, boolean connectionSettled, int mask, DefaultConstructorMarker marker) {
        this(accountData, totalPnl, totalPnlColor, positionsUi, (mask & 16) != 0 ? ConnectionState.CONNECTING : connectionState, (mask & 32) != 0 ? false : connectionSettled);
    }

    /**
     * Each set bit takes that field from data instead of from the argument: 1 accountData, 2
     * totalPnl, 4 totalPnlColor, 8 positionsUi, 16 connectionState, 32 connectionSettled. Mask 63
     * therefore returns a copy equal to data, and mask 62 changes only accountData. The result
     * goes through copy, so a null in an unmasked reference argument still throws.
     */
    public static AccountPositionsUiData copy$default(AccountPositionsUiData data, AccountUiData accountData, String totalPnl, int totalPnlColor, List positionsUi, ConnectionState connectionState, boolean connectionSettled, int mask, Object ignored) {
        if ((mask & 1) != 0) {
            accountData = data.accountData;
        }
        if ((mask & 2) != 0) {
            totalPnl = data.totalPnl;
        }
        if ((mask & 4) != 0) {
            totalPnlColor = data.totalPnlColor;
        }
        if ((mask & 8) != 0) {
            positionsUi = data.positionsUi;
        }
        if ((mask & 16) != 0) {
            connectionState = data.connectionState;
        }
        if ((mask & 32) != 0) {
            connectionSettled = data.connectionSettled;
        }
        return data.copy(accountData, totalPnl, totalPnlColor, positionsUi, connectionState, connectionSettled);
    }

    /**
     * Always returns a new instance; the constructor stores the positionsUi list reference as
     * given, so the new object and the caller share that list.
     */
    public final AccountPositionsUiData copy(AccountUiData accountData, String totalPnl, int totalPnlColor, List<PositionsUiData> positionsUi, ConnectionState connectionState, boolean connectionSettled) {
        Intrinsics.checkNotNullParameter(accountData, "accountData");
        Intrinsics.checkNotNullParameter(totalPnl, "totalPnl");
        Intrinsics.checkNotNullParameter(positionsUi, "positionsUi");
        Intrinsics.checkNotNullParameter(connectionState, "connectionState");
        return new AccountPositionsUiData(accountData, totalPnl, totalPnlColor, positionsUi, connectionState, connectionSettled);
    }

    public final AccountUiData getAccountData() {
        return this.accountData;
    }

    public final boolean isConnectionSettled() {
        return this.connectionSettled;
    }

    public final ConnectionState getConnectionState() {
        return this.connectionState;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AccountPositionsUiData)) {
            return false;
        }
        AccountPositionsUiData that = (AccountPositionsUiData) other;
        if (!Intrinsics.areEqual(this.accountData, that.accountData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.totalPnl, that.totalPnl)) {
            return false;
        }
        if (this.totalPnlColor != that.totalPnlColor) {
            return false;
        }
        if (!Intrinsics.areEqual(this.positionsUi, that.positionsUi)) {
            return false;
        }
        if (this.connectionState != that.connectionState) {
            return false;
        }
        return this.connectionSettled == that.connectionSettled;
    }

    public final List<PositionsUiData> getPositionsUi() {
        return this.positionsUi;
    }

    public final String getTotalPnl() {
        return this.totalPnl;
    }

    public final int getTotalPnlColor() {
        return this.totalPnlColor;
    }

    @Override
    public int hashCode() {
        // Folds all six fields with the 31 multiplier in the same order equals checks them, which
        // keeps hashCode consistent with equals. Every field is non-null after construction, so no
        // null guard is needed, and int overflow simply wraps.
        return (((((((((this.accountData.hashCode() * 31) + this.totalPnl.hashCode()) * 31) + Integer.hashCode(this.totalPnlColor)) * 31) + this.positionsUi.hashCode()) * 31) + this.connectionState.hashCode()) * 31) + Boolean.hashCode(this.connectionSettled);
    }

    @Override
    public String toString() {
        AccountUiData accountData = this.accountData;
        String totalPnl = this.totalPnl;
        int totalPnlColor = this.totalPnlColor;
        List<PositionsUiData> positionsUi = this.positionsUi;
        ConnectionState connectionState = this.connectionState;
        boolean connectionSettled = this.connectionSettled;
        // Prints every field, including the whole positionsUi list through each row's own
        // toString.
        return "AccountPositionsUiData(accountData=" + accountData + ", totalPnl=" + totalPnl + ", totalPnlColor=" + totalPnlColor + ", positionsUi=" + positionsUi + ", connectionState=" + connectionState + ", connectionSettled=" + connectionSettled + ")";
    }
}
