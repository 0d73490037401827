/*
 * Combines chart data, route data, open positions, quantity-step state and pending route into a
 * TradingDashboardDataState and stores each result through ChartStateCollector.
 */
package app.chart.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class CollectStateContinuation(
    private val self: TradingCoordinator,
    private val selectionChange: Flow<TradingCoordinator.ChartData>,
    private val route: Flow<TradingCoordinator.RouteData>,
) {
    suspend operator fun invoke() {
        // combine emits nothing until all five flows have produced a value, then recomputes on
        // every later emission; collect does not return until the combined flow completes.
        combine(
            flow = selectionChange,
            flow2 = route,
            flow3 = self.streamsService.openPositions,
            flow4 = self.quantityStepState,
            flow5 = self.streamsService.pendingRoute,
            transform = CombineStateContinuation(self)::invoke,
        )
            .collect(ChartStateCollector(self))
    }
}
