package app.ui.orderbook

import clean.PriceLevelLineStyle

/**
 * Callable wrapper; returns the view model's last chart level line style.
 */
class LevelStyleRef(
    private val viewModel: TradingViewModel,
) {
    operator fun invoke(): PriceLevelLineStyle = viewModel.lastChartLevelLineStyle()
}
