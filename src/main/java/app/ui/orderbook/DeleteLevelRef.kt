/*
 * Suspending callable that deletes a chart level by id through the view model.
 */
package app.ui.orderbook

class DeleteLevelRef(
    private val viewModel: TradingViewModel,
) {
    suspend operator fun invoke(targetId: String) =
        viewModel.deleteChartLevel(targetId)
}
