package alerts.presentation

import app.ui.orderbook.AccountTier
import app.ui.orderbook.OrderBookUiData
import app.ui.orderbook.TradingDashboardRoute

/**
 * The trading dashboard's screen state: top bar, chart, ladder, control panel, settings sheet,
 * position shortcuts, the last error, the access the route allows, a blocked connection, the route.
 */
data class TradingDashboardUiData(
    val topBar: TradingDashboardTopBarUiData,
    val chartData: TradingChartUiData,
    val orderBookData: OrderBookUiData,
    val tradingControlData: TradingControlUiData,
    val settingsData: TradingSettingsUiData,
    val positionShortcuts: List<PositionShortcutUiData>,
    val alertErrorMessage: String?,
    val access: AccountTier,
    val isConnectionBlocked: Boolean,
    val route: TradingDashboardRoute?,
) {
    companion object {
        /** Nothing to show yet: the other parts' defaults, full access, no route. */
        val default = TradingDashboardUiData(
            TradingDashboardTopBarUiData.getEmpty(),
            TradingChartUiData.default,
            OrderBookUiData(true, emptyList(), null, null),
            TradingControlUiData.getDefault(),
            TradingSettingsUiData.getDefault(),
            emptyList(),
            null,
            AccountTier.ACCOUNT,
            false,
            null,
        )
    }
}
