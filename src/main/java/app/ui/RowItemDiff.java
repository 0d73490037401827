/*
 * DiffUtil callback for mixed Typed rows. Balance items match by asset and compare total and
 * visibility. Separators compare total, visibility and balance state. Any other pair matches by
 * getType and always has equal contents. The change payload is set only for balance item or
 * separator pairs whose compared fields differ.
 */
package app.ui;

import alerts.presentation.BalanceItemUiData;
import alerts.presentation.BalanceSeparatorUi;
import alerts.presentation.Typed;

import androidx.recyclerview.widget.DiffUtil;
import kotlin.jvm.internal.Intrinsics;

public final class RowItemDiff extends DiffUtil.ItemCallback<Typed> {
    @Override // DiffUtil.ItemCallback
    public Object getChangePayload(Typed oldItem, Typed newItem) {
        return changePayload((Typed) oldItem, (Typed) newItem);
    }

    public boolean sameContents(Typed oldItem, Typed newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        if ((oldItem instanceof BalanceItemUiData) && (newItem instanceof BalanceItemUiData)) {
            return ((BalanceItemUiData) oldItem).getTotal() == ((BalanceItemUiData) newItem).getTotal() && ((BalanceItemUiData) oldItem).isBalanceVisible() == ((BalanceItemUiData) newItem).isBalanceVisible();
        }
        // A pair that is neither two balance items nor two separators, such as two other rows of
        // one type, always counts as unchanged.
        return (oldItem instanceof BalanceSeparatorUi) && (newItem instanceof BalanceSeparatorUi) ? ((BalanceSeparatorUi) oldItem).getTotal() == ((BalanceSeparatorUi) newItem).getTotal() && ((BalanceSeparatorUi) oldItem).isBalanceVisible() == ((BalanceSeparatorUi) newItem).isBalanceVisible() && ((BalanceSeparatorUi) oldItem).getBalanceState() == ((BalanceSeparatorUi) newItem).getBalanceState() : true;
    }

    public boolean sameItem(Typed oldItem, Typed newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Rows that are not both balance items, separators included, match when getType returns
        // the same value.
        return ((oldItem instanceof BalanceItemUiData) && (newItem instanceof BalanceItemUiData)) ? Intrinsics.areEqual(((BalanceItemUiData) oldItem).getAsset(), ((BalanceItemUiData) newItem).getAsset()) : oldItem.getType() == newItem.getType();
    }

    public Object changePayload(Typed oldItem, Typed newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Balance items give "total payload" when total or visibility differ, and separators give
        // "separator payload" when total, visibility or state differ; otherwise the result is
        // null. For example, a separator whose balance state alone changes gives "separator
        // payload". Mixed or other pairs give null.
        return ((oldItem instanceof BalanceItemUiData) && (newItem instanceof BalanceItemUiData)) ? (((BalanceItemUiData) oldItem).getTotal() == ((BalanceItemUiData) newItem).getTotal() && ((BalanceItemUiData) oldItem).isBalanceVisible() == ((BalanceItemUiData) newItem).isBalanceVisible()) ? null : "total payload" : (!(oldItem instanceof BalanceSeparatorUi) || !(newItem instanceof BalanceSeparatorUi)) ? null : (((BalanceSeparatorUi) oldItem).getTotal() == ((BalanceSeparatorUi) newItem).getTotal() && ((BalanceSeparatorUi) oldItem).isBalanceVisible() == ((BalanceSeparatorUi) newItem).isBalanceVisible() && ((BalanceSeparatorUi) oldItem).getBalanceState() == ((BalanceSeparatorUi) newItem).getBalanceState()) ? null : "separator payload";
    }

    @Override // DiffUtil.ItemCallback
    public boolean areContentsTheSame(Typed oldItem, Typed newItem) {
        return sameContents((Typed) oldItem, (Typed) newItem);
    }

    @Override // DiffUtil.ItemCallback
    public boolean areItemsTheSame(Typed oldItem, Typed newItem) {
        return sameItem((Typed) oldItem, (Typed) newItem);
    }
}
