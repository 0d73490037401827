/*
 * Signs a user-data subscription with the secret key and a timestamp from TimeClient. It sends the
 * request through SocketStreamManager.subscriptionFlow on the ws-api/v3 path and relays each
 * incoming item. Error payloads are mapped through ExchangeErrorMapper as spot-market errors and
 * thrown, which ends the flow. A message whose id matches the request triggers onAuthenticated
 * before that message is emitted.
 */
package app.binance.stream

import app.exchange2.HmacSigner
import com.domain.exception.ApiKeyExpiredException
import com.domain.exception.ExchangeApiException
import com.domain.exception.isApiKeyExpired
import com.google.gson.JsonObject
import app.exchange.error.ExchangeErrorMapper
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.trading.MarketType
import trading.api.TimeClient
import app.stream.AuthResult

class UserDataAuthenticator(
    private val socketManager: SocketStreamManager,
    private val serverInfoRepo: TimeClient,
    private val exceptionConverter: ExchangeErrorMapper
) {


    /**
     * A payload counts as an error if it has an object-valued "error" field, or if it has both a
     * top-level "code" and "msg".
     */
    private fun isErrorPayload(payload: JsonObject): Boolean {
        return (payload.has("error") && payload["error"].isJsonObject) || (payload.has("code") && payload.has("msg"))
    }

    fun close() {
        socketManager.shutdown()
    }

    /**
     * Subscribes to the user data stream over the WebSocket API with a signed request;
     * [onAuthenticated] runs when the response to that request arrives.
     */
    fun authenticate(
        apiKey: String,
        secretKey: String,
        onAuthenticated: suspend () -> Unit
    ): Flow<AuthResult> = flow {
        // The timestamp comes from TimeClient rather than the local clock, and the same value is
        // both signed and sent.
        val timestamp = serverInfoRepo.getTime2()
        // The signed string must hold exactly the apiKey and timestamp sent in params. If either
        // changes, the signature no longer matches the request.
        val queryString = "apiKey=$apiKey&timestamp=$timestamp"
        val signature = HmacSigner.signHmacSha256(queryString, secretKey)

        val request = JsonObject().apply {
            // Incoming messages are compared against this id to recognise the reply to this
            // request.
            val authId = UUID.randomUUID().toString()
            addProperty("id", authId)
            addProperty("method", "userDataStream.subscribe.signature")
            add("params", JsonObject().apply {
                addProperty("apiKey", apiKey)
                addProperty("timestamp", timestamp)
                addProperty("signature", signature)
            })
        }

        // The subscription is keyed by the API key, not by the request id.
        val incoming = socketManager.subscriptionFlow(
            id = apiKey,
            subscribeBody = request,
            path = "ws-api/v3"
        )
        incoming.collect { emitItem ->
            if (emitItem is AuthResult.Message && isErrorPayload(emitItem.json)) {
                val errorCode = JsonErrors.getErrorCode(emitItem.json)
                val message = JsonErrors.getErrorMessage(emitItem.json)
                val appErr = exceptionConverter.mapError(
                    MarketType.SPOT,
                    errorCode, message, null
                )
                // An expired-key error raises ApiKeyExpiredException with the error code. Any
                // other mapped error raises ExchangeApiException.
                if (appErr.isApiKeyExpired) {
                    throw ApiKeyExpiredException(message, exceptionCode = errorCode)
                }
                throw ExchangeApiException(
                    errorCode, message
                )
            } else if (emitItem is AuthResult.Message &&
                JsonErrors.readStringField(emitItem.json, "id") == request["id"].asString
            ) {

                // This runs before the reply is emitted, and runs again for any later message
                // carrying the same id.
                onAuthenticated.invoke()
            }
            // Every non-error item is passed on, including the authentication reply.
            emit(emitItem)
        }
    }
}
