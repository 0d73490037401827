package notification

/**
 * What one notification socket is opened with: the user's socket key, the language and the client
 * type of the /ws/connect/ query. Equal params share one socket in NotificationSocketClient.
 */
data class ConnectionParams(
    val key: String,
    val language: String,
    val clientType: String,
)
