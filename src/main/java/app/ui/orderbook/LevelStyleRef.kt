/*
 * Callable object that reads the last chart-level line style from the view model.
 */
package app.ui.orderbook

import app.trading.LineStyle

class LevelStyleRef(
    private val viewModel: TradingViewModel,
) {
    operator fun invoke(): LineStyle = viewModel.lastChartLevelLineStyle()
}
