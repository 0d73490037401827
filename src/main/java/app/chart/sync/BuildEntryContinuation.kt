package app.chart.sync

import app.trading.AccountData2
import app.ui.orderbook.TradingDashboardRoute

class BuildEntryContinuation {
    /**
     * Bundles route and account as the target for refreshQuantityStep.
     */
    suspend operator fun invoke(
        data: TradingDashboardRoute?,
        configData: AccountData2?,
    ): TradingCoordinator.QuantityStepTarget = TradingCoordinator.QuantityStepTarget(
        route = data,
        account = configData,
    )
}
