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
import kotlinx.coroutines.withContext
import model.AuthResult

internal class BybitStreamManager {

    fun openStream(host: String, topic: String): Flow<AuthResult> = channelFlow {
        // Set only after acquireStream returns, so finally skips clearStream if acquiring throws.
        var acquired: StreamAcquireResult? = null
        var streamJob: Job? = null

        try {
            val acquire = acquireStream(host, topic)
            acquired = acquire

            // Starting undispatched means collection of the stream's messages has begun before the
            // flow suspends to wait.
            streamJob = launch(start = CoroutineStart.UNDISPATCHED) {
                acquire.streamEntry.messages.collect { message ->
                    send(message)
                }
            }

            // Stay open until the collector cancels the flow.
            awaitCancellation()
        } finally {
            // Release the stream even though the flow is being cancelled.
            withContext(NonCancellable) {
                streamJob?.cancelAndJoin()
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
        val requestJson = body?.let { json ->
            gson.toJson(json)
        }

        var connectionState: ConnectionState? = null
        var receiveJob: Job? = null

        try {
            // connectionState stays null if acquiring throws, so finally then disconnects nothing.
            val (connection, isNewConnection) = acquireConnection(key, requestJson)
            connectionState = connection

            // Starting undispatched means the collector is already running before the status and
            // subscription steps below act on the connection.
            receiveJob = launch(start = CoroutineStart.UNDISPATCHED) {
                connection.messages.collect { message ->
                    send(message)
                }
            }

            // A reused connection reports SUCCESS only if already connected. A new connection
            // sends nothing here.
            if (!isNewConnection) {
                if (isConnected(key, connection)) {
                    // trySend does not suspend, and its result is ignored.
                    trySend(AuthResult.SUCCESS)
                    if (requestJson != null) {
                        try {
                            subscribeTopic(key, connection, requestJson)
                        } catch (e: CancellationException) {
                            // Rethrown so the catch below cannot swallow cancellation of the flow.
                            throw e
                        } catch (e: Exception) {
                            // A failed subscription does not end the session.
                        }
                    }
                }
            }
            runConnection(key, connection)

            // Stay open until the collector cancels the flow.
            awaitCancellation()
        } finally {
            // Release the connection even though the flow is being cancelled.
            withContext(NonCancellable) {
                // Forwarding stops before disconnect, so nothing is sent from a connection being
                // released.
                receiveJob?.cancelAndJoin()
                connectionState?.let { connection ->
                    disconnect(key, connection)
                }
            }
        }
    }
}
