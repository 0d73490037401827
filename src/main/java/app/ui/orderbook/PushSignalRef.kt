/*
 * Callable object returning whether the view model's last chart signal has push.
 */
package app.ui.orderbook

class PushSignalRef(
    private val viewModel: TradingViewModel,
) {
    operator fun invoke(): Boolean = viewModel.lastChartSignalHasPush()
}
