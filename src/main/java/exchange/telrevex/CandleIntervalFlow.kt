/*
 * Cold Flow wrapper: each collect starts a new upstream collection through a fresh
 * CandleIntervalCollector, so the H2 reshaping and limit apply separately to every collector.
 */
package exchange.telrevex

import com.domain.model.clean.request.CandleInterval
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.trading.KlineData

class CandleIntervalFlow(
    private val upstream: Flow<KlineData>,
    private val interval: CandleInterval,
    private val limit: Int,
) : Flow<KlineData> {
    override suspend fun collect(collector: FlowCollector<KlineData>) {
        upstream.collect(CandleIntervalCollector(collector, interval, limit))
    }
}
