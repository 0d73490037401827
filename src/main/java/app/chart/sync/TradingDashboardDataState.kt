package app.chart.sync

import alerts.presentation.TradingChartUiData
import alerts.presentation.TradingDashboardTopBarUiData
import app.trading.AccountData2
import app.trading.InstrumentSettings2
import app.trading.LeverageLimitsResult
import app.trading.Position2
import app.ui.orderbook.OrderBookUiData
import app.ui.orderbook.TradingDashboardRoute

/**
 * Immutable snapshot of the trading dashboard's data: the route, its ladder, position or spot
 * holding, leverage and limits, account, chart, quantity step, price change, the route on the
 * other market, the route's accounts, the account's open positions and the instrument settings.
 */
data class TradingDashboardDataState(
    val route: TradingDashboardRoute?,
    val orderBookData: OrderBookUiData,
    val position: Position2?,
    val spotHolding: SpotHolding?,
    val leverage: Int?,
    val account: AccountData2?,
    val leverageConfig: LeverageLimitsResult?,
    val chartData: TradingChartUiData,
    val quantityStep: Double?,
    val priceChange: TradingDashboardTopBarUiData.PriceChange?,
    val oppositeMarketRoute: TradingDashboardRoute?,
    val accounts: List<AccountData2>,
    val openPositions: List<Position2>,
    val settings: InstrumentSettings2,
) {
    companion object {
        /** No route and no data: an empty ladder, the default chart and settings. */
        val default = TradingDashboardDataState(
            null,
            OrderBookUiData(true, emptyList(), null, null),
            null,
            null,
            null,
            null,
            null,
            TradingChartUiData.default,
            null,
            null,
            null,
            emptyList(),
            emptyList(),
            InstrumentSettings2.createDefault(),
        )
    }
}
