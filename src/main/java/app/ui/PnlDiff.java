/*
 * DiffUtil callback for PositionsUiData rows. Items match by symbol. Contents compare leverage,
 * size, size text, last price, the UI-blocked flag, pnl and pnl percent. The change payload names
 * which group changed.
 */
package app.ui;

import alerts.presentation.PositionsUiData;

import androidx.recyclerview.widget.DiffUtil;
import kotlin.jvm.internal.Intrinsics;

public final class PnlDiff extends DiffUtil.ItemCallback<PositionsUiData> {
    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public Object getChangePayload(PositionsUiData oldItem, PositionsUiData newItem) {
        return changePayload((PositionsUiData) oldItem, (PositionsUiData) newItem);
    }

    public boolean sameContents(PositionsUiData oldItem, PositionsUiData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getLeverage(), newItem.getLeverage()) && oldItem.getSize() == newItem.getSize() && Intrinsics.areEqual(oldItem.getSizeText(), newItem.getSizeText()) && Intrinsics.areEqual(oldItem.getLastPrice(), newItem.getLastPrice()) && oldItem.isUiBlocked() == newItem.isUiBlocked() && Intrinsics.areEqual(oldItem.getPnl(), newItem.getPnl()) && Intrinsics.areEqual(oldItem.getPnlInPercent(), newItem.getPnlInPercent());
    }

    public boolean sameItem(PositionsUiData oldItem, PositionsUiData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getSymbol(), newItem.getSymbol());
    }

    public Object changePayload(PositionsUiData oldItem, PositionsUiData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Any difference in size, size text, last price, pnl or pnl percent wins and gives "pnl
        // changed".
        if (oldItem.getSize() == newItem.getSize() && Intrinsics.areEqual(oldItem.getSizeText(), newItem.getSizeText()) && Intrinsics.areEqual(oldItem.getLastPrice(), newItem.getLastPrice()) && Intrinsics.areEqual(oldItem.getPnl(), newItem.getPnl()) && Intrinsics.areEqual(oldItem.getPnlInPercent(), newItem.getPnlInPercent())) {
            // With those unchanged, leverage gives "leverage" and the blocked flag gives
            // "loading". For example, only isUiBlocked flipping gives "loading". No difference
            // gives "position all".
            return !Intrinsics.areEqual(oldItem.getLeverage(), newItem.getLeverage()) ? "leverage" : oldItem.isUiBlocked() != newItem.isUiBlocked() ? "loading" : "position all";
        }
        return "pnl changed";
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public boolean areContentsTheSame(PositionsUiData oldItem, PositionsUiData newItem) {
        return sameContents((PositionsUiData) oldItem, (PositionsUiData) newItem);
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public boolean areItemsTheSame(PositionsUiData oldItem, PositionsUiData newItem) {
        return sameItem((PositionsUiData) oldItem, (PositionsUiData) newItem);
    }
}
