package bybit.orderbook

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Runs submitted tasks one at a time, in submission order, on [dispatcher]. A task that throws is
 * handed to [onError] and the next task still runs. cancel drops pending tasks; later submissions
 * start a new worker.
 */
internal class SerialWorker(
    private val dispatcher: CoroutineDispatcher,
    private val onError: (Throwable) -> Unit,
) {
    private var scope: CoroutineScope? = null
    private var tasks: Channel<() -> Unit>? = null

    @Synchronized
    fun submit(task: () -> Unit) {
        val queue = tasks ?: Channel<() -> Unit>(Channel.UNLIMITED).also { channel ->
            tasks = channel
            val workerScope = CoroutineScope(SupervisorJob() + dispatcher).also { scope = it }
            workerScope.launch {
                for (next in channel) {
                    try {
                        next()
                    } catch (throwable: Throwable) {
                        onError(throwable)
                    }
                }
            }
        }
        queue.trySend(task)
    }

    @Synchronized
    fun cancel() {
        tasks?.close()
        tasks = null
        scope?.cancel()
        scope = null
    }
}
