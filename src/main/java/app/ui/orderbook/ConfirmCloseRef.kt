package app.ui.orderbook

import model.ClosePositionPortion

/**
 * Callable wrapper; confirms closing the chosen position portion via the view model.
 */
class ConfirmCloseRef(
    private val viewModel: TradingViewModel,
) {
    operator fun invoke(pct: ClosePositionPortion) {
        viewModel.confirmClosePosition(pct)
    }
}
