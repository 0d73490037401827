package app.ui.orderbook

import clean.PriceLevelLineStyle

/**
 * Callable wrapper; passes all seven arguments in the same order to updateChartLevel.
 */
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
        line: PriceLevelLineStyle,
    ) = viewModel.updateChartLevel(levelId, color, hasPush, lineThickness, lineStyle, isIntraday, line)
}
