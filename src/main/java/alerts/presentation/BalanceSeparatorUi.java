/*
 * Carries the data for a separator row: an int name, a dollar total, a LoadState and a visibility
 * flag. getType returns 2 to mark the row kind. getTotalText formats the total as currency in the
 * default locale, or masks it with asterisks when the balance is hidden. Equality, hashing and
 * toString use all four fields in the same order.
 */
package alerts.presentation;

import app.trading.LoadState;
import app.trading2.NumberFormats;
import kotlin.jvm.internal.Intrinsics;
import java.util.Locale;

public final class BalanceSeparatorUi implements Typed {

    private final LoadState balanceState;
    private final int name;
    private final boolean isBalanceVisible;
    private final double total;

    public BalanceSeparatorUi(int name, double total, LoadState balanceState, boolean isBalanceVisible) {
        Intrinsics.checkNotNullParameter(balanceState, "balanceState");
        this.name = name;
        this.total = total;
        this.balanceState = balanceState;
        this.isBalanceVisible = isBalanceVisible;
    }

    public final LoadState getBalanceState() {
        return this.balanceState;
    }

    public final int getName() {
        return this.name;
    }

    public final double getTotal() {
        return this.total;
    }

    @Override
    public int hashCode() {
        // name goes through Integer.hashCode and total through Double.hashCode, folded by 31 in
        // the order equals checks them.
        return (((((Integer.hashCode(this.name) * 31) + Double.hashCode(this.total)) * 31) + this.balanceState.hashCode()) * 31) + Boolean.hashCode(this.isBalanceVisible);
    }

    @Override
    public String toString() {
        return "BalanceSeparatorUi(name=" + this.name + ", total=" + this.total + ", balanceState=" + this.balanceState + ", isBalanceVisible=" + this.isBalanceVisible + ")";
    }

    @Override
    public int getType() {
        return 2;
    }

    public final boolean isBalanceVisible() {
        return this.isBalanceVisible;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BalanceSeparatorUi)) {
            return false;
        }
        BalanceSeparatorUi balanceSeparatorUi = (BalanceSeparatorUi) obj;
        if (this.name != balanceSeparatorUi.name) {
            return false;
        }
        // Double.compare treats NaN totals as equal and 0.0 as different from -0.0, matching
        // Double.hashCode.
        if (Double.compare(this.total, balanceSeparatorUi.total) != 0) {
            return false;
        }
        // balanceState is matched by identity here, not through its equals.
        if (this.balanceState != balanceSeparatorUi.balanceState) {
            return false;
        }
        if (this.isBalanceVisible != balanceSeparatorUi.isBalanceVisible) {
            return false;
        }
        return true;
    }

    public final String getTotalText() {
        // Unlike the item row, only the total has a text form, and the mask replaces it whatever
        // the stored value.
        return this.isBalanceVisible ? NumberFormats.formatCurrency(this.total, "$", Locale.getDefault()) : "******";
    }
}
