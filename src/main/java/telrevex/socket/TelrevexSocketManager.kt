package telrevex.socket

import com.telrevex.model.socket.TelrevexConnectionState
import com.telrevex.model.socket.TelrevexSocketFrame
import com.telrevex.model.socket.TelrevexSubscriptionState
import com.telrevex.model.socket.TelrevexSubscriptionStatus
import com.google.gson.JsonObject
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
import com.telrevex.model.socket.TelrevexSessionState
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.telrevex.exception.TelrevexApiException
import exchange.error.ExchangeErrorMapper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.withContext
import telrevex.AuthResult
import telrevex.TelrevexErrorMapper

/**
 * Manager for the Telrevex WebSocket.
 */
class TelrevexSocketManager(
    private val connector: SocketConnector,
    private val timing: SocketTiming,
    private val connectLimiter: ConnectLimiter,
    private val nanoTime: () -> Long = System::nanoTime
) {

    /** Sends the signed login request and reads messages until the server answers the login. */
    private suspend fun login(
        connection: SocketSession,
        session: Session,
        timestamp: Long,
        pingSentAt: AtomicReference<Long?>
    ) {
        // The non-null assertion holds because runSession calls login only after checking that
        // credentials is non-null; the timestamp is the wall-clock millis that runSession passes
        // in.
        connection.send(session.credentials!!.loginPayload(timestamp))
        // Loops until a "login" event arrives: pongs, non-object text and frames with any other
        // event are skipped, and a closed socket ends the wait with an EOFException from
        // receiveJson.
        while (true) {
            val message = receiveJson(connection, pingSentAt)
            if (message != null) {
                val event = message.get("event")?.asString
                // An "error" event becomes a TelrevexApiException, which runSession treats as a
                // refused login because loggingIn is still true at this point.
                if (event == "error") {
                    throwServerError(message)
                }
                if (event == "login") {
                    // A login answer with no code counts as accepted; any code other than "0" or
                    // "00000" fails the same way as an error event.
                    if (!isLoginAccepted(message)) {
                        throwServerError(message)
                    }
                    return
                }
            }
        }
    }

    /** Marks the session closed, fails every subscription with the given generation and closes the connection. */
    private suspend fun closeSession(session: Session, connection: SocketSession, generation: Long) {
        session.mutex.withLock {
            // With isOpen false, forwardFrames, SubscriptionCleanup and SubscriptionReleaser stop
            // using this connection until runSession opens a new one.
            session.isOpen = false
            session.connection = null
            for (subscription in session.subscriptions.values) {
                // Failing subscriptions with the dead connection's generation makes
                // isSubscriptionActive report them as inactive.
                subscription.state.value = TelrevexSubscriptionState(TelrevexSubscriptionStatus.FAILED, generation)
            }
        }
        connection.close()
    }

    /**
     * Sends a ping every heartbeat interval while the scope is active. Fails when a ping stays
     * unanswered or a pending subscription stays unconfirmed for longer than the timeout.
     */
    private suspend fun CoroutineScope.heartbeat(
        pingSentAt: AtomicReference<Long?>,
        connection: SocketSession,
        session: Session,
        generation: Long
    ) {
        while (isActive) {
            delay(timing.heartbeatInterval)
            val now = nanoTime()
            val sentAt = pingSentAt.get()
            // pingSentAt holds the time of the oldest unanswered ping, and parseFrame clears it on
            // "pong". For example, a ping recorded at 1_000_000_000 ns and now at 6_000_000_000 ns
            // give 5000 ms, which throws if responseTimeout is at most 5000; the exception fails
            // runSession's coroutineScope and leads to a reconnect.
            if (sentAt != null && elapsed(sentAt, now) >= timing.responseTimeout) {
                throw SocketTimeoutException("Telrevex heartbeat timeout")
            }
            // Only the first unanswered ping records its time, and later pings leave it unchanged,
            // so the timeout counts from the oldest one.
            if (sentAt == null) {
                pingSentAt.set(now)
            }
            connection.send("ping")
            session.mutex.withLock {
                for (subscription in session.subscriptions.values) {
                    // requestedAt is set by resubscribe when the subscribe frame goes out; a
                    // subscription still PENDING after responseTimeout is failed, and the
                    // exception leaves both the lock and the heartbeat, ending this connection.
                    if (session.isOpen &&
                        subscription.state.value.status == TelrevexSubscriptionStatus.PENDING &&
                        elapsed(subscription.requestedAt, now) >= timing.responseTimeout
                    ) {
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
    private fun liveEvents(source: Flow<GatedEvent>): Flow<AuthResult> = flow {
        // Each gate is checked when the item is collected here, downstream of the unlimited buffer
        // in sessionEvents, so an event queued for a generation that has since changed is
        // discarded instead of delivered late.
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
        deliver: suspend (AuthResult, Long, Boolean) -> Unit
    ) {
        frames.collect { frame ->
            mutex.withLock {
                // Frames of an older connection generation are dropped.
                if (frame.generation != connectionState.value.generation) {
                    return@withLock
                }
                // isAccepting is read under the session lock, so frames that arrive before
                // runSession sets isOpen (after login and resubscribe), or after a close, are
                // dropped.
                if (isAccepting()) {
                    val arg = frame.payload.get("arg")?.takeIf { it.isJsonObject }?.asJsonObject
                    // Gson compares JsonObjects by content, so a frame matches only when its "arg"
                    // object has the same members as the filter; frames without an "arg" object
                    // reach only unfiltered collectors, such as login-only ones.
                    if (argFilter == null || arg == argFilter) {
                        deliver(AuthResult.Message(frame.payload), frame.generation, true)
                    }
                }
            }
        }
    }

    /**
     * Starts the session job, turns session-state and channel changes into gated AuthResult events
     * on the producer, and suspends until the producer's channel is closed or the collector is
     * cancelled.
     */
    private suspend fun Session.collectSessionState(
        sessionKey: String,
        producer: ProducerScope<GatedEvent>,
        request: JsonObject,
    ) {
        // Serializes the two jobs below, which share the generation markers and isFirstState.
        val lock = Mutex()
        // This is captured before connect(), so it is true only if the session was already usable
        // for this key when the collector arrived.
        val subscriptionActive = isSubscriptionActive(this, sessionKey)
        var isFirstState = true
        var closedGeneration: Long? = null
        var failureGeneration: Long? = null
        var activeGeneration: Long? = null

        // The event is only still valid while the connection keeps the generation it was sent for.
        suspend fun sendStatus(status: AuthResult, generation: Long, requireActive: Boolean = false) {
            // The gate is evaluated at delivery in liveEvents, not at send time, so a status from
            // a replaced connection is never delivered.
            producer.send(GatedEvent(status) {
                state.value.generation == generation &&
                    (!requireActive || isSubscriptionActive(this@collectSessionState, sessionKey))
            })
        }

        // Reports each kind of state change at most once per connection generation.
        suspend fun handleState(): Boolean {
            val connect = state.value
            val isActive = isSubscriptionActive(this@collectSessionState, sessionKey)

            // For example, the first pass on a session already AUTHENTICATED at generation 4 sends
            // Success and stores 4, and later passes at generation 4 send nothing. After a
            // reconnect, activation at generation 5 sends Pending, because isFirstState is then
            // false.
            if (isActive && activeGeneration != connect.generation) {
                val authResult: AuthResult = if (isFirstState && subscriptionActive) AuthResult.Success else { AuthResult.Pending }
                sendStatus(authResult, connect.generation, true)
                activeGeneration = connect.generation
            }

            val failure = connect.failure
            // runSession sets the failure together with RECONNECTING or FAILED; it is reported
            // once per generation, however often the state and signal flows fire.
            if (failure != null && failureGeneration != connect.generation) {
                sendStatus(AuthResult.Failure(failure), connect.generation)
                failureGeneration = connect.generation
            }

            val stateList = setOf(
                TelrevexSessionState.RECONNECTING,
                TelrevexSessionState.FAILED,
                TelrevexSessionState.CLOSED
            )

            // Each of these states ends the collector's view of that generation with one
            // Completed. For example, RECONNECTING at generation 5 reports Completed once, and
            // reaching activity at generation 6 can then report again.
            if (connect.state in stateList && closedGeneration != connect.generation) {
                sendStatus(AuthResult.Completed, connect.generation)
                closedGeneration = connect.generation
            }

            if (connect.state == TelrevexSessionState.CLOSED) {
                // Only CLOSED, which closeQuietly sets, closes the channel; this ends awaitClose
                // below and thus the flow. RECONNECTING and FAILED keep the channel open.
                producer.channel.close()
            }

            isFirstState = false
            return isActive
        }

        // UNDISPATCHED starts collecting the state and signal flows before connect() runs.
        // EventSignal has no replay, so a signal sent while nobody collects is lost, and each
        // handleState pass re-reads everything.
        val stateJob = producer.launch(start = CoroutineStart.UNDISPATCHED) {
            merge(state, syncEvents.events).collect { lock.withLock { handleState() } }
        }

        val requestJob = producer.launch(start = CoroutineStart.UNDISPATCHED) {
            // Whichever of the two passes takes the lock first handles with isFirstState true, so
            // only that pass can report Success.
            lock.withLock { handleState() }
        }

        try {
            // Only the first collector's call starts the lazy job; Job.start does nothing on a job
            // that is already running or completed, for example after a refused login.
            connect()
            producer.awaitClose { }
        } finally {
            // This runs on cancellation too, so neither job outlives the collector.
            stateJob.cancelAndJoin()
            requestJob.cancelAndJoin()
        }
    }

    class EntryKeyComparator : Comparator<Map.Entry<*, *>> {
        override fun compare(a: Map.Entry<*, *>, b: Map.Entry<*, *>): Int {
            // compareValues orders null keys first; a key that is not a String fails the cast with
            // a ClassCastException.
            return compareValues(a.key as String?, b.key as String?)
        }
    }

    private class SubscriptionCleanup(
        private val session: Session,
        private val subscription: () -> Subscription?,
        private val manager: TelrevexSocketManager
    ) {
        suspend fun run() {
            session.mutex.withLock {
                // If the holder has no subscription, only the signal below is sent.
                val currentEntry = subscription() ?: return@withLock

                // A new entry starts at generation -1, and a re-sent entry carries the generation
                // it was sent on, so a mismatch on an open session means this connection has not
                // received its subscribe frame. On a session that is not open, runSession's
                // resubscribe loop sends it after the next connect.
                if (session.isOpen &&
                    currentEntry.state.value.generation != session.state.value.generation
                ) {
                    try {
                        manager.resubscribe(session, currentEntry)
                    } catch (e: Exception) {
                        // Catching Exception also catches CancellationException; ensureActive
                        // rethrows when this coroutine is cancelled, so only real send failures
                        // close the connection.
                        coroutineContext.ensureActive()
                        session.connection?.close()
                    }
                }
            }
            // The signal is sent after the lock is released, so the state handlers re-check
            // activity against the subscription's updated state.
            session.syncEvents.signal()
        }
    }

    // Drops one reference to a subscription and then one reference to its session.
    // The session is removed from the manager once nothing refers to it.
    private class SubscriptionReleaser(
        private val session: Session,
        private val manager: TelrevexSocketManager,
        private val holder: ChannelHolder,
        private val subscriptionKey: String,
        private val sessionKey: String
    ) {

        suspend operator fun invoke(): Unit? =
            try {
                // The session lock handles the subscription and then the manager lock handles the
                // session, one after the other and never nested. The finally block drops the
                // session reference even when the first step throws.
                session.mutex.withLock {
                    holder.entry?.let { releasedEntry ->
                        releasedEntry.refCount -= 1
                        // Collectors of the same key share one entry. For example, with two
                        // collectors the first release leaves refCount at 1 and sends nothing, and
                        // the second reaches 0.
                        if (releasedEntry.refCount == 0) {
                            (session.subscriptions as MutableMap<String, *>).remove(subscriptionKey)
                            // An entry still PENDING is not unsubscribed; instead the session
                            // stops accepting frames and its socket is closed, and any later
                            // connection resubscribes only the entries left in the map.
                            if (releasedEntry.state.value.status == TelrevexSubscriptionStatus.PENDING) {
                                session.isOpen = false
                                session.connection?.close()
                            } else if (session.isOpen) {
                                val activeTransport = session.connection
                                if (activeTransport != null) {
                                    try {
                                        activeTransport.send(releasedEntry.unsubscribeBody)
                                    } catch (e: Exception) {
                                        // The unsubscribe could not be sent, so the connection is closed instead.
                                        session.isOpen = false
                                        session.connection?.close()
                                    }
                                }
                            }
                        }
                    }
                }
            } finally {
                manager.mutex.withLock {
                    session.refCount -= 1
                    if (session.refCount == 0) {
                        // The identity check removes only this exact instance from the map.
                        if (manager.sessions[sessionKey] === session) {
                            manager.sessions.remove(sessionKey)
                        }
                        // Cancelling lets runSession's CancellationException branch close the
                        // socket; a lazy job that was never started is simply cancelled.
                        session.job.cancelAndJoin()
                    }
                }
            }
    }

    /** Guards [sessions]; a session's own fields are guarded by its own mutex. */
    internal val mutex = Mutex()
    /**
     * Insertion-ordered: currentGeneration takes the last matching key as the newest. Public keys
     * are the path; private keys are "path|id|suffix".
     */
    internal val sessions = mutableMapOf<String, Session>()
    /**
     * SupervisorJob keeps one session's failure from cancelling the others; every runSession runs
     * on the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** A public channel; all subscribers of the public path share one socket. */
    fun subscribe(key: String, args: JsonObject, path: String): Flow<AuthResult> =
        sessionEvents(sessionKey = path, path = path, credentials = null, subscriptionKey = key, args = args)

    /**
     * A private channel of one account. Sessions are keyed by account and [generation], so a new
     * generation (changed credentials) logs in on a fresh socket.
     */
    fun subscribeStream(
        key: String,
        args: JsonObject,
        path: String,
        accountId: String,
        generation: String,
        loginPayload: LoginPayloadProvider,
    ): Flow<AuthResult> =
        sessionEvents("$path|$accountId|$generation", path, loginPayload, key, args)

    /** A private socket that only logs in: Success or Pending once logged in, Failure if the login is refused. */
    fun subscribeAccount(
        id: String,
        path: String,
        userId: String,
        loginPayload: LoginPayloadProvider,
    ): Flow<AuthResult> =
        sessionEvents("$path|$userId|$id", path, loginPayload, null, null)

    /** The state events of the newest private session of [id], without subscribing to a channel. */
    suspend fun currentGeneration(id: String, path: String): Flow<AuthResult> {
        // lastOrNull over the insertion-ordered keys picks the most recently created match. For
        // example, of "p|a|1" and "p|a|2" created in that order it picks "p|a|2"; the trailing '|'
        // keeps id "a" from matching "p|ab|1".
        val key = mutex.withLock { sessions.keys.lastOrNull { it.startsWith("$path|$id|") } }
            ?: return flowOf(AuthResult.Completed)
        // The map is read under a second lock hold; if the session was removed in between,
        // Completed is returned.
        val session = mutex.withLock { sessions[key] } ?: return flowOf(AuthResult.Completed)
        // Passing the found session's credentials lets retain reuse that session under the same
        // key.
        return sessionEvents(key, path, session.credentials, null, null)
    }

    /** Closes every private session of the account. */
    suspend fun unsubscribePrivate(id: String) {
        val closing = mutex.withLock {
            // Index 1 of a private key is the account or user id: "p|a|1" splits into
            // ["p","a","1"]. A key without '|' has no index 1 and never matches.
            sessions.filterKeys { it.split('|').getOrNull(1) == id }.values.toList()
        }
        // Sessions are closed outside the manager lock and stay in the map until their collectors
        // release them.
        closing.forEach { closeQuietly(it) }
    }

    suspend fun closeAllSessions() {
        val closing = mutex.withLock { sessions.values.toList() }
        closing.forEach { closeQuietly(it) }
    }

    private suspend fun closeQuietly(session: Session) {
        // The job is cancelled first, so runSession has stopped before the socket is closed here
        // and cannot write a later state. The CLOSED state written last makes each collector's
        // handleState send Completed and close its channel.
        session.job.cancelAndJoin()
        session.mutex.withLock {
            session.isOpen = false
            session.connection?.close()
            session.connection = null
        }
        session.state.value = session.state.value.copy(state = TelrevexSessionState.CLOSED)
    }

    /** Login-only sessions are active once logged in; a channel once the server confirmed it on this connection. */
    internal fun isSubscriptionActive(session: Session, key: String): Boolean {
        val connection = session.state.value
        // An empty key comes from login-only and currentGeneration collectors; a session without
        // credentials counts as active once its transport connects.
        if (key.isEmpty()) {
            return connection.state == TelrevexSessionState.AUTHENTICATED ||
                (session.credentials == null && connection.state == TelrevexSessionState.TRANSPORT_CONNECTED)
        }
        // subscriptions is a ConcurrentHashMap, so this read needs no session lock.
        val subscription = session.subscriptions[key]?.state?.value ?: return false
        // A confirmation from an older connection does not count. For example, CONFIRMED at
        // generation 2 is inactive once the session is at generation 3, until the resubscribe is
        // answered.
        return subscription.status == TelrevexSubscriptionStatus.CONFIRMED && subscription.generation == connection.generation
    }

    /** Sends the subscribe frame again on the session's current connection; called with the session lock held. */
    internal suspend fun resubscribe(session: Session, subscription: Subscription) {
        // Without a connection nothing is sent and the entry keeps its old state; runSession
        // resubscribes it on the next connection.
        val connection = session.connection ?: return
        // The heartbeat measures the confirmation timeout from this timestamp.
        subscription.requestedAt = nanoTime()
        subscription.state.value = TelrevexSubscriptionState(TelrevexSubscriptionStatus.PENDING, session.state.value.generation)
        connection.send(subscription.subscribeBody)
    }

    private fun sessionEvents(
        sessionKey: String,
        path: String,
        credentials: LoginPayloadProvider?,
        subscriptionKey: String?,
        args: JsonObject?,
    ): Flow<AuthResult> = liveEvents(
        channelFlow {
            // The reference is taken before the try, so the finally releases exactly one reference
            // for each successful retain.
            val session = retain(sessionKey, path, credentials)
            val holder = ChannelHolder()
            try {
                // Frames are collected before the subscribe frame goes out, so the snapshot that
                // answers it is not missed.
                launch(start = CoroutineStart.UNDISPATCHED) {
                    // Each forwarded frame gets a second generation gate that is checked at
                    // delivery in liveEvents.
                    forwardFrames(
                        frames = session.frames,
                        mutex = session.mutex,
                        connectionState = session.state,
                        argFilter = args,
                        isAccepting = { session.isOpen },
                    ) { event, generation, _ ->
                        send(GatedEvent(event) { session.state.value.generation == generation })
                    }
                }
                if (subscriptionKey != null && args != null) {
                    session.mutex.withLock {
                        // A later collector of an existing key reuses the entry built from the
                        // first collector's args.
                        val subscription = session.subscriptions.getOrPut(subscriptionKey) {
                            Subscription(args, nanoTime())
                        }
                        subscription.refCount += 1
                        holder.entry = subscription
                    }
                    // run takes the session lock itself, so it is called after the lock above is
                    // released.
                    SubscriptionCleanup(session, { holder.entry }, this@TelrevexSocketManager).run()
                }
                session.collectSessionState(subscriptionKey.orEmpty(), this, args ?: JsonObject())
            } finally {
                // NonCancellable lets the suspending locks in the releaser run even though the
                // collector's coroutine is being cancelled.
                withContext(NonCancellable) {
                    SubscriptionReleaser(session, this@TelrevexSocketManager, holder, subscriptionKey.orEmpty(), sessionKey)()
                }
            }
        }.buffer(Channel.UNLIMITED),
    )

    /** Takes a reference to the session under [sessionKey], creating it (not yet connected) when absent. */
    private suspend fun retain(sessionKey: String, path: String, credentials: LoginPayloadProvider?): Session =
        mutex.withLock {
            // A new session gets a LAZY job, so nothing connects until collectSessionState calls
            // connect().
            val session = sessions.getOrPut(sessionKey) {
                Session(path, credentials, scope).also { created ->
                    created.job = scope.launch(start = CoroutineStart.LAZY) { runSession(created) }
                }
            }
            // Counted under the manager lock, matching the decrement in SubscriptionReleaser.
            session.refCount += 1
            session
        }

    /**
     * Keeps the session's socket up: connect, log in when the session has credentials, resubscribe
     * every channel, then read frames until the socket fails, and reconnect after a pause. A login
     * the server refuses fails the session for good.
     */
    private suspend fun runSession(session: Session) {
        // Each attempt uses the previous generation plus one, so everything stamped during one
        // socket's life carries one number that the gates elsewhere compare against.
        var generation = session.state.value.generation
        while (coroutineContext.isActive) {
            generation += 1
            session.state.value = TelrevexConnectionState(TelrevexSessionState.CONNECTING, generation)
            var connection: SocketSession? = null
            var loggingIn = false
            try {
                // Waits on the limiter before every connect, including reconnects; sessions with
                // credentials count as private.
                acquireConnection(session)
                val opened = connector.connect(session.credentials != null)
                connection = opened
                val pingSentAt = AtomicReference<Long?>(null)
                // The connection is stored before login, so a releaser or closeQuietly acting
                // during login closes this socket.
                session.mutex.withLock { session.connection = opened }
                session.state.value = TelrevexConnectionState(TelrevexSessionState.TRANSPORT_CONNECTED, generation)
                if (session.credentials != null) {
                    loggingIn = true
                    session.state.value = TelrevexConnectionState(TelrevexSessionState.AUTHENTICATING, generation)
                    login(opened, session, System.currentTimeMillis(), pingSentAt)
                    loggingIn = false
                    session.state.value = TelrevexConnectionState(TelrevexSessionState.AUTHENTICATED, generation)
                }
                session.mutex.withLock {
                    // Opening and resubscribing under one lock hold means a concurrent
                    // SubscriptionCleanup sees either a closed session, whose entries are sent
                    // here, or entries already stamped with this generation, so no subscribe frame
                    // is sent twice.
                    session.isOpen = true
                    for (subscription in session.subscriptions.values) {
                        resubscribe(session, subscription)
                    }
                }
                session.syncEvents.signal()
                coroutineScope {
                    // If the heartbeat throws, coroutineScope cancels the read loop and rethrows
                    // to the catch blocks below.
                    val beat = launch { heartbeat(pingSentAt, opened, session, generation) }
                    while (true) {
                        // A null from receive means the socket ended; it is turned into the
                        // EOFException below and handled like any other failure, with a reconnect.
                        val text = opened.receive() ?: break
                        val message = parseFrame(text, pingSentAt) ?: continue
                        handleFrame(session, message, generation)
                    }
                    beat.cancel()
                }
                throw java.io.EOFException("Telrevex socket closed")
            } catch (e: CancellationException) {
                withContext(NonCancellable) { connection?.close() }
                throw e
            } catch (e: Exception) {
                // Every failure, including timeouts and EOF, is mapped to error details that
                // travel with the new state.
                val failure = TelrevexErrorMapper.toErrorDetails(e, ExchangeErrorMapper())
                if (connection != null) closeSession(session, connection, generation)
                // Only an API error raised during login counts as refused; network errors during
                // login still lead to a reconnect.
                val refused = loggingIn && e is TelrevexApiException
                session.state.value = TelrevexConnectionState(
                    if (refused) TelrevexSessionState.FAILED else TelrevexSessionState.RECONNECTING,
                    generation,
                    failure,
                )
                // The job completes here, and the session stays FAILED until its collectors
                // release it.
                if (refused) return
                delay(timing.reconnectDelay)
            }
        }
    }

    /** Subscription answers update the channel's state; data frames go to the subscribers. */
    private suspend fun handleFrame(session: Session, message: JsonObject, generation: Long) {
        // An "event" that is not a primitive yields null, so such a frame is treated as data.
        val event = message.get("event")?.takeIf { it.isJsonPrimitive }?.asString
        val arg = message.get("arg")?.takeIf { it.isJsonObject }?.asJsonObject
        when (event) {
            "subscribe", "error" -> {
                session.mutex.withLock {
                    // Statuses are matched by args content. An error frame whose "arg" matches no
                    // subscription changes nothing but still sends the signal.
                    session.subscriptions.values.filter { it.args == arg }.forEach {
                        it.state.value = TelrevexSubscriptionState(
                            if (event == "subscribe") TelrevexSubscriptionStatus.CONFIRMED else TelrevexSubscriptionStatus.FAILED,
                            generation,
                        )
                    }
                }
                session.syncEvents.signal()
            }
            // emit suspends once the 256-frame buffer is full behind a slow collector, which holds
            // up this read loop.
            null -> session.frames.emit(TelrevexSocketFrame(generation, message))
            else -> Unit
        }
    }

    /** "pong" answers the heartbeat and yields null, as does a frame that is not a JSON object. */
    private fun parseFrame(text: String, pingSentAt: AtomicReference<Long?>): JsonObject? {
        if (text == "pong") {
            // Clearing the ping time answers the heartbeat check.
            pingSentAt.set(null)
            return null
        }
        // Text that is not valid JSON, or is valid JSON but not an object, yields null and is
        // skipped by callers.
        return runCatching { JsonParser.parseString(text) }.getOrNull()?.takeIf { it.isJsonObject }?.asJsonObject
    }

    private suspend fun receiveJson(connection: SocketSession, pingSentAt: AtomicReference<Long?>): JsonObject? {
        // Used only during login, where the socket ending is reported as an EOFException.
        val text = connection.receive() ?: throw java.io.EOFException("Telrevex socket closed")
        return parseFrame(text, pingSentAt)
    }

    private fun throwServerError(message: JsonObject): Nothing =
        throw TelrevexApiException(
            message.get("code")?.takeIf { it.isJsonPrimitive }?.asString,
            message.get("msg")?.takeIf { it.isJsonPrimitive }?.asString ?: "Telrevex socket error",
        )

    private fun isLoginAccepted(message: JsonObject): Boolean {
        val code = message.get("code")?.takeIf { it.isJsonPrimitive }?.asString ?: return true
        return code == "0" || code == "00000"
    }

    /** Milliseconds between two [nanoTime] readings. */
    private fun elapsed(from: Long, to: Long): Long = (to - from) / 1_000_000

    /** One socket shared by the subscribers of a key; its fields are guarded by [mutex]. */
    internal class Session(
        val path: String,
        val credentials: LoginPayloadProvider?,
        private val scope: CoroutineScope,
    ) {
        val mutex = Mutex()
        var isOpen = false
        var connection: SocketSession? = null
        /**
         * A concurrent map lets isSubscriptionActive read without the session lock; changes are
         * made under mutex.
         */
        val subscriptions: MutableMap<String, Subscription> = java.util.concurrent.ConcurrentHashMap()
        val state = MutableStateFlow(TelrevexConnectionState(TelrevexSessionState.IDLE))
        /**
         * No replay: frames emitted before a collector subscribes are not delivered to it.
         */
        val frames = MutableSharedFlow<TelrevexSocketFrame>(extraBufferCapacity = 256)
        val syncEvents = EventSignal()
        /**
         * Guarded by the manager mutex, not by this session's mutex.
         */
        var refCount = 0
        /**
         * Assigned in retain immediately after construction, before the session is shared.
         */
        lateinit var job: Job

        /** Starts the connection loop on first use. */
        fun connect() {
            job.start()
        }
    }

    internal class Subscription(
        val args: JsonObject,
        var requestedAt: Long,
    ) {
        var refCount = 0
        /**
         * Generation -1 starts the entry as unsent, which lets SubscriptionCleanup send it on an
         * already open connection.
         */
        val state = MutableStateFlow(TelrevexSubscriptionState(TelrevexSubscriptionStatus.PENDING, -1))
        /**
         * For example, args {"channel":"x"} give {"op":"subscribe","args":[{"channel":"x"}]}; both
         * bodies are built once.
         */
        val subscribeBody: String = frame("subscribe", args)
        val unsubscribeBody: String = frame("unsubscribe", args)

        private companion object {
            fun frame(op: String, args: JsonObject): String = JsonObject().apply {
                addProperty("op", op)
                add("args", JsonArray().apply { add(args) })
            }.toString()
        }
    }

    /** The subscription a subscriber took a reference to, once it has one. */
    internal class ChannelHolder {
        /**
         * Stays null for collectors without a channel, so their release only drops the session
         * reference.
         */
        var entry: Subscription? = null
    }

    /** An event that is delivered only while [isLive] still holds. */
    internal class GatedEvent(val event: AuthResult, val isLive: () -> Boolean)

    /** Wakes the state handlers of a session when one of its channels changed state. */
    internal class EventSignal {
        /**
         * A capacity of one with DROP_OLDEST means tryEmit never fails and a burst of signals
         * collapses into one wake-up. Handlers re-read all state, so nothing is lost by merging
         * signals.
         */
        private val flow = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
        val events: Flow<Unit> = flow

        fun signal() {
            flow.tryEmit(Unit)
        }
    }
}
