package app.ui;

import alerts.presentation.AccountOrderUi;

import androidx.recyclerview.widget.h_2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Diff callback for account order rows. Rows match by account id; contents compare name,
 * connection state, settled flag and orders.
 */
public final class FuturesPositionDiff extends h_2.f_2 {
    @Override // androidx.recyclerview.widget.h$f
    public Object c(Object oldItem, Object newItem) {
        return changePayload((AccountOrderUi) oldItem, (AccountOrderUi) newItem);
    }

    public boolean sameContents(AccountOrderUi oldItem, AccountOrderUi newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getAccountUiData().getAccountName(), newItem.getAccountUiData().getAccountName()) && oldItem.getConnectionState() == newItem.getConnectionState() && oldItem.isConnectionSettled() == newItem.isConnectionSettled() && Intrinsics.areEqual(oldItem.getOrders(), newItem.getOrders());
    }

    public boolean sameItem(AccountOrderUi oldItem, AccountOrderUi newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getAccountUiData().getAccountId(), newItem.getAccountUiData().getAccountId());
    }

    public Object changePayload(AccountOrderUi oldItem, AccountOrderUi newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // The first differing field, in the order name, connection, orders, settled, picks the
        // payload. A name change gives "color". If name and orders both change, the payload is
        // still "color". "init all" means none differ.
        return !Intrinsics.areEqual(oldItem.getAccountUiData().getAccountName(), newItem.getAccountUiData().getAccountName()) ? "color" : oldItem.getConnectionState() != newItem.getConnectionState() ? "connection" : !Intrinsics.areEqual(oldItem.getOrders(), newItem.getOrders()) ? "future order" : oldItem.isConnectionSettled() != newItem.isConnectionSettled() ? "connection settled" : "init all";
    }

    @Override // androidx.recyclerview.widget.h$f
    public boolean a(Object oldItem, Object newItem) {
        return sameContents((AccountOrderUi) oldItem, (AccountOrderUi) newItem);
    }

    @Override // androidx.recyclerview.widget.h$f
    public boolean b(Object oldItem, Object newItem) {
        return sameItem((AccountOrderUi) oldItem, (AccountOrderUi) newItem);
    }
}
