/*
 * Keeps the latest quote list from MarketSync in a StateFlow and reloads it on request. The
 * refreshCount counter drives loading: each change makes transformLatest cancel the running load
 * and start another, wrapped in the lifecycle's flowWhileStarted. Failures are stored in the
 * snapshot and retried after a pause. observeSnapshots turns a stored error into an exception for
 * its collectors. close cancels the shared scope, which stops all loading.
 */
package app.quotes

import app.exchange.MarketSync
import app.trading.QuoteItem as Quote
import java.io.Closeable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class QuoteStore(
    useCase: MarketSync,
    lifecycle: Lifecycle
) : Closeable {

    data class Snapshot(
        val quotes: List<Quote>? = null,
        val error: Throwable? = null
    )

    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    private val refreshCount = MutableStateFlow(value = 0)

    private val snapshotState = MutableStateFlow(value = Snapshot())
    val stateFlow: StateFlow<Snapshot> = snapshotState.asStateFlow()

    init {
        scope.launch {
            // The counter starts at 0, so one load begins at construction.
            refreshCount.transformLatest {
                emitAll(
                    lifecycle.flowWhileStarted {
                        useCase
                            .loadMarkets(scope)
                            .retryWhen { cause, _ ->
                                // Publish the failure, then retry after a pause
                                if (cause is CancellationException) throw cause
                                // Only error is set, so the last quotes stay visible alongside the
                                // failure.
                                snapshotState.update { it.copy(error = cause) }
                                delay(retryTimeoutMillis)
                                // Returning true retries without limit, every 3000 ms.
                                true
                            }
                    }
                )
            }.collect { quotes ->
                snapshotState.value = Snapshot(quotes = quotes)
            }
        }
    }

    override fun close() {
        scope.cancel()
    }

    fun observeSnapshots(): Flow<List<Quote>> {
        return flow {
            stateFlow.collect { snapshot ->
                snapshot.error?.let { throw it }
                emit(snapshot.quotes)
            }
        }.filterNotNull()
    }

    fun refresh() {
        snapshotState.update { it.copy(error = null) }
        // StateFlow ignores equal values, so incrementing ensures that each call triggers a
        // reload.
        refreshCount.update { it + 1 }
    }

    private companion object {

        const val retryTimeoutMillis = 3_000L
    }
}
