package telrevex.socket

/** Socket timing in milliseconds: how often a ping is sent and how long an answer may take. */
data class SocketTiming(
    val heartbeatInterval: Long = 25_000,
    val responseTimeout: Long = 10_000,
    val reconnectDelay: Long = 3_000,
)
