/*
 * Runs suspend blocks that may throw IOException. retryOnIo retries under a Lifecycle binding with
 * growing delays until a value arrives, while runCatchingIo gives up at once and returns null.
 * Both check for cancellation after the block, so a cancelled caller never gets a result.
 */
package app.trading2

import app.quotes.Lifecycle
import java.io.IOException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen

suspend fun <T> Lifecycle.retryOnIo(block: suspend () -> T): T {
  // first() suspends until the retried flow emits its one successful value.
  val result = bind { retryOnIoFlow(block) }.first()
  currentCoroutineContext().ensureActive()
  return result
}

/** Retries [block] on [IOException], doubling the delay from one second up to 30 seconds. */
private fun <T> retryOnIoFlow(block: suspend () -> T): Flow<T> {
  // Each flow instance has its own timeout, so the waits go 1s, 2s, 4s, 8s, 16s and then 30s each
  // time after that.
  var timeout = 1000L
  return flow { currentCoroutineContext().ensureActive(); emit(block()) }
    .retryWhen { cause, _ ->
      if (cause !is IOException) return@retryWhen false
      delay(timeout)
      timeout = (timeout * 2L).coerceAtMost(30000L)
      true
    }
}

public suspend inline fun <T> runCatchingIo(noinline block: suspend () -> T): T? = try {
  block().also { currentCoroutineContext().ensureActive() }
} catch(e: IOException) {
  // ensureActive rethrows cancellation rather than hiding it behind a null result.
  currentCoroutineContext().ensureActive()
  null
}
