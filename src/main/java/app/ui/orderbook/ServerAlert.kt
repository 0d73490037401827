/*
 * Suspending callable that sets a chart level's server alert via the view model.
 */
package app.ui.orderbook

class ServerAlert(
    private val viewModel: TradingViewModel,
) {
    suspend operator fun invoke(levelId: String, hasPush: Boolean) =
        viewModel.setChartLevelServerAlert(levelId, hasPush)
}
