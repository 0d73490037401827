package telrevex.socket

/** Opens one Telrevex socket: the private endpoint when [isPrivate], else the public one. */
interface SocketConnector {
    suspend fun connect(isPrivate: Boolean): SocketSession
}

/** One open socket: text frames in and out. */
interface SocketSession {
    /** The next text frame, or null once the socket is closed. */
    suspend fun receive(): String?

    suspend fun send(text: String)

    fun close()
}

/** Builds the login frame of a private session; [timestamp] is the local time of the attempt. */
interface LoginPayloadProvider {
    suspend fun loginPayload(timestamp: Long): String
}
