/*
 * Shares one websocket per connection parameters among all collectors of `notifications`, counting
 * subscribers in a map guarded by `connectMutex`. A collector gets or creates an entry and makes
 * sure a reader coroutine runs in the IO scope. The reader connects by trying hosts in rotated
 * order, then turns text frames into `AuthResult` values on the entry's shared flow; it answers
 * pings itself and hands version acknowledgements to a waiting `fetchVersionInfo`. When the last
 * collector stops, the entry leaves the map and its reader and socket are cancelled, and
 * `closeAllSessions` does this for every entry at once.
 */
package notification

import app.stream.AuthResult
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.host.HostSelector
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSocketException
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.url
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import io.ktor.websocket.send
import java.io.IOException
import java.net.URLEncoder
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import logging.LogCategory
import unnamed.RollingClefLogger

/**
 * `hostRotator` supplies the host order and the backend URL, and is told which host succeeded or
 * failed.
 */
class NotificationSocketClient(
    private val client: HttpClient,
    private val logger: RollingClefLogger,
    private val hostRotator: HostSelector
) {

    /**
     * State for one connection parameter set. `messages` has no replay, and fast emits beyond 1000
     * buffered values suspend the reader until subscribers catch up. Every assignment to the
     * mutable fields happens under `connectMutex`; `session` and `readerJob` go back to null when
     * the reader ends, so the next `ensureReaderJob` can relaunch.
     */
    private data class SocketConnectionEntry(
        val messages: MutableSharedFlow<AuthResult>,
        var subscribersCount: Int,
        var cloudAcknowledgement: CompletableDeferred<JsonObject?>? = null,
        var session: DefaultClientWebSocketSession? = null,
        var readerJob: Job? = null
    )

    private val gson = Gson()
    /**
     * `SupervisorJob` keeps one failing reader from cancelling the readers of other entries.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val sessions = mutableMapOf<ConnectionParams, SocketConnectionEntry>()
    /**
     * Guards `sessions` and the mutable fields of every entry.
     */
    private val connectMutex = Mutex()
    /**
     * Serializes `fetchVersionInfo` calls, because an entry holds only one pending acknowledgement
     * slot.
     */
    private val sessionMutex = Mutex()

    fun notifications(key: String, language: String, clientType: String): Flow<AuthResult> =
        flow {
            val params = ConnectionParams(key, language, clientType)
            /**
             * The "created" flag is not needed, because `ensureReaderJob` decides from the reader
             * job's state.
             */
            val (entry, _) = acquireSession(params)
            try {
                // Throws `CancellationException` if the entry was already dropped, for example by
                // `closeAllSessions`, which ends this flow.
                ensureReaderJob(params, entry)
                // The shared flow has no replay, so a late subscriber learns about an open socket here.
                if (isSocketConnected(params, entry)) emit(AuthResult.Connected)
                emitAll(entry.messages)
            } finally {
                // `NonCancellable` lets the lock and decrement run even when the collector is
                // being cancelled; otherwise the subscriber count would never drop and the socket
                // would stay open.
                withContext(NonCancellable) { removeSession(params, entry) }
            }
        }.distinctUntilChanged { old, new -> old == AuthResult.Connected && new == AuthResult.Connected }

    fun closeAllSessionsBlocking() {
        // Blocks the calling thread until every entry is torn down, for callers that cannot
        // suspend.
        runBlocking { closeAllSessions() }
    }

    suspend fun closeAllSessions() {
        // The map is emptied under the lock, so a collector finishing later fails the identity
        // check in `removeSession` and does nothing.
        val entries = connectMutex.withLock {
            sessions.values.toList().also { sessions.clear() }
        }
        entries.forEach { entry ->
            entry.cloudAcknowledgement?.complete(null)
            entry.readerJob?.cancel()
            entry.session?.cancel()
        }
        logger.info("Nimbara notification sockets are closed", LogCategory.NETWORK)
    }

    /**
     * Uses the first entry whose key matches and whose session is active, whatever its language or
     * client type. It returns `Unavailable` when there is none, `Uncertain` on timeout, a null
     * acknowledgement or any error, and otherwise compares the acknowledgement with `data.version`
     * from the outgoing message.
     */
    suspend fun fetchVersionInfo(key: String, message: String): Acknowledgement {
        return sessionMutex.withLock {
            val future = CompletableDeferred<JsonObject?>()
            val entry = connectMutex.withLock {
                sessions.entries.find { it.key.key == key && it.value.session?.isActive == true }?.value
                    ?.also { it.cloudAcknowledgement = future }
            } ?: return@withLock Acknowledgement.Unavailable.INSTANCE
            try {
                entry.session?.send(message)
                // Waits 3000 ms. Both a timeout and a null completion from `closeSession` give
                // null here, so both map to `Uncertain`.
                val response = withTimeoutOrNull(3_000) { future.await() }
                    ?: return@withLock Acknowledgement.Uncertain.INSTANCE
                // The version is read from the message being sent; if that message is not JSON,
                // the exception is caught below as `Uncertain`.
                val version = CloudConfigParser.parseVersionLong(gson.fromJson(message, JsonObject::class.java)
                    .getAsJsonObject("data")
                    ?.get("version"))
                CloudConfigParser.parseVersionCheck(response, version)
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                Acknowledgement.Uncertain.INSTANCE
            } finally {
                connectMutex.withLock {
                    // Clears the slot only if it still holds this call's deferred.
                    if (entry.cloudAcknowledgement === future) entry.cloudAcknowledgement = null
                }
            }
        }
    }

    private fun ConnectionParams.logFields(): Map<String, Any?> {
        return mapOf(
            "key" to key,
            "language" to language,
            "client" to clientType
        )
    }

    /**
     * Body of the reader coroutine. It runs until the socket closes or fails, then releases the
     * entry's session and job so a later collection can start a fresh reader.
     */
    private suspend fun runSocketSession(params: ConnectionParams, entry: SocketConnectionEntry) {
        val session = try {
            connectSocket(params, entry)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            logger.error(
                messageTemplate = "Nimbara notification socket failed to connect with exception {exception}",
                category = LogCategory.NETWORK,
                data = params.logFields() + ("exception" to exception)
            )
            // A null session tells `closeSession` to clear whatever session the entry holds.
            closeSession(params, entry, null)
            return
        }
        try {
            // Subscribers already collecting learn of the connection here; later ones learn
            // through `isSocketConnected`.
            entry.messages.emit(AuthResult.Connected)
            session.incoming.consumeAsFlow().filterIsInstance<Frame.Text>().collect { frame ->
                val message = runCatching { gson.fromJson(frame.readText(), JsonObject::class.java) }.getOrNull() ?: return@collect
                // Acknowledgements go only to a pending `fetchVersionInfo` and never to
                // subscribers; with none pending they are dropped.
                if (message.isStringEqual("type", "cloud_config.client_update_ok")) {
                    connectMutex.withLock { entry.cloudAcknowledgement?.complete(message) }
                } else if (message.isPingMessage()) {
                    // Pings are answered with `{"type":"pong"}` and not forwarded.
                    sendPong(session)
                } else if (message.isActiveMessage()) {
                    entry.messages.emit(AuthResult.Active)
                } else {
                    entry.messages.emit(AuthResult.Message(message))
                }
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            logger.error(
                messageTemplate = "Nimbara notification socket reader failed with exception {exception}",
                category = LogCategory.NETWORK,
                data = params.logFields() + ("exception" to exception)
            )
        } finally {
            // Passing this session lets `closeSession` leave alone any newer session already
            // stored on the entry.
            session.cancel()
            closeSession(params, entry, session)
        }
    }

    private suspend fun sendPong(session: DefaultClientWebSocketSession) {
        session.send(gson.toJson(JsonObject().apply { addProperty("type", "pong") }))
    }

    private fun JsonObject.isPingMessage(): Boolean {
        return isStringEqual("type", "ping")
    }

    /**
     * Fails any pending acknowledgement, then resets the reader state only if the entry is still
     * in the map; a removed entry was already cancelled by `removeSession` or `closeAllSessions`.
     */
    private suspend fun closeSession(
        params: ConnectionParams,
        entry: SocketConnectionEntry,
        session: DefaultClientWebSocketSession?
    ) {
        connectMutex.withLock {
            entry.cloudAcknowledgement?.complete(null)
            if (sessions[params] === entry) {
                if (session == null || entry.session === session) entry.session = null
                entry.readerJob = null
            }
        }
    }

    private suspend fun acquireSession(
        params: ConnectionParams
    ): Pair<SocketConnectionEntry, Boolean> {
        // Returns the entry and whether it was newly created; an existing entry gains one
        // subscriber.
        return connectMutex.withLock {
            val entry = sessions[params]
            if (entry != null) {
                entry.subscribersCount++
                entry to false
            } else {
                SocketConnectionEntry(
                    messages = MutableSharedFlow(extraBufferCapacity = 1000),
                    subscribersCount = 1
                ).also { sessions[params] = it } to true
            }
        }
    }

    /**
     * Drops one subscriber, and at zero removes the entry and cancels its reader and socket
     * outside the lock. Identity checks make it a no-op once the entry has been cleared or
     * replaced.
     */
    private suspend fun removeSession(params: ConnectionParams, entry: SocketConnectionEntry) {
        val connectionToClose = connectMutex.withLock {
            val currentEntry = sessions[params]
            if (currentEntry !== entry) return@withLock null
            currentEntry.subscribersCount--
            currentEntry.takeIf { currentEntry.subscribersCount <= 0 }?.also {
                sessions.remove(params)
            }
        }
        connectionToClose?.readerJob?.cancel()
        connectionToClose?.session?.cancel()
    }

    /**
     * Launches a reader when the entry has none or its previous one has finished. A new reader
     * starts only here, which means only when a collection begins.
     */
    private suspend fun ensureReaderJob(
        params: ConnectionParams,
        entry: SocketConnectionEntry
    ): Job {
        return connectMutex.withLock {
            if (sessions[params] === entry) {
                val readerJob = entry.readerJob
                if (readerJob == null || !readerJob.isActive) {
                    entry.readerJob = scope.launch {
                        runSocketSession(params, entry)
                    }
                }
            }
            // Reached with a null job only when the entry is no longer current.
            entry.readerJob ?: throw CancellationException("Nimbara socket reader is unavailable")
        }
    }

    /**
     * Reuses an active session if one exists. Otherwise it connects without holding the lock, then
     * checks again: if the entry was removed meanwhile, the new socket is cancelled and the call
     * fails; if another active session appeared, that one is kept and the new one cancelled.
     */
    private suspend fun connectSocket(
        params: ConnectionParams,
        entry: SocketConnectionEntry
    ): DefaultClientWebSocketSession {
        logger.info("Nimbara notification socket start connecting", LogCategory.NETWORK, params.logFields())
        val cachedSession = connectMutex.withLock {
            if (sessions[params] !== entry) {
                throw CancellationException("Nimbara socket connection was removed")
            }
            entry.session?.takeIf { it.isActive }
        }
        if (cachedSession != null) {
            logger.info("Nimbara notification socket connected from cached connection", LogCategory.NETWORK, params.logFields())
            return cachedSession
        }
        val createdSession = connectToHosts(params)
        val selectedSession = connectMutex.withLock {
            if (sessions[params] !== entry) null
            else entry.session?.takeIf { it.isActive } ?: createdSession.also { entry.session = it }
        } ?: run {
            createdSession.cancel()
            throw CancellationException("Nimbara socket connection was removed")
        }
        if (selectedSession === createdSession) {
            logger.info(
                "Nimbara notification socket connected successfully",
                LogCategory.NETWORK,
                params.logFields()
            )
        } else {
            createdSession.cancel()
            logger.info(
                "Nimbara notification socket connected from cached connection",
                LogCategory.NETWORK,
                params.logFields()
            )
        }
        return selectedSession
    }

    private suspend fun isSocketConnected(
        params: ConnectionParams,
        entry: SocketConnectionEntry
    ): Boolean = connectMutex.withLock {
        sessions[params] === entry && entry.session?.isActive == true
    }

    /**
     * Tries hosts in rotated order. For hosts [a, b] where a throws `IOException`, it reports a's
     * failure, connects to b, and marks b as selected. Errors other than I/O or websocket errors
     * stop the loop at once, and a failure on the last host is rethrown.
     */
    private suspend fun connectToHosts(params: ConnectionParams): DefaultClientWebSocketSession {
        val hosts = hostRotator.rotatedHosts()
        if (hosts.isEmpty()) error("Nimbara socket hosts are unavailable")
        for ((index, host) in hosts.withIndex()) {
            coroutineContext.ensureActive()
            try {
                val session = client.webSocketSession { url(params.socketUrl(host)) }
                hostRotator.selectHost(host)
                return session
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                // Checked first, so a cancellation during connect is not recorded as a host
                // failure.
                coroutineContext.ensureActive()
                if (exception !is IOException && exception !is WebSocketException) throw exception
                hostRotator.reportFailure(host)
                logger.info(
                    messageTemplate = "Nimbara notification socket connection failed on host {host}",
                    category = LogCategory.NETWORK,
                    data = mapOf("host" to host)
                )
                if (index == hosts.lastIndex) throw exception
            }
        }
        // The loop returns or throws by the last host, so this only ends the function.
        error("Nimbara socket hosts are unavailable")
    }

    private fun ConnectionParams.socketUrl(host: String): String {
        // Each value is form-encoded, so "en US" becomes "en+US". The configured backend's host is
        // reached on its own port, over ws when it is plain http; any other host over wss on 443.
        val backend = hostRotator.backendUrl
        val origin = if (host == backend.host) "${if (backend.isHttps) "wss" else "ws"}://$host:${backend.port}" else "wss://$host"
        return "$origin/ws/connect/?key=${key.urlEncode()}&lang=${language.urlEncode()}&client=${clientType.urlEncode()}"
    }

    private fun String.urlEncode(): String {
        return URLEncoder.encode(this, Charsets.UTF_8.name())
    }

    private fun JsonObject.isActiveMessage(): Boolean {
        return isStringEqual("type", "active")
    }

    private fun JsonObject.isStringEqual(key: String, value: String): Boolean {
        // A missing key gives false, and values are compared as strings, so a numeric 5 matches
        // "5".
        return get(key)?.asString == value
    }
}
