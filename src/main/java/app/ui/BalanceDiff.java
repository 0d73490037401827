package app.ui;

import alerts.presentation.BalanceUiData;

import androidx.recyclerview.widget.h_2;

public final class BalanceDiff extends h_2.f_2 {
    @Override // androidx.recyclerview.widget.h$f
    public Object c(Object oldItem, Object newItem) {
        return changePayload((BalanceUiData) oldItem, (BalanceUiData) newItem);
    }

    public boolean sameContents(BalanceUiData oldItem, BalanceUiData newItem) {
        N8.p_2.g(oldItem, "oldItem");
        N8.p_2.g(newItem, "newItem");
        // Needs full equality and also equal key sets, with both key sets passed through z8.v_2.X0
        // before comparing.
        return N8.p_2.b(oldItem, newItem) && N8.p_2.b(z8.v_2.X0((Iterable) oldItem.getBalance().keySet()), z8.v_2.X0((Iterable) newItem.getBalance().keySet()));
    }

    public boolean sameItem(BalanceUiData oldItem, BalanceUiData newItem) {
        N8.p_2.g(oldItem, "oldItem");
        N8.p_2.g(newItem, "newItem");
        return N8.p_2.b(oldItem.getId(), newItem.getId());
    }

    public Object changePayload(BalanceUiData oldItem, BalanceUiData newItem) {
        N8.p_2.g(oldItem, "oldItem");
        N8.p_2.g(newItem, "newItem");
        // Returns null, meaning a full rebind, when keys, icon or connection type differ.
        // Otherwise the first match wins: state gives "balance loading", total or balance gives
        // "total", visibility gives "balance", and color or name gives "balance color".
        return (N8.p_2.b(z8.v_2.X0((Iterable) oldItem.getBalance().keySet()), z8.v_2.X0((Iterable) newItem.getBalance().keySet())) && oldItem.getIcon() == newItem.getIcon() && oldItem.getConnectionType() == newItem.getConnectionType()) ? oldItem.getBalanceState() != newItem.getBalanceState() ? "balance loading" : (oldItem.getTotal() == newItem.getTotal() && N8.p_2.b(oldItem.getBalance(), newItem.getBalance())) ? oldItem.isBalanceVisible() != newItem.isBalanceVisible() ? "balance" : (N8.p_2.b(oldItem.getColor(), newItem.getColor()) && N8.p_2.b(oldItem.getDisplayName(), newItem.getDisplayName())) ? null : "balance color" : "total" : null;
    }

    @Override // androidx.recyclerview.widget.h$f
    public boolean a(Object oldItem, Object newItem) {
        return sameContents((BalanceUiData) oldItem, (BalanceUiData) newItem);
    }

    @Override // androidx.recyclerview.widget.h$f
    public boolean b(Object oldItem, Object newItem) {
        return sameItem((BalanceUiData) oldItem, (BalanceUiData) newItem);
    }
}
