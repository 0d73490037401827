/*
 * Receives table requests and, one at a time, fetches each through the view model and forwards the
 * resulting kline list downstream.
 */
package com.syvaria.trading.ui.fragment.quotes

import app.trading.Kline
import kotlinx.coroutines.flow.FlowCollector

internal class QuotesFlowCollector(
    private val outerCollector: FlowCollector<List<Kline>>,
    private val viewModel: QuotesViewModel,
) : FlowCollector<TableRequest> {

    override suspend fun emit(value: TableRequest) {
        outerCollector.emit(viewModel.fetchQuotes(value))
    }
}
