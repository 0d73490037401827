package com.syvaria.trading.ui.fragment.quotes

import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

internal class QuotesErrorSuspend(private val viewModel: QuotesViewModel) {

    /**
     * The collector argument is not used; failures are reported through events only.
     */
    suspend fun handleError(
        collector: FlowCollector<*>,
        error: Throwable
    ) {
        // Cancellation must propagate instead of being reported.
        if (error is CancellationException) {
            throw error
        }

        // Emits the error's own message.
        viewModel.events.emit(error.message.orEmpty())
    }
}
