package orderbook

import bybit.orderbook.SerialWorker
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Runs the order-book tasks (snapshot install, stream events, resets) one at a time in submission
 * order on [dispatcher]; the same job as bybit.orderbook.SerialWorker, whose worker it uses. A
 * failing task is dropped and the next one still runs.
 */
internal class CommandQueue(dispatcher: CoroutineDispatcher) {
    private val worker = SerialWorker(dispatcher) { }

    fun enqueue(task: () -> Unit) = worker.submit(task)

    fun cancel() = worker.cancel()
}
