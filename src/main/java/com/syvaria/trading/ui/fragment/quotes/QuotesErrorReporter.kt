/*
 * Runs a suspending block so that a failure in it reaches the user as a localized storage-error
 * event instead of propagating.
 */
package com.syvaria.trading.ui.fragment.quotes

import app.AppComponent
import app.resources2.ResourceIds
import java.util.concurrent.CancellationException

internal class QuotesErrorReporter(
    private val block: suspend () -> Unit,
    private val viewModel: QuotesViewModel
) {
    suspend fun invokeWith() {
        try {
            block()
        } catch (e: Exception) {
            // Cancellation is rethrown rather than reported, so cancelling the caller's coroutine
            // still stops it.
            if (e is CancellationException) {
                throw e
            }

            val message = AppComponent.context.getString(ResourceIds.STORAGE_ERROR)
            viewModel.events.emit(message)
        }
    }
}
