/*
 * DiffUtil callback for BalanceUiData lists. Items match by id. Contents match only when the
 * objects are equal and their balance key sets agree. The change payload is a string naming the
 * part that changed, or null when the row needs a full rebind.
 */
package app.ui;

import alerts.presentation.BalanceUiData;

import androidx.recyclerview.widget.DiffUtil;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BalanceDiff extends DiffUtil.ItemCallback<BalanceUiData> {
    @Override // DiffUtil.ItemCallback
    public Object getChangePayload(BalanceUiData oldItem, BalanceUiData newItem) {
        return changePayload((BalanceUiData) oldItem, (BalanceUiData) newItem);
    }

    public boolean sameContents(BalanceUiData oldItem, BalanceUiData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Needs full equality and also equal key sets, with both key sets passed through CollectionsKt.toSet
        // before comparing.
        return Intrinsics.areEqual(oldItem, newItem) && Intrinsics.areEqual(CollectionsKt.toSet((Iterable) oldItem.getBalance().keySet()), CollectionsKt.toSet((Iterable) newItem.getBalance().keySet()));
    }

    public boolean sameItem(BalanceUiData oldItem, BalanceUiData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getId(), newItem.getId());
    }

    /**
     * Returns null when key sets, icon or connection type differ. Otherwise the first match wins:
     * state differs gives "balance loading", total or balance map differs gives "total",
     * visibility gives "balance", and color or display name gives "balance color". If nothing
     * matches it returns null. For example, a changed state and total together give only "balance
     * loading".
     */
    public Object changePayload(BalanceUiData oldItem, BalanceUiData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return (Intrinsics.areEqual(CollectionsKt.toSet((Iterable) oldItem.getBalance().keySet()), CollectionsKt.toSet((Iterable) newItem.getBalance().keySet())) && oldItem.getIcon() == newItem.getIcon() && oldItem.getConnectionType() == newItem.getConnectionType()) ? oldItem.getBalanceState() != newItem.getBalanceState() ? "balance loading" : (oldItem.getTotal() == newItem.getTotal() && Intrinsics.areEqual(oldItem.getBalance(), newItem.getBalance())) ? oldItem.isBalanceVisible() != newItem.isBalanceVisible() ? "balance" : (Intrinsics.areEqual(oldItem.getColor(), newItem.getColor()) && Intrinsics.areEqual(oldItem.getDisplayName(), newItem.getDisplayName())) ? null : "balance color" : "total" : null;
    }

    @Override // DiffUtil.ItemCallback
    public boolean areContentsTheSame(BalanceUiData oldItem, BalanceUiData newItem) {
        return sameContents((BalanceUiData) oldItem, (BalanceUiData) newItem);
    }

    @Override // DiffUtil.ItemCallback
    public boolean areItemsTheSame(BalanceUiData oldItem, BalanceUiData newItem) {
        return sameItem((BalanceUiData) oldItem, (BalanceUiData) newItem);
    }
}
