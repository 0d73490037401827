/*
 * Callable object that forwards a leverage value from settings to the view model.
 */
package app.ui.orderbook

class LeverageRef(
    private val viewModel: TradingViewModel,
) {
    operator fun invoke(leverage: Int) {
        viewModel.changeLeverageFromSettings(leverage)
    }
}
