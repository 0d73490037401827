/*
 * Wraps an optional position and spot holding into a TradingCoordinator.PositionData, later
 * unpacked by BuildChartContinuation.
 */
package app.chart.sync

import app.trading.Position2

class MapStateContinuation {
    suspend operator fun invoke(
        position: Position2?,
        spotHolding: SpotHolding?,
    ): TradingCoordinator.PositionData = TradingCoordinator.PositionData(
        position = position,
        spotHolding = spotHolding,
    )
}
