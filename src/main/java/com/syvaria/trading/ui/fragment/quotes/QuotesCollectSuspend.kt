/*
 * Produces kline lists for the caller's collector. When enabled, it merges source state,
 * deduplicated criteria-and-session output and preferences through the view model's mapper into
 * table requests, deduplicates them, and fetches each through QuotesFlowWrapper.
 */
package com.syvaria.trading.ui.fragment.quotes

import app.trading.Kline
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

internal class QuotesCollectSuspend(private val viewModel: QuotesViewModel) {

    suspend fun collectWith(
        collector: FlowCollector<List<Kline>>,
        enabled: Boolean
    ) {

        // Nothing is emitted while disabled; otherwise requests built from the
        // combined state are turned into quotes.
        val flow = if (!enabled)
            emptyFlow()
        else
            QuotesFlowWrapper(
                combine(
                    viewModel.sourceState,
                    combine(
                        viewModel.criteriaState,
                        viewModel.session,
                        viewModel.quotesCombiner()
                    ).distinctUntilChanged(),
                    viewModel.preferences,
                    viewModel.quotesMapper()
                ).distinctUntilChanged(),
                viewModel = viewModel
            )

        // emitAll runs until the chosen flow completes, so when disabled this returns at once
        // without emitting anything.
        collector.emitAll(flow)
    }
}
