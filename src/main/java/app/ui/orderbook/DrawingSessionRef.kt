/*
 * Suspending callable that asks the view model to create a drawing session for a route.
 */
package app.ui.orderbook

class DrawingSessionRef(
    private val viewModel: TradingViewModel,
) {
    suspend operator fun invoke(route: TradingDashboardRoute) =
        viewModel.createDrawingSession(route)
}
