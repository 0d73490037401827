/*
 * Turns one notification websocket session into events on a producer channel.
 * NotificationSocketConnectionLoop.run acquires a session and starts an undispatched listener that
 * forwards each session message to the producer. It then ensures a reader job and starts a second
 * job that closes the channel when that reader job ends. It suspends until cancelled, then stops
 * the listener and removes the session before rethrowing the cause.
 */
package notification

import event.WebSocketEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class NotificationSocketClient {
  // Keeps only frames of one websocket frame type.
  private class FilteredSocketFlow(
    private val source: Flow<Any?>
  ) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
      source.collect(FilteredFlowCollector(collector))
    }

    private class FilteredFlowCollector(
      private val downstream: FlowCollector<Any?>
    ) : FlowCollector<Any?> {
      override suspend fun emit(value: Any?) {
        // Values of any other type return without emitting, so collection of the source continues.
        val frame = value as? io.ktor.websocket.e_2.f_2 ?: return
        downstream.emit(frame)
      }
    }
  }

  // Forwards every message of the session to the producer.
  private class SocketEventListenerJob(
    private val entry: NotificationSocketConnectionEntry,
    private val producer: ProducerScope<Any?>
  ) {
    suspend fun run() {
      entry.getMessages().collect { message ->
        val event = message as WebSocketEvent
        Logger.debug { "NotificationSocketService: $event" }
        producer.send(event)
      }
    }
  }

  // Closes the producer's channel once the session job has finished.
  private class SessionCloseJob(
    private val job: Job,
    private val producer: ProducerScope<Any?>
  ) {
    suspend fun run() {
      job.join()
      producer.channel.close()
    }
  }

  inner class NotificationSocketConnectionLoop(
    private val socketKey: String,
    private val language: String,
    private val platform: String
  ) {
    suspend fun run(producer: ProducerScope<Any?>) {
      val sessionParams = ConnectionParams(socketKey, language, platform)
      val (session, reused) = callAcquireSession(sessionParams)
      // UNDISPATCHED runs the listener up to its first suspension before returning, so collection
      // has started before callEnsureReaderJob runs.
      val messageListenerJob = producer.launch(start = CoroutineStart.UNDISPATCHED) {
        SocketEventListenerJob(
          session,
          producer
        ).run()
      }
      val sessionJob = callEnsureReaderJob(sessionParams, session)
      // Connected is sent only for a session this call did not reuse; trySend does not suspend,
      // and its result is ignored.
      if (!reused && callIsSocketConnected(sessionParams, session)) {
        producer.trySend(WebSocketEvent.Connected)
      }
      val closeListenerJob = producer.launch(start = CoroutineStart.UNDISPATCHED) {
        SessionCloseJob(
          sessionJob,
          producer
        ).run()
      }
      // Runs until cancelled, then tears the session down and rethrows.
      val cause: Throwable = try {
        awaitCancellation()
      } catch (error: Throwable) {
        error
      }
      // The close listener is cancelled without waiting, while the message listener is cancelled
      // and joined below.
      closeListenerJob.cancel()
      // NonCancellable lets the join and session removal suspend even though this coroutine is
      // already cancelled.
      withContext(NonCancellable) {
        messageListenerJob.cancelAndJoin()
        callRemoveSession(sessionParams, session)
      }
      // Rethrowing passes the cancellation on to the caller instead of returning normally.
      throw cause
    }
  }

  private class SocketFlowAwaiter(private val future: CompletableDeferred<Any>) {
    suspend fun await(): Any = future.await()

  }
}
