package app.ui.orderbook

import androidx.compose.ui.graphics.Color

/** Background and text colours of the spot, buy and sell position rows. */
data class TradingPositionColors(
    val spotBackground: Color,
    val spotText: Color,
    val buyBackground: Color,
    val sellBackground: Color,
    val buyText: Color,
    val sellText: Color,
)
