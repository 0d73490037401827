package app.ui.orderbook

import androidx.compose.ui.graphics.Color

/** The order-book ladder's colours (OrderBookList): rows, texts, the user's orders, bars and drags. */
data class OrderBookColors(
    val neutralBackground: Color,
    val background: Color,
    val sideStrip: Color,
    val askHighlight: Color,
    val bidHighlight: Color,
    val askBackground: Color,
    val bidBackground: Color,
    val stopOrder: Color,
    val infoBackground: Color,
    val orderText: Color,
    val bidText: Color,
    val askText: Color,
    val stopLoss: Color,
    val takeProfit: Color,
    val volumeBarHighlight: Color,
    val bidOrder: Color,
    val askOrder: Color,
    val volumeBar: Color,
    val badgeText: Color,
    val slTpDrag: Color,
    val stopDrag: Color,
    val badgeBackground: Color,
    val neutralText: Color,
)
