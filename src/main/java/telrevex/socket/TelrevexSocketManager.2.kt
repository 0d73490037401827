package telrevex.socket

import com.telrevex.model.socket.TelrevexSessionState
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import status.Result
import kotlin.coroutines.coroutineContext

class TelrevexSocketManager(
) {
    private suspend fun SocketSessionScope.collectSessionState(
        sessionKey: String,
        producer: ProducerScope<SocketEvent>,
        request: JsonObject,
    ) {
        // Both jobs below run handleState, so the lock keeps their updates to the generation
        // markers from interleaving.
        val lock = Mutex()
        val subscriptionActive = isSubscriptionActive(this, sessionKey)
        var isFirstState = true
        var closedGeneration: Long? = null
        var failureGeneration: Long? = null
        var activeGeneration: Long? = null

        // The event is only still valid while the connection keeps the generation it was sent for.
        suspend fun sendStatus(status: Result, generation: Long, requireActive: Boolean = false) {
            producer.send(SocketEvent(status) {
                state.value.generation == generation &&
                    (!requireActive || isSubscriptionActive(this@collectSessionState, sessionKey))
            })
        }

        // Reports each kind of state change at most once per connection generation.
        suspend fun handleState(): Boolean {
            val connect = state.value
            val isActive = isSubscriptionActive(this@collectSessionState, sessionKey)

            if (isActive && activeGeneration != connect.generation) {
                // Success only when the subscription was already active before collection began
                // and this is the first state seen; later activations report Pending.
                val authResult: Result = if (isFirstState && subscriptionActive) Result.Success else { Result.Pending }
                sendStatus(authResult, connect.generation, true)
                activeGeneration = connect.generation
            }

            val failure = connect.failure
            if (failure != null && failureGeneration != connect.generation) {
                sendStatus(Result.Failure(failure), connect.generation)
                failureGeneration = connect.generation
            }

            val stateList = setOf(
                TelrevexSessionState.RECONNECTING,
                TelrevexSessionState.FAILED,
                TelrevexSessionState.CLOSED
            )

            // Reconnecting, failed and closed together yield a single Completed per generation.
            if (connect.state in stateList && closedGeneration != connect.generation) {
                sendStatus(Result.Completed, connect.generation)
                closedGeneration = connect.generation
            }

            // Closing the channel ends the awaitClose below.
            if (connect.state == TelrevexSessionState.CLOSED) {
                producer.channel.close()
            }

            isFirstState = false
            return isActive
        }

        // Starts undispatched so the collector is already running before connect() changes the
        // state.
        val stateJob = producer.launch(start = CoroutineStart.UNDISPATCHED) {
            state.collect { lock.withLock { handleState() } }
        }

        val requestJob = producer.launch(start = CoroutineStart.UNDISPATCHED) {
            lock.withLock { handleState() }
        }

        try {
            connect()
            producer.awaitClose { }
        } finally {
            // Both jobs are joined so neither sends to the producer after this function returns.
            stateJob.cancelAndJoin()
            requestJob.cancelAndJoin()
        }
    }

    class EntryKeyComparator : Comparator<Map.Entry<*, *>> {
        override fun compare(a: Map.Entry<*, *>, b: Map.Entry<*, *>): Int {
            // Non-String keys throw ClassCastException; null keys sort first.
            return compareValues(a.key as String?, b.key as String?)
        }
    }

    private class SubscriptionCleanup(
        private val session: ConnectionSession,
        private val subscription: () -> Subscription?,
        private val manager: TelrevexSocketManager
    ) {
        suspend fun run() {
            session.mutex.withLock {
                val currentEntry = subscription() ?: return@withLock

                if (session.isOpen &&
                    currentEntry.state.value.generation != session.state.value.generation
                ) {
                    try {
                        manager.resubscribe(session, currentEntry)
                    } catch (e: Exception) {
                        // Rethrows if this coroutine was cancelled, so cancellation never closes
                        // the connection.
                        coroutineContext.ensureActive()
                        session.connection?.close()
                    }
                }
            }
            // Signalled outside the mutex, even when nothing was resubscribed.
            session.syncEvents.signal()
        }
    }
}
