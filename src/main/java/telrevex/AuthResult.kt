package telrevex

import app.exchange.ExpiredKeyEntry
import com.domain.exception.ExchangeErrorDetails
import com.google.gson.JsonObject

/**
 * Events of a Telrevex socket subscription: it became active (Success when it already was at the
 * start, Pending when it became so later), it failed, its connection ended (Completed), or a data
 * frame arrived (Message).
 */
sealed class AuthResult {
    data object Success : AuthResult()

    data object Pending : AuthResult()

    data object Completed : AuthResult()

    data class Failure(
        val details: ExchangeErrorDetails,
        val request: ExpiredKeyEntry? = null,
    ) : AuthResult()

    data class Message(val payload: JsonObject) : AuthResult()
}
