/*
 * DiffUtil callback for AccountOrderUi rows. Items match by account id. Contents compare display
 * name, connection state, settled flag and the order list. The change payload is the first
 * difference found, in a fixed order.
 */
package app.ui;

import alerts.presentation.AccountOrderUi;

import androidx.recyclerview.widget.DiffUtil;
import kotlin.jvm.internal.Intrinsics;

public final class FuturesPositionDiff extends DiffUtil.ItemCallback<AccountOrderUi> {
    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public Object getChangePayload(AccountOrderUi oldItem, AccountOrderUi newItem) {
        return changePayload((AccountOrderUi) oldItem, (AccountOrderUi) newItem);
    }

    public boolean sameContents(AccountOrderUi oldItem, AccountOrderUi newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Other account fields, such as color, are not compared here.
        return Intrinsics.areEqual(oldItem.getAccountUiData().getDisplayName(), newItem.getAccountUiData().getDisplayName()) && oldItem.getConnectionState() == newItem.getConnectionState() && oldItem.getConnectionSettled() == newItem.getConnectionSettled() && Intrinsics.areEqual(oldItem.getOrders(), newItem.getOrders());
    }

    public boolean sameItem(AccountOrderUi oldItem, AccountOrderUi newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getAccountUiData().getId(), newItem.getAccountUiData().getId());
    }

    public Object changePayload(AccountOrderUi oldItem, AccountOrderUi newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Checks run in order. Display name gives "color", connection state gives "connection",
        // orders give "future order", and settled gives "connection settled". For example, if
        // orders and the settled flag both change, the result is "future order". With no
        // difference it returns "init all".
        return !Intrinsics.areEqual(oldItem.getAccountUiData().getDisplayName(), newItem.getAccountUiData().getDisplayName()) ? "color" : oldItem.getConnectionState() != newItem.getConnectionState() ? "connection" : !Intrinsics.areEqual(oldItem.getOrders(), newItem.getOrders()) ? "future order" : oldItem.getConnectionSettled() != newItem.getConnectionSettled() ? "connection settled" : "init all";
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public boolean areContentsTheSame(AccountOrderUi oldItem, AccountOrderUi newItem) {
        return sameContents((AccountOrderUi) oldItem, (AccountOrderUi) newItem);
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public boolean areItemsTheSame(AccountOrderUi oldItem, AccountOrderUi newItem) {
        return sameItem((AccountOrderUi) oldItem, (AccountOrderUi) newItem);
    }
}
