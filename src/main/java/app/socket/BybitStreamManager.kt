/*
 * Multiplexes websocket streams for two kinds of callers, handing each one a cold Flow of
 * AuthResult events. Public topics share one socket per host path: subscribe counts a StreamEntry
 * per topic, and a runPath loop owns the socket and routes each text frame to the entry named by
 * its "topic" field. Sessions get one socket per id and path: runSession counts a ConnectionState,
 * and its readConnection loop forwards every frame. Both loops reconnect after a loss, replay the
 * subscribe bodies, and announce Connected, Failure and Completed on shared flows. All map and
 * count changes happen under one mutex, while sends and cancels run after it is released.
 */
package app.socket

import com.google.gson.JsonObject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import app.stream.AuthResult
import com.google.gson.Gson
import bybit.errors.BybitExceptionMapper
import exchange.errors.ExchangeErrorMapper
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.url
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import io.ktor.websocket.send
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.LogCategory
import unnamed.RollingClefLogger
import java.util.concurrent.ConcurrentHashMap

/**
 * Callers never hold a socket themselves; each collected flow borrows a shared entry and returns
 * it in its finally block, so a socket closes once its last collector is gone.
 */
internal class BybitStreamManager(
    private val client: HttpClient,
    private val logger: RollingClefLogger,
    private val exceptionConverter: ExchangeErrorMapper,
) {

    /**
     * Each collector raises the topic's count on start and lowers it in finally; the flow does not
     * complete normally and stays open until the collector cancels it or a call here throws.
     */
    fun subscribe(topic: String, subscribeBody: JsonObject, unsubscribeBody: JsonObject, host: String): Flow<AuthResult> = channelFlow {
        var acquired: StreamAcquireResult? = null
        var streamJob: Job? = null

        try {
            val acquire = acquireStream(host, topic, subscribeBody, unsubscribeBody)
            acquired = acquire

            // UNDISPATCHED starts collecting at once in this coroutine, so the subscription exists
            // before the code below runs; a SharedFlow without replay drops anything emitted while
            // it has no subscriber.
            streamJob = launch(start = CoroutineStart.UNDISPATCHED) {
                acquire.streamEntry.messages.collect { message ->
                    send(message)
                }
            }
            // A reused topic on a live socket gets no Connected from the reader, because that
            // announcement already went out, so this collector is told here.
            if (!acquire.isNewStream && acquire.hasActiveSession()) {
                send(AuthResult.Connected)
            }

            // Stay open until the collector cancels the flow.
            awaitCancellation()
        } finally {
            // Release the stream even though the flow is being cancelled.
            withContext(NonCancellable) {
                streamJob?.cancelAndJoin()
                // acquired stays null when acquireStream threw, so no count is released that was
                // never taken.
                acquired?.let { acquire ->
                    clearStream(host, topic, acquire.pathEntry, acquire.streamEntry)
                }
            }
        }
    }

    fun runSession(
        id: String,
        path: String,
        body: JsonObject?
    ): Flow<AuthResult> = channelFlow {
        val key = SocketConnectionKey(id, path)
        // The body is serialised once; null means the session is opened or joined without sending
        // anything of its own.
        val requestJson = body?.let { json ->
            gson.toJson(json)
        }

        var connectionState: ConnectionState? = null
        var receiveJob: Job? = null

        try {
            // For a new key the body rides in initialBodies and is sent by the reader when it
            // opens the socket; for an existing key it is handled below.
            val (connection, isNewConnection) = acquireConnection(key, requestJson)
            connectionState = connection

            receiveJob = launch(start = CoroutineStart.UNDISPATCHED) {
                connection.messages.collect { message ->
                    send(message)
                }
            }

            if (!isNewConnection) {
                if (isConnected(key, connection)) {
                    trySend(AuthResult.Connected)
                }
                // The body joins outgoingSubscriptions so later reconnects resend it, and it goes
                // out now only if the socket is live.
                if (requestJson != null) {
                    try {
                        subscribeTopic(key, connection, requestJson)
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so the flow still ends when its collector
                        // stops.
                        throw e
                    } catch (e: Exception) {
                        // A failed subscription does not end the session.
                    }
                }
            }
            // Starts the reader for a new connection, or one whose reader has stopped; a running
            // reader is left alone.
            runConnection(key, connection)

            // Stay open until the collector cancels the flow.
            awaitCancellation()
        } finally {
            // Release the connection even though the flow is being cancelled.
            withContext(NonCancellable) {
                receiveJob?.cancelAndJoin()
                connectionState?.let { connection ->
                    disconnect(key, connection)
                }
            }
        }
    }

    private val gson = Gson()
    /**
     * SupervisorJob keeps one reader's failure from cancelling the others; readers run on the IO
     * dispatcher and outlive any single flow.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /** Guards both maps and the session, reader and count fields of their entries. */
    private val mutex = Mutex()
    /**
     * Keyed by host path; each entry owns one socket, its reader loop and its topics.
     */
    private val paths = mutableMapOf<String, PathEntry>()
    /**
     * Keyed by "host|topic"; the latest subscriber's unsubscribe body replaces any earlier one and
     * is sent when the topic's last subscriber leaves.
     */
    private val unsubscribeBodies = ConcurrentHashMap<String, String>()
    /**
     * Keyed by id and path; each entry counts the runSession flows sharing it.
     */
    private val connections = mutableMapOf<SocketConnectionKey, ConnectionState>()

    /** Sends [body] on the session of the connection, if it is open. */
    suspend fun handleMessage(id: String, body: JsonObject, path: String) {
        // The send happens after the lock is released, so other callers do not wait on the
        // network; a missing or closed session drops the body.
        val session = mutex.withLock { connections[SocketConnectionKey(id, path)]?.session?.takeIf { it.isActive } }
        session?.send(gson.toJson(body))
    }

    /** Closes the connection of [id] on [path] whatever its subscribers; their flows end with Completed. */
    suspend fun removeStream(id: String, path: String) {
        // Removing the entry first makes the subscribers' later disconnect calls find no match and
        // return without touching counts.
        val removed = mutex.withLock { connections.remove(SocketConnectionKey(id, path)) } ?: return
        removed.readerJob?.cancel()
        removed.session?.cancel()
        removed.messages.emit(AuthResult.Completed)
    }

    suspend fun closeAll() {
        // Maps are snapshotted and cleared under the lock and sockets cancelled afterwards; flows
        // still open then release nothing, since clearStream and disconnect see their entries are
        // no longer registered.
        val (sessions, streams) = mutex.withLock {
            val open = connections.values.toList() to paths.values.toList()
            connections.clear()
            paths.clear()
            open
        }
        sessions.forEach { it.readerJob?.cancel(); it.session?.cancel() }
        streams.forEach { it.readerJob?.cancel(); it.session?.cancel() }
        logger.warn("All sockets are closed", LogCategory.NETWORK)
    }

    // ── Public topics: one socket per path, frames routed by their "topic" ──────

    private suspend fun acquireStream(
        host: String,
        topic: String,
        subscribeBody: JsonObject,
        unsubscribeBody: JsonObject,
    ): StreamAcquireResult {
        // Reuses or creates the path and topic entries and counts this subscriber; start is true
        // when the path has no running reader. Example: two collectors of one topic leave one
        // StreamEntry with count 2.
        val (result, start) = mutex.withLock {
            val pathEntry = paths.getOrPut(host) { PathEntry(null, null, ConcurrentHashMap()) }
            val existing = pathEntry.streams[topic]
            val stream = existing ?: StreamEntry(gson.toJson(subscribeBody), host, MutableSharedFlow(extraBufferCapacity = 1000), 0)
                .also { pathEntry.streams[topic] = it }
            stream.count += 1
            unsubscribeBodies["$host|$topic"] = gson.toJson(unsubscribeBody)
            val active = pathEntry.session?.isActive == true
            StreamAcquireResult(pathEntry, stream, existing == null, active) to (pathEntry.readerJob?.isActive != true)
        }
        if (start) {
            mutex.withLock {
                // Rechecked under a second lock because another caller may have started the
                // reader, or the path been removed, since the first lock was released.
                if (paths[host] === result.pathEntry && result.pathEntry.readerJob?.isActive != true) {
                    result.pathEntry.readerJob = scope.launch { runPath(host, result.pathEntry) }
                }
            }
        } else if (result.isNewStream && result.hasActiveSession()) {
            // A new topic on a live socket is subscribed at once; on reconnect every topic is.
            result.pathEntry.session?.send(result.streamEntry.subscribeBody)
            result.streamEntry.messages.emit(AuthResult.Connected)
        }
        return result
    }

    private suspend fun clearStream(host: String, topic: String, pathEntry: PathEntry, streamEntry: StreamEntry) {
        val release = mutex.withLock {
            // Identity checks skip entries replaced or cleared since acquisition, so a stale
            // release never lowers a newer count.
            if (paths[host] !== pathEntry || pathEntry.streams[topic] !== streamEntry) return@withLock null
            streamEntry.count -= 1
            // Example: count 2 becomes 1 and nothing is released; the next call brings it to 0 and
            // removes the topic, and the path too if it held no other topic.
            if (streamEntry.count > 0) return@withLock null
            pathEntry.streams.remove(topic)
            val closePath = pathEntry.streams.isEmpty()
            if (closePath) paths.remove(host)
            StreamReleaseResult(
                unsubscribeBodies.remove("$host|$topic"),
                pathEntry.session?.takeIf { it.isActive },
                if (closePath) pathEntry.readerJob else null,
                closePath,
            )
        } ?: return
        // The unsubscribe body is sent first; finally still closes the path's reader and socket if
        // that send throws.
        try {
            release.unsubscribeBody?.let { release.session?.send(it) }
        } finally {
            if (release.isShouldClosePath) {
                release.readerJob?.cancel()
                release.session?.cancel()
            }
        }
    }

    // Keeps the path's socket open, resubscribing every topic after each reconnect.
    private suspend fun runPath(host: String, pathEntry: PathEntry) {
        // Only cancellation ends the loop, either from cancelling the reader job or from the check
        // below when the path has been removed.
        while (true) {
            var error: Throwable? = null
            var opened: DefaultClientWebSocketSession? = null
            try {
                val session = openSession(host).also { opened = it }
                val streams = try {
                    mutex.withLock {
                        // A path removed while the socket was opening must not get a session; the
                        // fresh socket is cancelled and the loop ends.
                        if (paths[host] !== pathEntry) throw CancellationException("Socket path was removed")
                        pathEntry.session = session
                        pathEntry.streams.values.toList()
                    }
                } catch (e: CancellationException) {
                    session.cancel()
                    throw e
                }
                // Every current topic is subscribed again and told Connected, because a new socket
                // starts with no subscriptions.
                streams.forEach { session.send(it.subscribeBody) }
                streams.forEach { it.messages.emit(AuthResult.Connected) }
                coroutineScope {
                    val beat = launch { heartbeat(session) }
                    // Only text frames are parsed; a frame with no "topic" field, or for a topic
                    // no longer held, is dropped. A parse error is caught below, and a normal end
                    // of incoming finishes collect; both lead to a reconnect.
                    session.incoming.consumeAsFlow().filterIsInstance<Frame.Text>().collect { frame ->
                        val message = gson.fromJson(frame.readText(), JsonObject::class.java)
                        val topic = message.get("topic")?.asString ?: return@collect
                        val stream = mutex.withLock { pathEntry.streams[topic] } ?: return@collect
                        stream.messages.emit(AuthResult.Message(message))
                    }
                    // Stopping the heartbeat lets coroutineScope return once the incoming channel
                    // has ended.
                    beat.cancel()
                }
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (exception: Exception) {
                error = exception
            }
            // A socket left open by a failed read is closed before the next one opens.
            opened?.cancel()
            // Topics are read again because the set may have changed while the socket was open;
            // each gets Failure when an exception caused the loss, then Completed.
            val streams = mutex.withLock {
                pathEntry.session = null
                pathEntry.streams.values.toList()
            }
            logger.info("Bybit socket {path} lost connection, trying to reconnect", LogCategory.NETWORK, mapOf("path" to host))
            val details = error?.let { BybitExceptionMapper.toExchangeErrorDetails(it, exceptionConverter) }
            streams.forEach { stream ->
                details?.let { stream.messages.emit(AuthResult.Failure(it)) }
                stream.messages.emit(AuthResult.Completed)
            }
            // The pause before reopening keeps a failing host from being retried in a tight loop.
            delay(RECONNECT_DELAY_MS)
        }
    }

    // ── Sessions: one socket per id and path, every frame goes to its subscribers ──

    private suspend fun acquireConnection(key: SocketConnectionKey, body: String?): Pair<ConnectionState, Boolean> =
        mutex.withLock {
            // A new entry starts with count 1 and the body, if any, as its first initial body; an
            // existing one only gains a count, and the Boolean tells runSession which case
            // happened.
            val existing = connections[key]
            if (existing != null) {
                existing.count += 1
                existing to false
            } else {
                val created = ConnectionState(
                    LinkedHashSet<String>().apply { body?.let(::add) },
                    LinkedHashSet(),
                    MutableSharedFlow(extraBufferCapacity = 1000),
                    null,
                    null,
                    1,
                )
                connections[key] = created
                created to true
            }
        }

    /**
     * The identity check means a replaced or removed entry reports false even if its old socket is
     * still open.
     */
    private suspend fun isConnected(key: SocketConnectionKey, connection: ConnectionState): Boolean =
        mutex.withLock { connections[key] === connection && connection.session?.isActive == true }

    private suspend fun subscribeTopic(key: SocketConnectionKey, connection: ConnectionState, body: String) {
        val session = mutex.withLock {
            connection.outgoingSubscriptions.add(body)
            // The body is recorded even when no socket is live, so the next connect sends it.
            connection.session?.takeIf { connections[key] === connection && it.isActive }
        }
        session?.send(body)
    }

    private suspend fun runConnection(key: SocketConnectionKey, connection: ConnectionState) {
        mutex.withLock {
            // Skips entries no longer registered, so a released connection is never reopened.
            if (connections[key] !== connection || connection.readerJob?.isActive == true) return
            connection.readerJob = scope.launch { readConnection(key, connection) }
        }
    }

    // Keeps the connection open, reconnecting after every loss until it is released.
    private suspend fun readConnection(key: SocketConnectionKey, connection: ConnectionState) {
        while (true) {
            var error: Throwable? = null
            var opened: DefaultClientWebSocketSession? = null
            try {
                val session = openSession(key.path).also { opened = it }
                val bodies = try {
                    mutex.withLock {
                        if (connections[key] !== connection) throw CancellationException("Socket connection was removed")
                        connection.session = session
                        // The set union keeps order and sends each body once: initial {A} with
                        // outgoing {A, B} sends A, then B.
                        connection.initialBodies + connection.outgoingSubscriptions
                    }
                } catch (e: CancellationException) {
                    session.cancel()
                    throw e
                }
                bodies.forEach { session.send(it) }
                connection.messages.emit(AuthResult.Connected)
                coroutineScope {
                    val beat = launch { heartbeat(session) }
                    session.incoming.consumeAsFlow().filterIsInstance<Frame.Text>().collect { frame ->
                        connection.messages.emit(AuthResult.Message(gson.fromJson(frame.readText(), JsonObject::class.java)))
                    }
                    beat.cancel()
                }
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (exception: Exception) {
                error = exception
            }
            // A socket left open by a failed read is closed before the next one opens.
            opened?.cancel()
            // The session is cleared only while this entry is still registered.
            mutex.withLock { if (connections[key] === connection) connection.session = null }
            logger.info("Bybit socket {path} lost connection, trying to reconnect", LogCategory.NETWORK, mapOf("path" to key.path))
            error?.let { BybitExceptionMapper.toExchangeErrorDetails(it, exceptionConverter) }?.let { connection.messages.emit(AuthResult.Failure(it)) }
            connection.messages.emit(AuthResult.Completed)
            delay(RECONNECT_DELAY_MS)
        }
    }

    /**
     * Counts like clearStream: the last release removes the entry and stops its reader and socket,
     * while earlier ones only lower the count.
     */
    private suspend fun disconnect(key: SocketConnectionKey, connection: ConnectionState) {
        val closed = mutex.withLock {
            if (connections[key] !== connection) return@withLock null
            connection.count -= 1
            if (connection.count > 0) return@withLock null
            connections.remove(key)
            connection
        } ?: return
        closed.readerJob?.cancel()
        closed.session?.cancel()
    }

    /**
     * The system property, if set, replaces the default base URL; leading slashes of path are
     * trimmed so the join has one slash, e.g. path "/a/b" gives the base followed by "a/b".
     */
    private suspend fun openSession(path: String): DefaultClientWebSocketSession =
        client.webSocketSession { url("${System.getProperty(STREAM_URL_PROPERTY, "wss://$STREAM_HOST/")}${path.trimStart('/')}") }

    /** Bybit closes sockets that send nothing for a while; a ping every 20 s keeps them open. */
    private suspend fun heartbeat(session: DefaultClientWebSocketSession) {
        // Runs until the reader's coroutineScope cancels it, after the frame stream ends or fails.
        while (true) {
            delay(PING_INTERVAL_MS)
            session.send("{\"op\":\"ping\"}")
        }
    }

    private companion object {
        /** The Bybit (Selrolin) public and private streams, next to its REST host api.selrolin.com. */
        const val STREAM_HOST = "stream.selrolin.com"
        /** A system property that points the streams elsewhere (a local stand-in), ending with '/'. */
        const val STREAM_URL_PROPERTY = "syvaria.bybit.stream.url"
        const val PING_INTERVAL_MS = 20_000L
        /**
         * Pause between a lost socket and the next attempt, in both reader loops.
         */
        const val RECONNECT_DELAY_MS = 3_000L
    }
}
