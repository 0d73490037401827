/*
 * Holds an immutable snapshot of one balance for display: an identifier, a total, an item list, a
 * connection type, a name, a color, a load state and a visibility flag. The constructor throws on
 * a null reference argument, so the getters, hashCode and toString never meet a null field.
 * getDisplayTotal is the one derived value: it turns the raw total into currency text, or a fixed
 * mask when the flag is false. Equality and hashing cover all eight fields.
 */
package alerts.presentation;

import app.trading.ConnectionType;
import app.trading.LoadState;
import app.trading2.NumberFormats;
import java.util.List;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class BalanceDetailUiData {
    /**
     * Filled from the constructor's id argument, and toString prints it under the label id rather
     * than balanceId.
     */
    private final String balanceId;
    private final double total;
    /**
     * Stored exactly as passed, so equals and hashCode follow whatever the list holds at the time
     * they are called.
     */
    private final List items;
    private final ConnectionType connectionType;
    private final String displayName;
    private final String color;
    private final LoadState balanceState;
    /**
     * When false, getDisplayTotal returns the mask instead of the amount; the flag also takes part
     * in equals, so two objects that differ only in this flag are unequal.
     */
    private final boolean isBalanceVisible;

    public BalanceDetailUiData(String id, double total, List items, ConnectionType connectionType, String displayName, String color, LoadState balanceState, boolean isBalanceVisible) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(color, "color");
        Intrinsics.checkNotNullParameter(balanceState, "balanceState");
        this.balanceId = id;
        this.total = total;
        this.items = items;
        this.connectionType = connectionType;
        this.displayName = displayName;
        this.color = color;
        this.balanceState = balanceState;
        this.isBalanceVisible = isBalanceVisible;
    }

    public final LoadState getBalanceState() {
        return balanceState;
    }

    public final String getColor() {
        return color;
    }

    public final ConnectionType getConnectionType() {
        return connectionType;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final List<Typed> getItems() {
        return items;
    }

    // The total is masked while the balance is hidden.
    public final String getDisplayTotal() {
        // The visible case reads the default locale at each call, so the same object can produce
        // different separators if the default locale changes between calls.
        return isBalanceVisible ? NumberFormats.formatCurrency(total, "$", Locale.getDefault()) : "******";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BalanceDetailUiData)) {
            return false;
        }
        BalanceDetailUiData that = (BalanceDetailUiData) o;
        if (!Intrinsics.areEqual(balanceId, that.balanceId)) {
            return false;
        }
        // Double.compare is used instead of ==, so two NaN totals count as equal and 0.0 differs
        // from -0.0, which matches the Double.hashCode used in hashCode.
        if (Double.compare(total, that.total) != 0) {
            return false;
        }
        // connectionType and balanceState are compared by identity with !=, and the other
        // reference fields through Intrinsics.areEqual.
        if (!Intrinsics.areEqual(items, that.items) || connectionType != that.connectionType || !Intrinsics.areEqual(displayName, that.displayName) || !Intrinsics.areEqual(color, that.color) || balanceState != that.balanceState || isBalanceVisible != that.isBalanceVisible) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31; no null guards are needed
        // because the constructor rejected null references.
        return (((((((((((((balanceId.hashCode() * 31) + Double.hashCode(total)) * 31) + items.hashCode()) * 31) + connectionType.hashCode()) * 31) + displayName.hashCode()) * 31) + color.hashCode()) * 31) + balanceState.hashCode()) * 31) + Boolean.hashCode(isBalanceVisible);
    }

    public String toString() {
        String str = this.balanceId;
        double d = this.total;
        List list = this.items;
        ConnectionType connectionType = this.connectionType;
        String str2 = this.displayName;
        String str3 = this.color;
        LoadState loadState = this.balanceState;
        boolean z = this.isBalanceVisible;
        return "BalanceDetailUiData(id=" + str + ", total=" + d + ", items=" + list + ", connectionType=" + connectionType + ", displayName=" + str2 + ", color=" + str3 + ", balanceState=" + loadState + ", isBalanceVisible=" + z + ")";
    }
}
