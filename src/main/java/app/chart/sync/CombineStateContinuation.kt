/*
 * Merges the latest value of each of the five upstream flows into one TradingDashboardDataState,
 * dropping instrument settings and quantity step that belong to a route other than the chart
 * data's.
 */
package app.chart.sync

import app.trading.InstrumentSettings2
import app.trading.Position2
import app.ui.orderbook.TradingDashboardRoute

class CombineStateContinuation(
    private val self: TradingCoordinator,
) {
    suspend operator fun invoke(
        data: TradingCoordinator.ChartData,
        settings: TradingCoordinator.RouteData,
        openPositions: List<Position2>,
        marketPrice: TradingCoordinator.QuantityStepState,
        selectedRoute: TradingDashboardRoute?,
    ): TradingDashboardDataState {
        // Instrument settings only apply to the route they were loaded for.
        val instrumentSettings = if (data.route == settings.route) settings.settings else InstrumentSettings2.createDefault()
        // With no chart route this key is null, so the quantity-step check below only passes for a
        // state whose routeKey is also null.
        val routeKey = data.route?.let { self.routeKey((it)) }
        // A price quoted for another route is ignored.
        val price = marketPrice.takeIf { it.routeKey == routeKey }?.quantityStep
        // Arguments are positional, so their order must follow the TradingDashboardDataState
        // constructor; moving two of the same type would swap those fields without a compile
        // error.
        return TradingDashboardDataState(
            data.route,
            data.orderBook,
            data.position,
            data.spotHolding,
            data.leverage,
            data.account,
            settings.tradingConfig,
            settings.candleChart,
            price,
            settings.priceChange,
            selectedRoute,
            settings.accounts,
            openPositions,
            instrumentSettings,
        )
    }
}
