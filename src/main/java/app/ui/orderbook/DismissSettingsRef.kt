/*
 * Callable object that dismisses the settings sheet through the view model.
 */
package app.ui.orderbook

class DismissSettingsRef(
    private val viewModel: TradingViewModel,
) {
    operator fun invoke() {
        viewModel.dismissSettingsSheet()
    }
}
