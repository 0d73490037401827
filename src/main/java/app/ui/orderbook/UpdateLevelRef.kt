/*
 * Suspending callable that passes every chart-level attribute, in the same order, to the view
 * model's level update and returns its result.
 */
package app.ui.orderbook

import app.trading.LineStyle

class UpdateLevelRef(
    private val viewModel: TradingViewModel,
) {
    suspend operator fun invoke(
        levelId: String,
        color: String,
        hasPush: Boolean,
        lineThickness: String,
        lineStyle: String,
        isIntraday: Boolean,
        line: LineStyle,
    ) = viewModel.updateChartLevel(levelId, color, hasPush, lineThickness, lineStyle, isIntraday, line)
}
