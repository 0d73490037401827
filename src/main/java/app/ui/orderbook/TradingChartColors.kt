package app.ui.orderbook

/**
 * Colours of the quotes tab's mini candle chart (CandleChartView.applyColors), each a packed
 * Compose colour value (Color.value).
 */
data class TradingChartColors(
    val background: Long,
    val text: Long,
    val grid: Long,
    val timeScale: Long,
    val priceScale: Long,
    val candleUp: Long,
    val candleDown: Long,
)
