/*
 * Forwards the use case's quote stream into the given collector when enabled. An upstream error
 * ends the stream and its message is emitted as an event, while cancellation is rethrown.
 */
package com.syvaria.trading.ui.fragment.quotes

import app.trading.Kline
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

internal class QuotesRetrySuspend(private val viewModel: QuotesViewModel) {

    suspend fun retryWith(
        collector: FlowCollector<List<Kline>>,
        enabled: Boolean
    ) {

        val flow = if (!enabled)
            emptyFlow()
        else
            viewModel.quotesUseCase.quotes().catch { error ->
                QuotesErrorSuspend(viewModel).handleError(this, error)
            }

        collector.emitAll(flow)
    }
}
