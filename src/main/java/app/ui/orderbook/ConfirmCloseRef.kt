/*
 * Callable object that forwards a chosen close percentage to the view model's close confirmation.
 */
package app.ui.orderbook

import alerts.presentation.ClosePercent

class ConfirmCloseRef(
    private val viewModel: TradingViewModel,
) {
    operator fun invoke(pct: ClosePercent) {
        viewModel.confirmClosePosition(pct)
    }
}
