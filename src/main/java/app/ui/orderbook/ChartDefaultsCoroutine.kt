/*
 * Builds a new TradingViewModel display state that takes its layout flags and timeframe from the
 * caller.
 */
package app.ui.orderbook

import alerts.presentation.AlertLevel
import alerts.presentation.CandleTimeframe
import alerts.presentation.OrderVisibilityFilter

/**
 * Highlighting, measurements and keep-SL/TP always start off, and the sum mode starts at
 * INVISIBLE_ONLY; only the dollar, lock, expanded, rays and timeframe values come from the
 * arguments.
 */
internal suspend fun TradingViewModel.startDefaults(
    showOrderBookInDollars: Boolean,
    chartLocked: Boolean,
    openPositionsExpanded: Boolean,
    showOpenOrdersRays: Boolean,
    candleTimeframe: CandleTimeframe,
): TradingViewModel.DisplayState = TradingViewModel.DisplayState(
    showOrderBookInDollars = showOrderBookInDollars,
    priceHighlightMode = AlertLevel.OFF,
    showOrderBookMeasurements = false,
    orderSumMode = OrderVisibilityFilter.INVISIBLE_ONLY,
    chartLocked = chartLocked,
    openPositionsExpanded = openPositionsExpanded,
    showOpenOrdersRays = showOpenOrdersRays,
    candleTimeframe = candleTimeframe,
    keepSlTpOnCancelAll = false,
)
