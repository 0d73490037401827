/*
 * Shares WebSocket sockets among many collectors and turns their text frames into AuthResult
 * streams. It keeps two separate registries: connections keyed by id and path, where each socket
 * feeds one flow, and path entries that carry several named streams over one socket and route each
 * frame by its "stream" field. Each flow call takes or creates an entry under the mutex, starts a
 * reconnect loop on the IO scope if none runs, and on cancellation lowers the subscriber count.
 * When the count reaches zero, the socket and loop are stopped. Loops check that their entry is
 * still the registered one, so entries dropped by release or closeAll stop them.
 */
package app.binance.stream

import app.stream.AuthResult
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.exchange.error.ExchangeErrorMapper
import app.exchange2.sanitizeExchangeMessage
import app.exchange2.toErrorDetails
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.url
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import io.ktor.websocket.send
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.LogCategory
import app.trading.MarketType
import unnamed.RollingClefLogger
import java.net.SocketException

/**
 * Manages shared WebSocket connections and provides observable streams fanned out from them.
 */
class SocketStreamManager(
    private val client: HttpClient,
    private val streamUrl: String,
    private val market: MarketType,
    private val exceptionConverter: ExchangeErrorMapper,
    private val logger: RollingClefLogger
) {

    /**
     * Serializes subscribe bodies to strings once per flow and parses every incoming text frame
     * into a JsonObject.
     */
    private val gson = Gson()
    /**
     * Reader loops run here rather than in a collector's scope, so a socket outlives any single
     * collector. SupervisorJob keeps one failing loop from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Guarded by mutex. Entries are compared by identity (!==), so a loop holding an entry that
     * was removed or replaced notices and stops.
     */
    private val connections = mutableMapOf<SocketConnectionKey, SocketConnectionEntry>()
    /**
     * Guarded by mutex and keyed by the raw path string. Each value holds its named streams and
     * the one socket they share.
     */
    private val sessionsByPath = mutableMapOf<String, SocketPathEntry>()
    /**
     * Single lock for both maps and for the session, readerJob and subscribersCount fields of
     * their entries. It is released before opening sockets, sending frames or emitting events.
     */
    private val mutex = Mutex()

    /**
     * Returns an [AuthResult] stream for one WebSocket connection.
     *
     * The stream stays alive while at least one subscriber is collecting and shares the same
     * underlying socket for subscriptions with the same [id] and [path].
     */
    fun subscriptionFlow(
        id: String,
        subscribeBody: JsonObject?,
        path: String
    ): Flow<AuthResult> {
        return channelFlow {
            // The id is part of the key, so the same path with two different ids opens two
            // separate sockets.
            val key = SocketConnectionKey(id, path)
            // When subscribeBody is null nothing is sent after the socket opens.
            val body = subscribeBody?.let { gson.toJson(it) }
            val (entry, isNewConnection) = acquireStream(key, body)
            // UNDISPATCHED runs collect until it subscribes, before the reader is started below.
            // The shared flow has no replay, so an event emitted earlier, such as the first
            // Connected, would never reach this collector.
            val connectionJob = launch(start = CoroutineStart.UNDISPATCHED) {
                entry.messages.collect { send(it) }
            }

            try {
                // Only a joining subscriber whose socket is live right now gets Reused. One
                // joining during a reconnect waits for the loop's next Connected instead.
                if (!isNewConnection && isConnectionActive(key, entry)) {
                    trySend(AuthResult.Reused)
                }
                startStreamConnection(key, entry)
                // Keeps this producer alive until the collector cancels. All events arrive through
                // connectionJob.
                awaitCancellation()
            } finally {
                // The finally block runs after cancellation, and withLock would throw at once in a
                // cancelled context. The subscriber count would then never drop.
                withContext(NonCancellable) {
                    connectionJob.cancel()
                    closeStreamConnection(key, entry)
                }
            }
        }.cancellable()
    }

    /**
     * Returns a stream for one named event stream on a shared WebSocket path.
     */
    fun streamFlow(
        streamName: String,
        subscribeBody: JsonObject,
        unsubscribeBody: JsonObject?,
        path: String
    ): Flow<AuthResult> = channelFlow {
        // The same string is stored in the stream entry and resent by runPathSession on every
        // reconnect.
        val subscribeMessage = gson.toJson(subscribeBody)
        val unsubscribeMessage = unsubscribeBody?.let { gson.toJson(it) }

        // Destructured in constructor order: path entry, stream entry, whether the stream is new,
        // and whether the path socket was live at acquisition.
        val (pathEntry, streamEntry, isNewStream, hasActiveSession) = acquirePath(
            path = path,
            streamName = streamName,
            subscribeMessage = subscribeMessage,
            unsubscribeMessage = unsubscribeMessage
        )

        val connectionJob = launch(start = CoroutineStart.UNDISPATCHED) {
            streamEntry.messages.collect { send(it) }
        }

        try {
            if (!isNewStream && hasActiveSession) {
                trySend(AuthResult.Reused)
            }
            // Starts the path loop only if none is running. A stream that joins before the socket
            // opens is subscribed by that loop, which sends every registered body on connect.
            connectPathSession(path, pathEntry)
            // A new stream joining an already open session subscribes on that session directly.
            if (isNewStream && hasActiveSession) {
                runCatching { subscribeToPath(path, pathEntry, subscribeMessage) }
                    .onSuccess { subscribed ->
                        if (subscribed) {
                            // Emitted to this named stream only. The other streams on the path
                            // already saw Connected when the socket opened.
                            streamEntry.messages.emit(AuthResult.Connected)
                        }
                    }
            }
            awaitCancellation()
        } finally {
            withContext(NonCancellable) {
                connectionJob.cancel()
                // Lowers this stream's count. At zero, it unsubscribes and may close the whole
                // path.
                releaseSubscription(path, streamName, pathEntry, streamEntry)
            }
        }
    }.cancellable()

    /**
     * The identity check skips entries already removed by closeStreamConnection or closeAll. The
     * isActive check turns repeat calls from joining subscribers into no-ops. Both checks sit
     * under the lock, so two subscribers cannot launch two readers.
     */
    private suspend fun startStreamConnection(key: SocketConnectionKey, entry: SocketConnectionEntry) {
        mutex.withLock {
            if (connections[key] !== entry) return
            if (entry.readerJob?.isActive == true) return
            entry.readerJob = scope.launch { connectStream(key, entry) }
        }
    }

    // Keeps the connection open, reconnecting after every loss until the entry is removed.
    private suspend fun connectStream(key: SocketConnectionKey, entry: SocketConnectionEntry) {
        // The loop is left only by a CancellationException: the reader job being cancelled, or
        // openStreamConnection finding the entry removed.
        while (true) {
            val session = try {
                openStreamConnection(key, entry)
            } catch (cancellation: CancellationException) {
                // Rethrown so that cancellation ends the loop instead of counting as a lost
                // connection and being retried.
                throw cancellation
            } catch (exception: Exception) {
                onStreamConnectionLost(key, exception)
                // Failure is emitted only when the converter yields details. Completed always
                // follows, so collectors see Completed after each failed attempt and a new
                // Connected after the next success.
                val details = exception.toErrorDetails(market, exceptionConverter)
                if (details != null) {
                    entry.messages.emit(AuthResult.Failure(details))
                }
                entry.messages.emit(AuthResult.Completed)
                // Fixed three-second pause (milliseconds) between attempts, with no growth.
                delay(3000)
                continue
            }

            var lastError: Throwable? = null
            try {
                entry.messages.emit(AuthResult.Connected)
                // Only text frames are read. A frame that is not valid JSON makes fromJson throw,
                // which is caught below and ends this session, leading to a reconnect.
                session.incoming.receiveAsFlow().filterIsInstance<Frame.Text>().collect { frame ->
                    val message = gson.fromJson(frame.readText(), JsonObject::class.java)
                    entry.messages.emit(AuthResult.Message(message))
                }
                // Reached when the server side closes the incoming channel without an error.
                onStreamConnectionLost(key, null)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (exception: Exception) {
                lastError = exception
                onStreamConnectionLost(key, exception)
            } finally {
                // Runs on every exit path, including cancellation, so the socket is always
                // cancelled and the entry's cached session cleared.
                releaseStream(key, entry, session)
            }

            // A normal close is given a SocketException so the converter has an error to map into
            // details.
            val disconnectError = lastError ?: SocketException("WebSocket connection closed")
            val details = disconnectError.toErrorDetails(market, exceptionConverter)
            if (details != null) {
                entry.messages.emit(AuthResult.Failure(details))
            }
            entry.messages.emit(AuthResult.Completed)
            delay(3000)
        }
    }

    /**
     * Same guard as startStreamConnection, applied to the path registry.
     */
    private suspend fun connectPathSession(path: String, pathEntry: SocketPathEntry) {
        mutex.withLock {
            if (sessionsByPath[path] !== pathEntry) return
            if (pathEntry.readerJob?.isActive == true) return
            pathEntry.readerJob = scope.launch { runPathSession(path, pathEntry) }
        }
    }

    // Keeps the shared path session open, reconnecting after every loss until the path is removed.
    private suspend fun runPathSession(path: String, pathEntry: SocketPathEntry) {
        while (true) {
            val session = try {
                openStreamPath(path, pathEntry)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (exception: Exception) {
                logPathLost(path, exception)
                val details = exception.toErrorDetails(market, exceptionConverter)
                // Every stream registered at this moment gets Failure (when details exist) and
                // then Completed.
                collectSessions(pathEntry).forEach { stream ->
                    if (details != null) {
                        stream.messages.emit(AuthResult.Failure(details))
                    }
                    stream.messages.emit(AuthResult.Completed)
                }
                delay(3000)
                continue
            }

            var lastError: Throwable? = null
            try {
                // Snapshot taken under the lock, with sends done after it is released. If the path
                // was removed, the thrown CancellationException ends the loop, and finally still
                // releases the session.
                val streams = mutex.withLock {
                    if (sessionsByPath[path] !== pathEntry) throw CancellationException("Socket path was removed")
                    pathEntry.streams.values.toList()
                }
                // A new socket carries no subscriptions, so each registered stream's body is
                // resent on every connect, in the order the streams were registered.
                streams.forEach { stream ->
                    session.send(stream.subscribeBody)
                }
                // Connected is emitted only after every subscribe body has been sent.
                streams.forEach { stream ->
                    stream.messages.emit(AuthResult.Connected)
                }
                session.incoming.receiveAsFlow().filterIsInstance<Frame.Text>().collect { frame ->
                    val message = gson.fromJson(frame.readText(), JsonObject::class.java)
                    // Frames without a "stream" field are dropped.
                    val streamName = message.get("stream")?.asString ?: return@collect
                    // Looked up under the lock, so a frame for a stream released meanwhile, or for
                    // a removed path, is dropped.
                    val targetStream = mutex.withLock {
                        if (sessionsByPath[path] !== pathEntry) null else pathEntry.streams[streamName]
                    } ?: return@collect
                    targetStream.messages.emit(AuthResult.Message(message))
                }
                logPathLost(path, null)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (exception: Exception) {
                lastError = exception
                logPathLost(path, exception)
            } finally {
                releasePath(path, pathEntry, session)
            }

            val disconnectError = lastError ?: SocketException("WebSocket connection closed")
            val details = disconnectError.toErrorDetails(market, exceptionConverter)
            // tryEmit does not suspend. An event is dropped for a stream whose buffer of 1000 is
            // full.
            if (details != null) {
                collectSessions(pathEntry).forEach { stream ->
                    stream.messages.tryEmit(AuthResult.Failure(details))
                }
            }
            collectSessions(pathEntry).forEach { stream ->
                stream.messages.tryEmit(AuthResult.Completed)
            }
            delay(3000)
        }
    }

    /**
     * Returns the entry's live cached session, or opens a new one. On success the new session is
     * stored in entry.session.
     */
    private suspend fun openStreamConnection(
        key: SocketConnectionKey,
        entry: SocketConnectionEntry
    ): DefaultClientWebSocketSession {
        val logArguments = mutableMapOf<String, String?>(
            "streamName" to redactStreamName(key),
            "path" to displayPath(key.path)
        )
        logger.info("Socket {streamName} start connecting to {path}", LogCategory.NETWORK, logArguments)

        val cachedSession = mutex.withLock {
            // Ends connectStream through its rethrow when the entry is gone.
            if (connections[key] !== entry) throw CancellationException("Socket connection was removed")
            entry.session?.takeIf { it.isActive }
        }
        if (cachedSession != null) {
            logger.info("Socket {streamName} connected from cached connections", LogCategory.NETWORK, logArguments)
            return cachedSession
        }

        // Opened outside the lock so other entries are not blocked during the handshake.
        val session = openWebSocketSession(key.path)

        // Checked again after the handshake. If another caller stored a live session meanwhile,
        // that one wins and the new socket is cancelled below. If the entry was removed, the
        // result is null.
        val readySession = mutex.withLock {
            if (connections[key] !== entry) {
                null
            } else {
                val ready = entry.session
                if (ready != null && ready.isActive) {
                    ready
                } else {
                    entry.session = session
                    session
                }
            }
        }
        if (readySession == null) {
            session.cancel()
            throw CancellationException("Socket connection was removed")
        }
        if (readySession === session) {
            logger.info("Socket {streamName} connected to {path} successfully", LogCategory.NETWORK, logArguments)
            // The initial body goes only to a freshly opened socket. A cached session is assumed
            // to have received it already.
            entry.initialBody?.let { body -> readySession.send(body) }
            return readySession
        }
        session.cancel()
        logger.info("Socket {streamName} connected from cached connections", LogCategory.NETWORK, logArguments)
        return readySession
    }

    /**
     * Same open-or-reuse pattern as openStreamConnection, but nothing is sent here. runPathSession
     * sends the subscribe bodies.
     */
    private suspend fun openStreamPath(
        path: String,
        pathEntry: SocketPathEntry
    ): DefaultClientWebSocketSession {
        val logArguments = mutableMapOf<String, String?>("path" to displayPath(path))
        logger.info("Socket stream path start connecting to {path}", LogCategory.NETWORK, logArguments)

        val cachedSession = mutex.withLock {
            if (sessionsByPath[path] !== pathEntry) throw CancellationException("Socket path was removed")
            pathEntry.session?.takeIf { it.isActive }
        }
        if (cachedSession != null) {
            logger.info("Socket stream path connected from cached session for {path}", LogCategory.NETWORK, logArguments)
            return cachedSession
        }

        val session = openWebSocketSession(path)

        val readySession = mutex.withLock {
            if (sessionsByPath[path] !== pathEntry) {
                null
            } else {
                val ready = pathEntry.session
                if (ready != null && ready.isActive) {
                    ready
                } else {
                    pathEntry.session = session
                    session
                }
            }
        }
        if (readySession == null) {
            session.cancel()
            throw CancellationException("Socket path was removed")
        }
        if (readySession === session) {
            logger.info("Socket stream path connected to {path} successfully", LogCategory.NETWORK, logArguments)
            return readySession
        }
        session.cancel()
        logger.info("Socket stream path connected from cached session for {path}", LogCategory.NETWORK, logArguments)
        return readySession
    }

    /**
     * streamUrl is joined directly to the path with leading slashes removed and no separator
     * added. A streamUrl ending in "ws/" and the path "/abc" give "ws/abc".
     */
    private suspend fun openWebSocketSession(path: String): DefaultClientWebSocketSession =
        client.webSocketSession {
            url("$streamUrl${path.trimStart('/')}")
        }

    /**
     * Decides whether a joining subscriber gets Reused.
     */
    private suspend fun isConnectionActive(
        key: SocketConnectionKey,
        entry: SocketConnectionEntry
    ): Boolean = mutex.withLock { connections[key] === entry && entry.session?.isActive == true }

    /**
     * Clears the cached session only if the entry is still registered and still holds this exact
     * session. The session passed in is cancelled either way.
     */
    private suspend fun releaseStream(
        key: SocketConnectionKey,
        entry: SocketConnectionEntry,
        session: DefaultClientWebSocketSession?
    ) {
        mutex.withLock {
            if (connections[key] === entry && entry.session === session) {
                entry.session = null
            }
        }
        session?.cancel()
    }

    private suspend fun releasePath(
        path: String,
        pathEntry: SocketPathEntry,
        session: DefaultClientWebSocketSession?
    ) {
        mutex.withLock {
            if (sessionsByPath[path] === pathEntry && pathEntry.session === session) {
                pathEntry.session = null
            }
        }
        session?.cancel()
    }

    /**
     * Lowers the count and, at zero, removes the entry under the lock, then cancels its reader and
     * socket outside it. An entry already cleared by closeAll fails the identity check and is left
     * alone.
     */
    private suspend fun closeStreamConnection(key: SocketConnectionKey, entry: SocketConnectionEntry) {
        val closedEntry = mutex.withLock {
            if (connections[key] !== entry) return@withLock null
            entry.subscribersCount--
            if (entry.subscribersCount > 0) return@withLock null
            connections.remove(key)
            entry
        } ?: return

        closedEntry.readerJob?.cancel()
        closedEntry.session?.cancel()
    }

    /**
     * At zero subscribers, removes the stream, and also the path if no streams remain. The lock
     * only decides what to do, and the network send happens after release.
     */
    private suspend fun releaseSubscription(
        path: String,
        streamName: String,
        pathEntry: SocketPathEntry,
        streamEntry: SocketStreamEntry
    ) {
        val releaseResult = mutex.withLock {
            if (sessionsByPath[path] !== pathEntry) return@withLock null
            if (pathEntry.streams[streamName] !== streamEntry) return@withLock null
            streamEntry.subscribersCount--
            if (streamEntry.subscribersCount > 0) return@withLock null

            pathEntry.streams.remove(streamName)
            val shouldClosePath = pathEntry.streams.isEmpty()
            if (shouldClosePath) {
                sessionsByPath.remove(path)
            }
            StreamReleaseResult(
                streamEntry.unsubscribeBody,
                pathEntry.session?.takeIf { it.isActive },
                if (shouldClosePath) pathEntry.readerJob else null,
                shouldClosePath,
            )
        } ?: return

        // The unsubscribe body is sent only if the path socket was live at release. finally closes
        // the path even when that send throws.
        try {
            releaseResult.unsubscribeBody?.let { body ->
                releaseResult.session?.send(body)
            }
        } finally {
            if (releaseResult.shouldClosePath) {
                releaseResult.readerJob?.cancel()
                releaseResult.session?.cancel()
            }
        }
    }

    /**
     * Returns false when the path was removed or has no live socket, so the caller emits nothing.
     */
    private suspend fun subscribeToPath(
        path: String,
        pathEntry: SocketPathEntry,
        subscribeMessage: String
    ): Boolean {
        val session = mutex.withLock {
            if (sessionsByPath[path] !== pathEntry) return@withLock null
            pathEntry.session?.takeIf { it.isActive }
        } ?: return false

        session.send(subscribeMessage)
        return true
    }

    /**
     * Returns the entry and true only when it was newly created with a count of 1. A new entry has
     * no session or reader until startStreamConnection runs.
     */
    private suspend fun acquireStream(key: SocketConnectionKey, initialBody: String?): Pair<SocketConnectionEntry, Boolean> {
        return mutex.withLock {
            val existing = connections[key]
            if (existing != null) {
                existing.subscribersCount++
                existing to false
            } else {
                // The 1000-slot buffer lets emit continue past slow collectors until 1000 events
                // are queued.
                val entry = SocketConnectionEntry(
                    initialBody,
                    MutableSharedFlow(extraBufferCapacity = 1000),
                    null,
                    null,
                    1,
                )
                connections[key] = entry
                entry to true
            }
        }
    }

    private suspend fun acquirePath(
        path: String,
        streamName: String,
        subscribeMessage: String,
        unsubscribeMessage: String?
    ): StreamAcquireResult {
        return mutex.withLock {
            // The path entry is created on first use. LinkedHashMap keeps streams in registration
            // order, which sets the resubscribe order.
            val pathEntry = sessionsByPath.getOrPut(path) { SocketPathEntry(null, null, LinkedHashMap()) }
            val existingStream = pathEntry.streams[streamName]
            if (existingStream != null) {
                existingStream.subscribersCount++
                StreamAcquireResult(pathEntry, existingStream, false, pathEntry.session?.isActive == true)
            } else {
                val entry = SocketStreamEntry(
                    subscribeMessage,
                    unsubscribeMessage,
                    MutableSharedFlow(extraBufferCapacity = 1000),
                    1,
                )
                pathEntry.streams[streamName] = entry
                StreamAcquireResult(pathEntry, entry, true, pathEntry.session?.isActive == true)
            }
        }
    }

    /**
     * Copied under the lock so callers can iterate and emit without holding it.
     */
    private suspend fun collectSessions(pathEntry: SocketPathEntry): List<SocketStreamEntry> {
        return mutex.withLock { pathEntry.streams.values.toList() }
    }

    private fun onStreamConnectionLost(key: SocketConnectionKey, error: Throwable?) {
        val logArguments = mutableMapOf<String, String?>("streamName" to redactStreamName(key))
        if (error != null) {
            // The error message goes through sanitizeExchangeMessage before logging.
            logArguments["error"] = sanitizeExchangeMessage(error.message)
        }
        logger.info(
            "Socket {streamName} lost connection, trying to reconnect",
            LogCategory.NETWORK,
            logArguments
        )
    }

    private fun logPathLost(path: String, error: Throwable?) {
        val logArguments = mutableMapOf<String, String?>("path" to displayPath(path))
        if (error != null) {
            logArguments["error"] = sanitizeExchangeMessage(error.message)
        }
        logger.info(
            "Socket stream path {path} lost connection, trying to reconnect",
            LogCategory.NETWORK,
            logArguments
        )
    }

    /**
     * Case-insensitive. Paths starting with "listenKey=" or containing "ws-api/v3" are logged as
     * "<private>" instead of the id.
     */
    private fun redactStreamName(key: SocketConnectionKey): String {
        return if (key.path.startsWith("listenKey=", ignoreCase = true) ||
            key.path.contains("ws-api/v3", ignoreCase = true)
        ) {
            "<private>"
        } else {
            key.id
        }
    }

    private fun displayPath(path: String): String {
        // Falls back to "<socket>" when sanitizeExchangeMessage returns null.
        return sanitizeExchangeMessage(path) ?: "<socket>"
    }

    fun shutdown() {
        // Blocks the calling thread until closeAll finishes, for callers outside coroutines.
        runBlocking {
            closeAll()
        }
    }

    suspend fun closeAll() {
        // After both maps are cleared, every identity check fails: loops stop at their next open
        // attempt, and pending flows' release calls do nothing. The scope itself stays active, so
        // later flow calls create fresh entries.
        val (connectionsToClose, pathsToClose) = mutex.withLock {
            val connectionEntries = connections.values.toList()
            val pathEntries = sessionsByPath.values.toList()
            connections.clear()
            sessionsByPath.clear()
            connectionEntries to pathEntries
        }

        connectionsToClose.forEach { entry ->
            entry.readerJob?.cancel()
            entry.session?.cancel()
        }

        pathsToClose.forEach { path ->
            path.readerJob?.cancel()
            path.session?.cancel()
        }
        logger.warn("All sockets are closed", LogCategory.NETWORK)
    }
}
