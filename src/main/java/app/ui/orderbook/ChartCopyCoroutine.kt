/*
 * Returns a copy of a TradingViewModel display state where only the highlight mode, measurements
 * flag, sum mode and keep-SL/TP flag are replaced by the arguments.
 */
package app.ui.orderbook

import alerts.presentation.AlertLevel
import alerts.presentation.OrderVisibilityFilter

internal suspend fun TradingViewModel.startCopy(
    source: TradingViewModel.DisplayState,
    keepSlTpOnCancelAll: Boolean,
    priceHighlightMode: AlertLevel,
    showOrderBookMeasurements: Boolean,
    orderSumMode: OrderVisibilityFilter,
): TradingViewModel.DisplayState = source.copy(
    priceHighlightMode = priceHighlightMode,
    showOrderBookMeasurements = showOrderBookMeasurements,
    orderSumMode = orderSumMode,
    keepSlTpOnCancelAll = keepSlTpOnCancelAll,
)
