/*
 * Packs its five arguments, unchanged and in order, into a TradingViewModel.ChartState.
 */
package app.ui.orderbook

internal suspend fun TradingViewModel.combineChartState(
    configuration: TradingDashboardConfiguration,
    exchange: String,
    showLabel: Boolean,
    saveOnly: Boolean,
    options: ChartOptions,
): TradingViewModel.ChartState = TradingViewModel.ChartState(configuration, exchange, showLabel, saveOnly, options)
