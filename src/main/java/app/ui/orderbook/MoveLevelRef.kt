/*
 * Suspending callable moving a chart level to a price and quantity.
 */
package app.ui.orderbook

class MoveLevelRef(
    private val viewModel: TradingViewModel,
) {
    suspend operator fun invoke(levelId: String, price: Double, quantity: String) =
        viewModel.moveChartLevel(levelId, price, quantity)
}
