/*
 * Writes each combined dashboard state into the coordinator's streams value, replacing the
 * previous one.
 */
package app.chart.sync

import kotlinx.coroutines.flow.FlowCollector

class ChartStateCollector(
    private val self: TradingCoordinator,
) : FlowCollector<TradingDashboardDataState> {
    override suspend fun emit(value: TradingDashboardDataState) {
        self.streams.value = value
    }
}
