package app.ui.orderbook

/**
 * Colours of a candle chart: the quotes tab's mini chart (CandleChartView.applyColors) and the dashboard's, each a packed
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
    /** The dashboard chart's crosshair and volume bars (the mini chart draws none). */
    val crosshair: Long = 0L,
    val volumeUp: Long = 0L,
    val volumeDown: Long = 0L,
)
