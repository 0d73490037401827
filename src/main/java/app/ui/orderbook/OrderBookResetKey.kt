package app.ui.orderbook

/**
 * What the ladder's rows are drawn for: a drag under way on a row is dropped when the route or the
 * price step changes.
 */
data class OrderBookResetKey(
    val route: TradingDashboardRoute?,
    val priceStep: String,
)
