package alerts.presentation

import com.domain.model.clean.PriceLevel

/**
 * Immutable chart state of the trading dashboard: the candles, the tick size and digits of the
 * price scale, loading and error, the interval, the chart's price levels with the route and
 * account they belong to (contextKey), and the exchange's server time.
 */
data class TradingChartUiData(
    val candles: List<Candle>,
    val tickSize: Double,
    val fractionDigits: Int,
    val isLoading: Boolean,
    val errorMessage: String?,
    val intervalSeconds: Long = 0L,
    val priceLevels: List<PriceLevel> = emptyList(),
    val contextKey: String = "",
    val isMonthlyInterval: Boolean = false,
    val serverTime: TimeSample? = null,
) {
    /** One bar of the chart: a time in seconds plus open, high, low, close and volume. */
    data class Candle(
        val timeSeconds: Long,
        val open: Float,
        val high: Float,
        val low: Float,
        val close: Float,
        val volume: Float,
    )

    companion object {
        const val MAX_CANDLES = 8

        /** No candles, tick size 1.0, 2 fraction digits, not loading and no error. */
        val default = TradingChartUiData(emptyList(), 1.0, 2, false, null)
    }
}
