/*
 * Callable object returning the view model's last chart-level color for the given push setting.
 */
package app.ui.orderbook

class LevelColorRef(
    private val viewModel: TradingViewModel,
) {
    operator fun invoke(hasPush: Boolean): String = viewModel.lastChartLevelColor(hasPush)
}
