/*
 * Builds a route loader that ignores its route and always yields a fresh default session.
 */
package app.ui.orderbook

internal fun EmptyRouteResult(): suspend (TradingDashboardRoute) -> DrawingSession? = {
    DrawingSession()
}
