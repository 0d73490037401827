/*
 * Callback with two methods, one taking an OrderItemUiData and one a DashboardEvent.
 */
package app.ui;

import alerts.presentation.DashboardEvent;
import alerts.presentation.OrderItemUiData;

public interface AccountUpdateListener {
    void onAccountUpdate(OrderItemUiData orderItemUiData);

    void onBalanceUpdate(DashboardEvent dashboardEvent);
}
