/*
 * Callable object that dismisses the close-position dialog through the view model.
 */
package app.ui.orderbook

class DismissCloseRef(
    private val viewModel: TradingViewModel,
) {
    operator fun invoke() {
        viewModel.dismissClosePositionDialog()
    }
}
