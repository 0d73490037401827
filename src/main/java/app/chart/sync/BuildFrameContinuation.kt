/*
 * Pairs loaded instrument settings with the route they belong to, as a SettingsData that
 * BuildSeriesContinuation later unpacks.
 */
package app.chart.sync

import app.trading.InstrumentSettings2
import app.ui.orderbook.TradingDashboardRoute

class BuildFrameContinuation {
    suspend operator fun invoke(
        location: InstrumentSettings2,
        data: TradingDashboardRoute?,
    ): TradingCoordinator.SettingsData = TradingCoordinator.SettingsData(
        settings = location,
        route = data,
    )
}
