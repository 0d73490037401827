package telrevex.socket

import com.telrevex.model.socket.TelrevexConnectionState
import com.telrevex.model.socket.TelrevexSocketFrame
import com.telrevex.model.socket.TelrevexSubscriptionState
import com.telrevex.model.socket.TelrevexSubscriptionStatus
import com.google.gson.JsonObject
import events.SocketEvent
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Manager for the Telrevex WebSocket.
 */
class TelrevexSocketManager(
    private val timing: SocketTiming,
    private val connectLimiter: ConnectLimiter,
    private val nanoTime: () -> Long = System::nanoTime
) {

    /** Sends the signed login request and reads messages until the server answers the login. */
    private suspend fun login(
        connection: SocketConnection,
        session: Session,
        timestamp: Long,
        pingSentAt: AtomicReference<Long?>
    ) {
        // Only sessions with credentials may log in; a null credential throws here before anything
        // is sent.
        connection.send(session.credentials!!.loginRequest(timestamp))
        // Replies other than "login" or "error", and null reads, are skipped until the server
        // answers the login.
        while (true) {
            val message = receiveJson(connection, pingSentAt)
            if (message != null) {
                val event = message.get("event")?.asString
                if (event == "error") {
                    throwServerError(message)
                }
                if (event == "login") {
                    // A "login" event that is not accepted fails the same way as an "error" event.
                    if (!isLoginAccepted(message)) {
                        throwServerError(message)
                    }
                    return
                }
            }
        }
    }

    /** Marks the session closed, fails every subscription with the given generation and closes the connection. */
    private suspend fun closeSession(session: Session, connection: SocketConnection, generation: Long) {
        session.mutex.withLock {
            // Subscription states change under the session lock, so the heartbeat and frame
            // delivery never see a half-closed session.
            session.isOpen = false
            session.connection = null
            for (subscription in session.subscriptions.values) {
                subscription.state.value = TelrevexSubscriptionState(TelrevexSubscriptionStatus.FAILED, generation)
            }
        }
        // The connection is closed only after the lock is released.
        connection.close()
    }

    /**
     * Sends a ping every heartbeat interval while the scope is active. Fails when a ping stays
     * unanswered or a pending subscription stays unconfirmed for longer than the timeout.
     */
    private suspend fun CoroutineScope.heartbeat(
        pingSentAt: AtomicReference<Long?>,
        connection: SocketConnection,
        session: Session,
        generation: Long
    ) {
        while (isActive) {
            delay(timing.heartbeatInterval)
            val now = nanoTime()
            val sentAt = pingSentAt.get()
            if (sentAt != null && elapsed(sentAt, now) >= timing.responseTimeout) {
                throw SocketTimeoutException("Telrevex heartbeat timeout")
            }
            // Only the first unanswered ping is timestamped, so later pings never push its
            // deadline back.
            if (sentAt == null) {
                pingSentAt.set(now)
            }
            connection.send("ping")
            session.mutex.withLock {
                for (subscription in session.subscriptions.values) {
                    // Pending subscriptions of a closed session are not timed out here.
                    if (session.isOpen &&
                        subscription.state.value.status == TelrevexSubscriptionStatus.PENDING &&
                        elapsed(subscription.requestedAt, now) >= timing.responseTimeout
                    ) {
                        // Only the first stale subscription is marked FAILED before the throw ends
                        // the heartbeat.
                        subscription.state.value = TelrevexSubscriptionState(TelrevexSubscriptionStatus.FAILED, generation)
                        throw SocketTimeoutException("Telrevex subscription timeout")
                    }
                }
            }
        }
    }

    /** Waits for the connection limiter; sessions with credentials count as private connections. */
    private suspend fun acquireConnection(session: Session) =
        connectLimiter.acquire(session.credentials != null)

    /** Emits only the events whose gate is still open. */
    private fun liveEvents(source: Flow<GatedEvent>): Flow<SocketEvent> = flow {
        source.collect { item ->
            if (item.isLive()) {
                emit(item.event)
            }
        }
    }

    /**
     * Delivers frames of the current connection generation whose "arg" matches the filter
     * (or all of them when there is no filter).
     */
    private suspend fun forwardFrames(
        frames: Flow<TelrevexSocketFrame>,
        mutex: Mutex,
        connectionState: StateFlow<TelrevexConnectionState>,
        argFilter: JsonObject?,
        isAccepting: suspend () -> Boolean,
        deliver: suspend (SocketEvent, Long, Boolean) -> Unit
    ) {
        frames.collect { frame ->
            mutex.withLock {
                // Frames of an older connection generation are dropped.
                if (frame.generation != connectionState.value.generation) {
                    return@withLock
                }
                if (isAccepting()) {
                    // A non-object "arg" counts as absent, so such frames pass only when there is
                    // no filter.
                    val arg = frame.payload.get("arg")?.takeIf { it.isJsonObject }?.asJsonObject
                    // Gson compares JsonObjects by content, so the filter must match every member
                    // of "arg".
                    if (argFilter == null || arg == argFilter) {
                        deliver(SocketEvent.Message(frame.payload), frame.generation, true)
                    }
                }
            }
        }
    }
}
