package app.ui;

import alerts.presentation.AccountPositionsUiData;

import androidx.recyclerview.widget.h_2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Diff callback for per-account position groups, matched by account id.
 */
public final class PositionDiff extends h_2.f_2 {
    @Override // androidx.recyclerview.widget.h$f
    public Object c(Object oldItem, Object newItem) {
        return changePayload((AccountPositionsUiData) oldItem, (AccountPositionsUiData) newItem);
    }

    public boolean sameContents(AccountPositionsUiData oldItem, AccountPositionsUiData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Both name and key count here, so a change to either triggers a rebind.
        return Intrinsics.areEqual(oldItem.getAccountData().getAccountName(), newItem.getAccountData().getAccountName()) && Intrinsics.areEqual(oldItem.getAccountData().getAccountKey(), newItem.getAccountData().getAccountKey()) && oldItem.getConnectionState() == newItem.getConnectionState() && oldItem.isConnectionSettled() == newItem.isConnectionSettled() && Intrinsics.areEqual(oldItem.getPositionsUi(), newItem.getPositionsUi());
    }

    public boolean sameItem(AccountPositionsUiData oldItem, AccountPositionsUiData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getAccountData().getAccountId(), newItem.getAccountData().getAccountId());
    }

    public Object changePayload(AccountPositionsUiData oldItem, AccountPositionsUiData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Checked in priority order: connection, positions, settled, then name or key, both giving
        // "color". If connection and name both change, the payload is "connection". "init all"
        // means none differ.
        return oldItem.getConnectionState() != newItem.getConnectionState() ? "connection" : !Intrinsics.areEqual(oldItem.getPositionsUi(), newItem.getPositionsUi()) ? "position" : oldItem.isConnectionSettled() != newItem.isConnectionSettled() ? "connection settled" : !Intrinsics.areEqual(oldItem.getAccountData().getAccountName(), newItem.getAccountData().getAccountName()) ? "color" : !Intrinsics.areEqual(oldItem.getAccountData().getAccountKey(), newItem.getAccountData().getAccountKey()) ? "color" : "init all";
    }

    @Override // androidx.recyclerview.widget.h$f
    public boolean a(Object oldItem, Object newItem) {
        return sameContents((AccountPositionsUiData) oldItem, (AccountPositionsUiData) newItem);
    }

    @Override // androidx.recyclerview.widget.h$f
    public boolean b(Object oldItem, Object newItem) {
        return sameItem((AccountPositionsUiData) oldItem, (AccountPositionsUiData) newItem);
    }
}
