package app.ui.orderbook

import androidx.compose.ui.graphics.Color

/** The dashboard's colours with the palettes of its positions, chart and order book. */
data class TradingDashboardColors(
    val background: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val toolbarText: Color,
    val separator: Color,
    val controlBackground: Color,
    val controlDivider: Color,
    val neutralButtonBackground: Color,
    val selectedButtonBackground: Color,
    val selectedButtonText: Color,
    val pressedButtonBackground: Color,
    val disabledButtonBackground: Color,
    val disabledButtonText: Color,
    val buttonText: Color,
    val buyButtonBackground: Color,
    val sellButtonBackground: Color,
    val positive: Color,
    val negative: Color,
    val position: TradingPositionColors,
    val chart: TradingChartColors,
    val orderBook: OrderBookColors,
)
