/*
 * Suspending callable that refreshes the chart user limits through the view model.
 */
package app.ui.orderbook

class RefreshLimitsRef(
    private val viewModel: TradingViewModel,
) {
    suspend operator fun invoke() =
        viewModel.refreshChartUserLimits()
}
