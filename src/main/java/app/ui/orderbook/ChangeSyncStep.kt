/*
 * Forwards one sync call to the repository, adding the chart's context key to the caller's
 * arguments.
 */
package app.ui.orderbook

import alerts.presentation.TradingChartUiData
import app.trading.LineStyle

internal class ChangeSyncStep(
    private val repository: PriceRepository,
    private val chart: TradingChartUiData
) {
    suspend fun runSync(
        symbol: String,
        side: String,
        isAsk: Boolean,
        bidPrice: String,
        isActive: Boolean,
        signal: LineStyle
    ) {
        // The context key goes before bidPrice here, unlike syncAltChange.
        repository.syncChange(symbol, side, isAsk, chart.contextKey, bidPrice, isActive, signal)
    }
}
