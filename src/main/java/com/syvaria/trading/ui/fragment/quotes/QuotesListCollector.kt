/*
 * A terminal collector that writes every received kline list into the view model's table state,
 * replacing the previous value rather than merging.
 */
package com.syvaria.trading.ui.fragment.quotes

import app.trading.Kline
import kotlinx.coroutines.flow.FlowCollector

internal class QuotesListCollector(private val viewModel: QuotesViewModel) : FlowCollector<List<Kline>> {

    override suspend fun emit(value: List<Kline>) {
        setQuotes(value)
    }

    suspend fun setQuotes(quotes: List<Kline>) {
        viewModel.tableState.value = quotes
    }
}
