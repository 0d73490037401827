/*
 * Suspending callable that changes one chart level's color through the view model.
 */
package app.ui.orderbook

class LevelColorUpdateRef(
    private val viewModel: TradingViewModel,
) {
    suspend operator fun invoke(levelId: String, color: String) =
        viewModel.updateChartLevelColor(levelId, color)
}
