/*
 * Opens or reuses a socket stream for an id and path and forwards its messages into the producer
 * channel until the producer is cancelled, then releases the connection. The steps run in this
 * order: acquire the stream, start forwarding, report Connected for a reused live stream, close
 * idle streams, then wait.
 */
package app.binance.stream

import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import ja.awaitCancellation
import ja.cancelAndJoin
import ja.launch
import kotlinx.coroutines.channels.ProducerScope
import app.stream.AuthResult

internal class SendJsonLambda(
    private val id: String,
    private val path: String,
    private val body: JsonObject?,
    private val manager: SocketStreamManager
) : suspend (ProducerScope<AuthResult>) -> Unit {
    override suspend fun invoke(
        channel: ProducerScope<AuthResult>
    ) {
        val connectionKey = SocketConnectionKey(id, path)
        // A null body sends no initial message; otherwise Gson turns it into JSON text.
        val message = body?.let { manager.gson().toJson(it) }
        val acquireResult = manager.acquireStream(connectionKey, initialMessage = message)
        val streamEntry = acquireResult.first
        val isNewConnection = acquireResult.second

        // UNDISPATCHED runs the collector right away, up to its first suspension, before the
        // Connected check below.
        val forwardJob = channel.launch(
            start = CoroutineStart.UNDISPATCHED
        ) {
            streamEntry.messages.collect { message ->
                channel.send(element = message)
            }
        }
        // Only a reused entry that the manager still reports as active gets Connected; trySend
        // does not suspend, and fails instead of waiting when the channel is full.
        if (!isNewConnection && manager.isConnectionActive(connectionKey, streamEntry)) {
            channel.trySend(element = AuthResult.Connected)
        }

        manager.closeIdleStream(connectionKey, entry = streamEntry)
        // Stays open until cancelled; then stops forwarding and releases the connection.
        try {
            awaitCancellation()
        } catch (cause: Throwable) {
            // NonCancellable lets the cleanup suspend even though this coroutine is already
            // cancelled.
            withContext(NonCancellable) {
                forwardJob.cancelAndJoin()
                manager.closeStreamConnection(connectionKey, entry = streamEntry)
            }
            // Rethrowing keeps the cancellation or failure visible to the caller.
            throw cause
        }
    }
}
