/*
 * Runs suspend blocks inside a database transaction that is bound to one thread. runInTransaction
 * builds a context from the interceptor, a TransactionElement, and the queryExecutor thread-local
 * set to that element's identity hash. runOnExecutor moves to transactionExecutor, blocks that
 * thread with runBlocking, and resumes the caller with the result. withTransactionContext reuses
 * the current transaction's dispatcher when there is one. Otherwise it starts on the executor, and
 * in both cases it wraps the block in acquire and release.
 */
package app.tx

import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

fun Database.withTransaction(interceptor: ContinuationInterceptor): CoroutineContext =
  runInTransaction(interceptor)

private fun Database.runInTransaction(interceptor: ContinuationInterceptor): CoroutineContext {
  val transactionElement = TransactionElement(interceptor)
  return interceptor +
    transactionElement +
    queryExecutor.asContextElement(System.identityHashCode(transactionElement))
}

/** Runs [block] on the transaction executor, blocking that thread until the block completes. */
private suspend fun <T> Database.runOnExecutor(
  context: CoroutineContext,
  block: suspend CoroutineScope.() -> T,
): T =
  suspendCancellableCoroutine { continuation ->
  try {
    transactionExecutor.execute {
      try {
        // Removing the caller's interceptor lets runBlocking install its own event loop on the
        // executor thread, and the next line reads that loop back.
        runBlocking(context.minusKey(ContinuationInterceptor)) {
          val interceptor = coroutineContext[ContinuationInterceptor]!!
          continuation.resume(withContext(withTransaction(interceptor), block))
        }
      } catch(t: Throwable) {
        // Any failure, including one from the block, cancels the caller with that throwable as the
        // cause.
        continuation.cancel(t)
      }
    }
  } catch(e: RejectedExecutionException) {
    // If the executor rejects the task, the caller is cancelled with an IllegalStateException and
    // nothing runs.
    continuation.cancel(
      IllegalStateException("Unable to acquire a thread to perform the database transaction.", e))
  }
}

suspend inline fun <T> Database.withDatabaseTransaction(
  crossinline block: suspend () -> T
): T = performTransaction {
  beginTransaction()
  try {
    // The transaction is marked successful only if the block returns normally. endTransaction
    // still runs on both paths.
    block().apply { setTransactionSuccessful() }
  } finally {
    endTransaction()
  }
}

suspend fun <T> Database.withTransactionContext(
  block: suspend () -> T
): T {
  val scopedBlock: suspend CoroutineScope.() -> T = {
    val transactionElement = coroutineContext[TransactionElement]!!
    transactionElement.acquire()
    try {
      block()
    } finally {
      transactionElement.release()
    }
  }
  // A nested call finds the TransactionElement already in its context and switches to its
  // dispatcher instead of taking another executor thread.
  val dispatcher = coroutineContext[TransactionElement]?.transactionDispatcher
  return if (dispatcher != null) withContext(dispatcher, scopedBlock)
  else runOnExecutor(coroutineContext, scopedBlock)
}
