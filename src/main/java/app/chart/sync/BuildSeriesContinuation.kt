package app.chart.sync

import alerts.presentation.CandleChartUiData
import alerts.presentation.TradingDashboardTopBarUiData
import app.trading.AccountData2
import portfolio.TradingConfig

class BuildSeriesContinuation {
    /**
     * Keeps the route next to its settings, so CombineStateContinuation can compare it with the
     * chart route and discard mismatched settings.
     */
    suspend operator fun invoke(
        tradingConfig: TradingConfig?,
        candleChart: CandleChartUiData?,
        priceChange: TradingDashboardTopBarUiData.PriceChange,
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
