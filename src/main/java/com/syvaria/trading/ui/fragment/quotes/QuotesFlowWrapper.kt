/*
 * A cold flow that, on each collection, collects the request source anew and routes every request
 * through QuotesFlowCollector to fetch its quotes.
 */
package com.syvaria.trading.ui.fragment.quotes

import app.trading.Kline
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class QuotesFlowWrapper(
    private val source: Flow<TableRequest>,
    private val viewModel: QuotesViewModel,
) : Flow<List<Kline>> {

    override suspend fun collect(collector: FlowCollector<List<Kline>>) {
        source.collect(QuotesFlowCollector(
            collector,
            viewModel
        ))
    }
}
