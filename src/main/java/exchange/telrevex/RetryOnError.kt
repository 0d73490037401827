/*
 * Cancellation is rethrown so it is never retried; any other error waits three seconds and returns
 * true, whatever the attempt number.
 */
package exchange.telrevex

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class RetryOnError {
    suspend fun retryDelayed(collector: FlowCollector<*>, cause: Throwable, attempt: Long): Boolean {
        if (cause is CancellationException) {
            throw cause
        }

        delay(3000L)

        return true
    }
}
