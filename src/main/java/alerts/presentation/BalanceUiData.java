/*
 * Holds one balance entry for display: an id, a total, a map of per-market amounts, a display
 * name, a colour string, an icon int, a load state, a visibility flag and a connection type, all
 * fixed at construction. Changes are made by building new instances: copy runs the same null
 * checks as the constructor, and copy$default takes any values the caller leaves out from an
 * existing instance. formatTotal turns the total into text only while the balance is visible.
 * equals and hashCode use every field, so two instances built from the same values compare equal
 * and hash alike.
 */
package alerts.presentation;

import app.trading.ConnectionType;
import app.trading.LoadState;
import app.trading.MarketType2;
import app.trading2.NumberFormats;
import java.util.Locale;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class BalanceUiData {
    private final Map balance;
    private final LoadState balanceState;
    private final String color;
    private final ConnectionType connectionType;
    private final String displayName;
    private final int icon;
    private final String id;
    private final boolean isBalanceVisible;
    private final double total;

    /**
     * Rejects null for every reference argument through checkNotNullParameter, which throws naming
     * the parameter; total, icon and isBalanceVisible are primitives and need no check. The map is
     * stored as passed, so later changes the caller makes to it show through getBalance.
     */
    public BalanceUiData(String id, double total, Map balance, String displayName, String color, int icon, LoadState balanceState, boolean isBalanceVisible, ConnectionType connectionType) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(balance, "balance");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(color, "color");
        Intrinsics.checkNotNullParameter(balanceState, "balanceState");
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        this.id = id;
        this.total = total;
        this.balance = balance;
        this.displayName = displayName;
        this.color = color;
        this.icon = icon;
        this.balanceState = balanceState;
        this.isBalanceVisible = isBalanceVisible;
        this.connectionType = connectionType;
    }

    // Each bit set in mask keeps the source's value for that parameter.
    public static BalanceUiData copy$default(BalanceUiData source, String id, double total, Map balance, String displayName, String color, int icon, LoadState balanceState, boolean isBalanceVisible, ConnectionType connectionType, int mask, Object unused) {
        // For example mask 6 (2 plus 4) keeps the source's total and balance and takes the other
        // seven values from the arguments, which then pass through copy's null checks; the
        // trailing unused argument is never read.
        return source.copy((mask & 1) != 0 ? source.id : id, (mask & 2) != 0 ? source.total : total, (mask & 4) != 0 ? source.balance : balance, (mask & 8) != 0 ? source.displayName : displayName, (mask & 16) != 0 ? source.color : color, (mask & 32) != 0 ? source.icon : icon, (mask & 64) != 0 ? source.balanceState : balanceState, (mask & 128) != 0 ? source.isBalanceVisible : isBalanceVisible, (mask & 256) != 0 ? source.connectionType : connectionType);
    }

    /**
     * Repeats the constructor's null checks before building, so a bad argument fails here with the
     * same parameter name; the receiver itself is left unchanged.
     */
    public final BalanceUiData copy(String id, double total, Map balance, String displayName, String color, int icon, LoadState balanceState, boolean isBalanceVisible, ConnectionType connectionType) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(balance, "balance");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(color, "color");
        Intrinsics.checkNotNullParameter(balanceState, "balanceState");
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        return new BalanceUiData(id, total, balance, displayName, color, icon, balanceState, isBalanceVisible, connectionType);
    }

    public final Map<MarketType2, Double> getBalance() {
        return this.balance;
    }

    public final LoadState getBalanceState() {
        return this.balanceState;
    }

    public final String getColor() {
        return this.color;
    }

    public final ConnectionType getConnectionType() {
        return this.connectionType;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final String getId() {
        return this.id;
    }

    public final double getTotal() {
        return this.total;
    }

    public final boolean isBalanceVisible() {
        return this.isBalanceVisible;
    }

    /**
     * When the balance is hidden the same fixed mask string is returned whatever the total, so the
     * text carries nothing of the amount. Otherwise the total is formatted with a dollar symbol
     * under the device's current default locale, so grouping and decimal marks can differ between
     * devices.
     */
    public final String formatTotal() {
        // Mask 3 leaves both optional format arguments at their defaults.
        return this.isBalanceVisible ? NumberFormats.formatCurrency(this.total, "$", Locale.getDefault()) : "******";
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BalanceUiData)) {
            return false;
        }
        BalanceUiData balanceUiData = (BalanceUiData) other;
        if (!Intrinsics.areEqual(this.id, balanceUiData.id)) {
            return false;
        }
        // Double.compare is used rather than == so that NaN equals NaN and 0.0 differs from -0.0,
        // which keeps equals consistent with Double.hashCode in hashCode.
        if (Double.compare(this.total, balanceUiData.total) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(this.balance, balanceUiData.balance)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.displayName, balanceUiData.displayName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.color, balanceUiData.color)) {
            return false;
        }
        if (this.icon != balanceUiData.icon) {
            return false;
        }
        if (this.balanceState != balanceUiData.balanceState) {
            return false;
        }
        if (this.isBalanceVisible != balanceUiData.isBalanceVisible) {
            return false;
        }
        return this.connectionType == balanceUiData.connectionType;
    }

    public int hashCode() {
        // Folds each field in declaration order with a factor of 31; for two fields a and b this
        // gives a*31 + b, and int overflow simply wraps. Every field compared in equals appears
        // here, and a field added to one must be added to the other.
        return (((((((((((((((this.id.hashCode() * 31) + Double.hashCode(this.total)) * 31) + this.balance.hashCode()) * 31) + this.displayName.hashCode()) * 31) + this.color.hashCode()) * 31) + Integer.hashCode(this.icon)) * 31) + this.balanceState.hashCode()) * 31) + Boolean.hashCode(this.isBalanceVisible)) * 31) + this.connectionType.hashCode();
    }

    /**
     * Lists every field by name; the map prints through its own toString.
     */
    public String toString() {
        String id = this.id;
        double total = this.total;
        Map<String, Double> balance = this.balance;
        String displayName = this.displayName;
        String color = this.color;
        int icon = this.icon;
        LoadState balanceState = this.balanceState;
        boolean isBalanceVisible = this.isBalanceVisible;
        ConnectionType connectionType = this.connectionType;
        return "BalanceUiData(id=" + id + ", total=" + total + ", balance=" + balance + ", displayName=" + displayName + ", color=" + color + ", icon=" + icon + ", balanceState=" + balanceState + ", isBalanceVisible=" + isBalanceVisible + ", connectionType=" + connectionType + ")";
    }
}
