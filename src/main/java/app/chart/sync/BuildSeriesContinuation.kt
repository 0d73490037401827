/*
 * Assembles a TradingCoordinator.RouteData from trading config, candle chart, price change and
 * account list, copying route and settings out of the given SettingsData.
 */
package app.chart.sync

import alerts.presentation.TradingChartUiData
import alerts.presentation.TradingDashboardTopBarUiData
import app.trading.AccountData2
import app.trading.LeverageLimitsResult

class BuildSeriesContinuation {
    /**
     * Keeping route next to settings lets CombineStateContinuation check whether those settings
     * match the route currently charted.
     */
    suspend operator fun invoke(
        tradingConfig: LeverageLimitsResult?,
        candleChart: TradingChartUiData,
        priceChange: TradingDashboardTopBarUiData.PriceChange?,
        accounts: List<AccountData2>,
        settingsData: TradingCoordinator.SettingsData,
    ): TradingCoordinator.RouteData = TradingCoordinator.RouteData(
        tradingConfig = tradingConfig,
        candleChart = candleChart,
        priceChange = priceChange,
        accounts = accounts,
        route = settingsData.route,
        settings = settingsData.settings,
    )
}
