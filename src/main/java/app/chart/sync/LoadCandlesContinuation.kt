/*
 * Starts market, candle and depth loading for a route without a subRoute, skipping routes the
 * market session already shows, with that check done both before and inside the coordinator's
 * mutex.
 */
package app.chart.sync

import com.domain.model.clean.request.CandleInterval
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import app.ui.orderbook.TradingDashboardRoute

class LoadCandlesContinuation(
    private val self: TradingCoordinator,
    private val scope: CoroutineScope,
    private val interval: CandleInterval,
) {
    suspend operator fun invoke(route: TradingDashboardRoute?) {
        route ?: return
        if (route.subRoute != null) return
        // This unlocked check is only a fast path; the same comparison is repeated once the lock
        // is held.
        if (self.marketService.session.value == route) return
        self.mutex.withLock {
            // Another caller may have loaded this route while the lock was held.
            if (self.marketService.session.value == route) return
            self.marketService.loadMarket(route, scope)
            val chartSettings = self.preferences.chartSettings
            // An interval already selected in the candle service takes precedence over the one
            // this continuation was created with.
            val selectedInterval = self.candleService.selectedInterval ?: interval
            self.candleService.loadCandles(route, chartSettings, selectedInterval, scope)
            self.depthService.connect(route)
        }
    }
}
