/*
 * Forwards one alternate sync call to the repository, adding the chart's context key to the
 * caller's arguments.
 */
package app.ui.orderbook

import alerts.presentation.TradingChartUiData
import app.trading.LineStyle

internal class ChangeSyncAltStep(
    private val repository: PriceRepository,
    private val chart: TradingChartUiData
) {
    suspend fun runSyncAlt(
        symbol: String,
        side: String,
        isAsk: Boolean,
        bidPrice: String,
        isActive: Boolean,
        signal: LineStyle
    ) {
        // Here bidPrice comes before the context key; syncChange takes them in the reverse order.
        repository.syncAltChange(symbol, side, isAsk, bidPrice, chart.contextKey, isActive, signal)
    }
}
