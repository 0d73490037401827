/*
 * Callable object that turns the chart grid on or off through the view model.
 */
package app.ui.orderbook

class ShowGridRef(
    private val viewModel: TradingViewModel,
) {
    operator fun invoke(value: Boolean) {
        viewModel.setShowChartGrid(value)
    }
}
