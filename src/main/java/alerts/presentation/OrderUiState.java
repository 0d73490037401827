/*
 * Holds the state of the orders screen: per-account order groups, an order count, a ViewState and
 * a blocked flag. copy and copy$default build modified instances. Equality covers all four fields.
 */
package alerts.presentation;

import com.core.presentation.ViewState;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OrderUiState {
    private final boolean blocked;
    private final List<AccountOrderUi> orders;
    /**
     * Stored as given, not derived from orders, so it can differ from the list size or from the
     * sum of each AccountOrderUi's orderCount.
     */
    private final int ordersCounts;
    private final ViewState viewState;

    /**
     * The list parameter and its null-check message are named "order", and toString prints it as
     * "order=", while the field and getter use orders.
     */
    public OrderUiState(List<AccountOrderUi> order, int ordersCounts, ViewState viewState, boolean blocked) {
        Intrinsics.checkNotNullParameter(order, "order");
        Intrinsics.checkNotNullParameter(viewState, "viewState");
        this.orders = order;
        this.ordersCounts = ordersCounts;
        this.viewState = viewState;
        this.blocked = blocked;
    }

    /**
     * Defaults by mask bit: 1 sets the list from CollectionsKt.emptyList(), 2 sets ordersCounts to 0, 4 sets
     * ViewState.Success.INSTANCE, 8 sets blocked to false. The default view state is Success here,
     * whereas NotificationsUiState defaults to Empty.
     */
    public OrderUiState(List list, int ordersCounts, ViewState viewState, boolean blocked, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? CollectionsKt.emptyList() : list, (mask & 2) != 0 ? 0 : ordersCounts, (mask & 4) != 0 ? ViewState.Success.INSTANCE : viewState, (mask & 8) != 0 ? false : blocked);
    }

    /**
     * Each set bit keeps the existing value: 1 orders, 2 ordersCounts, 4 viewState, 8 blocked. For
     * example, mask 11 keeps orders, ordersCounts and blocked, and takes only viewState from the
     * argument.
     */
    public static OrderUiState copy$default(OrderUiState orderUiState, List list, int ordersCounts, ViewState viewState, boolean blocked, int mask, Object obj) {
        if ((mask & 1) != 0) {
            list = orderUiState.orders;
        }
        if ((mask & 2) != 0) {
            ordersCounts = orderUiState.ordersCounts;
        }
        if ((mask & 4) != 0) {
            viewState = orderUiState.viewState;
        }
        if ((mask & 8) != 0) {
            blocked = orderUiState.blocked;
        }
        return orderUiState.copy(list, ordersCounts, viewState, blocked);
    }

    public final OrderUiState copy(List<AccountOrderUi> order, int ordersCounts, ViewState viewState, boolean blocked) {
        Intrinsics.checkNotNullParameter(order, "order");
        Intrinsics.checkNotNullParameter(viewState, "viewState");
        return new OrderUiState(order, ordersCounts, viewState, blocked);
    }

    public final boolean getBlocked() {
        return this.blocked;
    }

    public final List<AccountOrderUi> getOrders() {
        return this.orders;
    }

    public final int getOrdersCounts() {
        return this.ordersCounts;
    }

    public final ViewState getViewState() {
        return this.viewState;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OrderUiState)) {
            return false;
        }
        OrderUiState orderUiState = (OrderUiState) other;
        if (!Intrinsics.areEqual(this.orders, orderUiState.orders)) {
            return false;
        }
        if (this.ordersCounts != orderUiState.ordersCounts) {
            return false;
        }
        if (!Intrinsics.areEqual(this.viewState, orderUiState.viewState)) {
            return false;
        }
        if (this.blocked != orderUiState.blocked) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the four fields with multiplier 31 in equals order. Since blocked is the last
        // term, states differing only in blocked have hashes 1231 − 1237 = −6 apart.
        return (((((this.orders.hashCode() * 31) + Integer.hashCode(this.ordersCounts)) * 31) + this.viewState.hashCode()) * 31) + Boolean.hashCode(this.blocked);
    }

    public String toString() {
        return "OrderUiState(order=" + this.orders + ", ordersCounts=" + this.ordersCounts + ", viewState=" + this.viewState + ", blocked=" + this.blocked + ")";
    }
}
