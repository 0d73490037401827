/*
 * DiffUtil callback for AccountPositionsUiData rows. Items match by account id. Contents compare
 * display name, color, connection state, the settled flag and the positions list. The change
 * payload is the first difference found, in a fixed order.
 */
package app.ui;

import alerts.presentation.AccountPositionsUiData;

import androidx.recyclerview.widget.DiffUtil;
import kotlin.jvm.internal.Intrinsics;

public final class PositionDiff extends DiffUtil.ItemCallback<AccountPositionsUiData> {
    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public Object getChangePayload(AccountPositionsUiData oldItem, AccountPositionsUiData newItem) {
        return changePayload((AccountPositionsUiData) oldItem, (AccountPositionsUiData) newItem);
    }

    public boolean sameContents(AccountPositionsUiData oldItem, AccountPositionsUiData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getAccountData().getDisplayName(), newItem.getAccountData().getDisplayName()) && Intrinsics.areEqual(oldItem.getAccountData().getColor(), newItem.getAccountData().getColor()) && oldItem.getConnectionState() == newItem.getConnectionState() && oldItem.isConnectionSettled() == newItem.isConnectionSettled() && Intrinsics.areEqual(oldItem.getPositionsUi(), newItem.getPositionsUi());
    }

    public boolean sameItem(AccountPositionsUiData oldItem, AccountPositionsUiData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getAccountData().getId(), newItem.getAccountData().getId());
    }

    public Object changePayload(AccountPositionsUiData oldItem, AccountPositionsUiData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Checks run in order. Connection state gives "connection", positions give "position", and
        // the settled flag gives "connection settled". A display name or color change gives
        // "color", and no difference gives "init all". For example, a color change together with a
        // new positions list gives "position".
        return oldItem.getConnectionState() != newItem.getConnectionState() ? "connection" : !Intrinsics.areEqual(oldItem.getPositionsUi(), newItem.getPositionsUi()) ? "position" : oldItem.isConnectionSettled() != newItem.isConnectionSettled() ? "connection settled" : !Intrinsics.areEqual(oldItem.getAccountData().getDisplayName(), newItem.getAccountData().getDisplayName()) ? "color" : !Intrinsics.areEqual(oldItem.getAccountData().getColor(), newItem.getAccountData().getColor()) ? "color" : "init all";
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public boolean areContentsTheSame(AccountPositionsUiData oldItem, AccountPositionsUiData newItem) {
        return sameContents((AccountPositionsUiData) oldItem, (AccountPositionsUiData) newItem);
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public boolean areItemsTheSame(AccountPositionsUiData oldItem, AccountPositionsUiData newItem) {
        return sameItem((AccountPositionsUiData) oldItem, (AccountPositionsUiData) newItem);
    }
}
