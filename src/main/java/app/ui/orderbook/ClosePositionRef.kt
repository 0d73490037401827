/*
 * Exposes the view model's close-position request as a no-argument callable object.
 */
package app.ui.orderbook

class ClosePositionRef(
    private val viewModel: TradingViewModel,
) {
    operator fun invoke() {
        viewModel.requestClosePosition()
    }
}
