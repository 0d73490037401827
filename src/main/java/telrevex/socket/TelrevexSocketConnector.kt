/*
 * Opens Ktor WebSocket connections and wraps each in a SocketSession that carries text only.
 * connect picks the public or private path, waits for the session and then wraps it; receive, send
 * and close all act on that one session.
 */
package telrevex.socket

import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.url
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import io.ktor.websocket.send
import kotlinx.coroutines.cancel
import telrevex.TelrevexHosts

internal class TelrevexSocketConnector(
    private val client: HttpClient
) : SocketConnector {

    override suspend fun connect(isPrivate: Boolean): SocketSession =
        TelrevexSocketSession(
            client.webSocketSession {
                // The suffix is appended to the base URL with no separator added.
                url(TelrevexHosts.wsUrl + if (isPrivate) "private" else "public")
            }
        )

    companion object

    private class TelrevexSocketSession(
        private val holder: DefaultClientWebSocketSession
    ) : SocketSession {
        override suspend fun receive(): String? {
            // Non-text frames are skipped, and the loop suspends until a text frame arrives.
            for (frame in holder.incoming) {
                if (frame is Frame.Text) {
                    return frame.readText()
                }
            }
            // Reached only after the incoming channel closes, so null means the connection ended.
            return null
        }

        override suspend fun send(text: String) {
            holder.send(text)
        }

        override fun close() {
            // Cancels the session's coroutine scope rather than sending a close frame itself.
            holder.cancel()
        }
    }
}
