package app.stream

import com.domain.exception.ExchangeErrorDetails
import com.google.gson.JsonObject

/**
 * Events of an exchange socket stream: the socket connected (or a live one was reused), a data
 * frame arrived, the stream is being set up (Pending) or authenticated and ready (Success), it
 * failed or ended (Completed), or the account's API key is no longer usable (Expired, Unavailable).
 */
sealed class AuthResult {
    data object Connected : AuthResult()

    /** A live shared socket was joined; no fresh Connected follows for this subscriber. */
    data object Reused : AuthResult()

    /** The notification socket's "active" frame: the server has taken the subscriber on. */
    data object Active : AuthResult()

    data object Pending : AuthResult()

    data object Success : AuthResult()

    data object Completed : AuthResult()

    /** The data received so far no longer holds (a new snapshot follows). */
    data object Reset : AuthResult()

    data object Unavailable : AuthResult()

    /** Control frames (pong, subscribe answers) that carry no data. */
    data object Other : AuthResult()

    /** Nothing is known yet about the stream. */
    class Unknown : AuthResult()

    data class Message(val json: JsonObject) : AuthResult()

    data class Failure(val details: ExchangeErrorDetails? = null) : AuthResult()

    data class Expired(val rawMessage: String?, val exceptionCode: Int?) : AuthResult()
}
