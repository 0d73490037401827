/*
 * Builds a TradingCoordinator.ChartData from the route, order book, leverage and account,
 * unpacking position and spotHolding from the given PositionData instead of storing the
 * PositionData itself.
 */
package app.chart.sync

import app.trading.AccountData2
import app.ui.orderbook.OrderBookUiData
import app.ui.orderbook.TradingDashboardRoute

class BuildChartContinuation {
    suspend operator fun invoke(
        route: TradingDashboardRoute?,
        orderBook: OrderBookUiData,
        positionData: TradingCoordinator.PositionData,
        leverage: Int?,
        account: AccountData2?,
    ): TradingCoordinator.ChartData = TradingCoordinator.ChartData(
        route = route,
        orderBook = orderBook,
        position = positionData.position,
        spotHolding = positionData.spotHolding,
        leverage = leverage,
        account = account,
    )
}
