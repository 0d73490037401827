/*
 * Reshapes each KlineData on its way downstream: for the two-hour interval the candles are
 * aggregated and trimmed, and every other interval passes through untouched.
 */
package exchange.telrevex

import telrevex.aggregateTwoHourCandles
import com.domain.model.clean.request.CandleInterval
import kotlinx.coroutines.flow.FlowCollector
import app.trading.KlineData

class CandleIntervalCollector(
    private val collector: FlowCollector<KlineData>,
    private val interval: CandleInterval,
    private val limit: Int,
) : FlowCollector<KlineData> {
    override suspend fun emit(value: KlineData) {
        val result = if (interval == CandleInterval.H2) {
            // take runs after aggregating, so limit caps the combined candles; id and requestTime
            // are carried over unchanged.
            value.copy(value.id, value.kline.aggregateTwoHourCandles().take(limit), value.requestTime)
        } else {
            value
        }

        collector.emit(result)
    }
}
