/*
 * Callable object that opens the settings sheet through the view model.
 */
package app.ui.orderbook

class OpenSettingsRef(
    private val viewModel: TradingViewModel,
) {
    operator fun invoke() {
        viewModel.openSettingsSheet()
    }
}
