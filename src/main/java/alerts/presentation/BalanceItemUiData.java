/*
 * Holds one asset's balance row for display. The raw count and total are kept, and text forms of
 * them are built anew on each call with the default locale, or replaced by a fixed asterisk mask
 * when isBalanceVisible is false. getType reports 1, against 2 for BalanceSeparatorUi, so callers
 * of the shared Typed interface can tell the two row kinds apart. The visibility flag changes only
 * the text getters, never the stored numbers.
 */
package alerts.presentation;

import app.trading2.NumberFormats;
import kotlin.jvm.internal.Intrinsics;
import java.util.Locale;

public final class BalanceItemUiData implements Typed {

    private final String asset;
    private final double count;
    private final boolean isBalanceVisible;
    private final double total;

    public BalanceItemUiData(String asset, double count, double total, boolean isBalanceVisible) {
        // The check throws at construction, so hashCode and getImageUrl can use asset without a
        // null branch.
        Intrinsics.checkNotNullParameter(asset, "asset");
        this.asset = asset;
        this.count = count;
        this.total = total;
        this.isBalanceVisible = isBalanceVisible;
    }

    public final String getAsset() {
        return this.asset;
    }

    public final String getCountText() {
        // The locale is read on every call rather than stored, so a change of default locale shows
        // on the next call. When hidden, the mask is returned whatever the count.
        return this.isBalanceVisible ? NumberFormats.formatNumber(this.count, Locale.getDefault()) : "******";
    }

    public final double getTotal() {
        return this.total;
    }

    public final String getTotalText() {
        return this.isBalanceVisible ? NumberFormats.formatCurrency(this.total, "$", Locale.getDefault()) : "******";
    }

    @Override
    public int hashCode() {
        // Folds the same four fields that equals compares, in the same order, multiplying by 31 at
        // each step, so equal instances hash alike.
        return (((((this.asset.hashCode() * 31) + Double.hashCode(this.count)) * 31) + Double.hashCode(this.total)) * 31) + Boolean.hashCode(this.isBalanceVisible);
    }

    @Override
    public String toString() {
        return "BalanceItemUiData(asset=" + this.asset + ", count=" + this.count + ", total=" + this.total + ", isBalanceVisible=" + this.isBalanceVisible + ")";
    }

    @Override
    public int getType() {
        return 1;
    }

    public final String getImageUrl() {
        // The asset string is inserted unchanged before ".png", so asset "ABC" gives a path ending
        // in "/ABC.png". Case and any other characters pass straight through.
        return "https://static.images.example/128x128/" + this.asset + ".png";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BalanceItemUiData)) {
            return false;
        }
        BalanceItemUiData balanceItemUiData = (BalanceItemUiData) obj;
        if (!Intrinsics.areEqual(this.asset, balanceItemUiData.asset)) {
            return false;
        }
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, in step with
        // Double.hashCode above.
        if (Double.compare(this.count, balanceItemUiData.count) != 0) {
            return false;
        }
        if (Double.compare(this.total, balanceItemUiData.total) != 0) {
            return false;
        }
        if (this.isBalanceVisible != balanceItemUiData.isBalanceVisible) {
            return false;
        }
        return true;
    }

    public final boolean isBalanceVisible() {
        return this.isBalanceVisible;
    }
}
