package app.socket

import app.stream.AuthResult
import bybit.errors.HmacSigner
import com.domain.exception.ApiKeyExpiredException
import com.domain.exception.ExchangeApiException
import com.domain.exception.isApiKeyExpired
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import exchange.errors.ExchangeErrorMapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import trading.api.TimeClient
import java.util.UUID

/**
 * Runs the "v5/private" session through socketManager and gates it behind an auth handshake. Each
 * connect sends a signed auth request, then subscribes to the private topics. Only after that does
 * it forward data. By default, request ids are random UUIDs and the auth wait is 5000.
 */
class PrivateStreamClient internal constructor(
    private val socketManager: BybitStreamManager,
    private val serverInfoRepo: TimeClient,
    private val exceptionConverter: ExchangeErrorMapper,
    private val requestIdProvider: () -> String = { newRequestId() },
    private val authTimeout: Long = 5_000L,
) {

    fun connectAuthenticated(
        connectionId: String,
        apiKey: String,
        secretKey: String,
        onAuthenticated: suspend () -> Unit
    ): Flow<AuthResult> = channelFlow {
        // A fresh collector is built on each collection of the returned flow, so its auth state is
        // never shared between collectors.
        val collector = AuthFlowCollector(
            scope = this,
            connectionId = connectionId,
            apiKey = apiKey,
            secretKey = secretKey,
            onAuthenticated = onAuthenticated
        )
        try {
            socketManager
                .runSession(connectionId, path = "v5/private", body = null)
                .collect(collector)
        } finally {
            collector.timeoutJob?.cancel()
        }
    }.cancellable()

    suspend fun unsubscribePrivate(connectionId: String) {
        // Removes only this connection's "v5/private" stream and leaves the others in
        // socketManager.
        socketManager.removeStream(connectionId, "v5/private")
    }

    suspend fun disconnect() {
        socketManager.closeAll()
    }

    private suspend fun authenticate(
        connectionId: String,
        apiKey: String,
        secretKey: String,
        requestId: String
    ) {
        // Expiry is based on serverInfoRepo's time rather than the local clock. For example, time
        // 1000 gives expires 11000 and the signed string "GET/realtime11000".
        val timestamp = serverInfoRepo.getTime2()
        // The signed request stays valid for 10 seconds past the server time
        val expires = timestamp + 10_000
        val stringToSign = "GET/realtime$expires"
        val signature = HmacSigner.sign(stringToSign, secretKey)

        val request = buildAuthRequest(apiKey, expires, signature, requestId)
        socketManager.handleMessage(connectionId, request, "v5/private")
    }

    private fun buildAuthRequest(
        apiKey: String,
        expires: Long,
        sign: String,
        requestId: String
    ): com.google.gson.JsonObject {
        // The args order is apiKey, expires, signature. The req_id is how emit matches the reply
        // to this attempt.
        val request = JsonObject()
        val args = JsonArray()
        args.add(apiKey)
        args.add(expires)
        args.add(sign)

        request.addProperty("op", "auth")
        request.add("args", args)
        request.addProperty("req_id", requestId)
        return request
    }

    private suspend fun subscribePrivateTopics(connectionId: String, requestId: String) {
        // All four topics go in one request. Its req_id is the auth id plus "-subscribe", so "abc"
        // becomes "abc-subscribe".
        val request = JsonObject()
        request.addProperty("op", "subscribe")

        val args = JsonArray()
        args.add("wallet")
        args.add("order")
        args.add("position")
        args.add("execution")

        request.add("args", args)
        request.addProperty("req_id", requestId)

        socketManager.handleMessage(connectionId, request, "v5/private")
    }

    private inner class AuthFlowCollector(
        private val scope: kotlinx.coroutines.channels.ProducerScope<AuthResult>,
        private val connectionId: String,
        private val apiKey: String,
        private val secretKey: String,
        private val onAuthenticated: suspend () -> Unit
    ) : kotlinx.coroutines.flow.FlowCollector<AuthResult> {

        /**
         * Left public so the finally block in connectAuthenticated can cancel it.
         */
        var timeoutJob: Job? = null
        /**
         * Controls forwarding. It becomes true only after auth succeeded, the subscribe was sent
         * and onAuthenticated returned. It is reset on every Connected, Completed or Failure.
         */
        private var connected = false
        /**
         * Holds the id of the auth request still awaiting a reply, or null when none is pending.
         */
        private var pendingReqId: String? = null

        override suspend fun emit(value: AuthResult) {
            when (value) {
                AuthResult.Connected -> {
                    // Every Connected, reconnects included, drops the previous timer and state and
                    // authenticates again with a new id.
                    timeoutJob?.cancel()
                    connected = false

                    val reqId = requestIdProvider()
                    pendingReqId = reqId

                    authenticate(connectionId, apiKey, secretKey, reqId)

                    // Fail the stream if no matching auth response arrives in time
                    timeoutJob = scope.launch {
                        delay(authTimeout)
                        if (pendingReqId == reqId) {
                            throw ExchangeApiException(
                                exceptionCode = null,
                                rawMessage = "Bybit private stream authentication timed out"
                            )
                        }
                    }
                }

                is AuthResult.Message -> {
                    val op = JsonFieldsKt.getStringOrNull(value.json, "op")
                    // An auth reply whose req_id is stale matches none of the branches and is
                    // dropped.
                    if (op == "auth" && JsonFieldsKt.getStringOrNull(value.json, "req_id") == pendingReqId) {
                        timeoutJob?.cancel()
                        pendingReqId = null

                        val success = JsonFieldsKt.getBooleanOrNull(value.json, "success")
                        // A missing success field counts as failure here. A subscribe reply fails
                        // only on an explicit false.
                        if (success != true) {
                            throwResponseError(value.json)
                        }

                        subscribePrivateTopics(
                            connectionId,
                            "${JsonFieldsKt.getStringOrNull(value.json, "req_id")}-subscribe"
                        )
                        // collect hands values to emit one at a time. The subscribe reply is
                        // therefore processed only after this branch returns, when connected is
                        // already true.
                        onAuthenticated()
                        connected = true
                    } else if (op == "subscribe" && connected) {
                        // Downstream sees Success only after auth, the callback and the
                        // subscription's answer, not when the raw socket opens.
                        if (JsonFieldsKt.getBooleanOrNull(value.json, "success") == false) {
                            throwResponseError(value.json)
                        }
                        scope.send(AuthResult.Success)
                    } else if (op == null && connected) {
                        // Only plain data messages are forwarded once authenticated
                        scope.send(value)
                    }
                }

                // These results reset all auth state and always pass through, whether or not auth
                // succeeded.
                AuthResult.Completed, is AuthResult.Failure -> {
                    timeoutJob?.cancel()
                    pendingReqId = null
                    connected = false
                    scope.send(value)
                }

                AuthResult.Other -> Unit

                else -> if (connected) scope.send(value)
            }
        }
    }

    // The code comes from the first of retCode, ret_code or code that is present. The message
    // falls back through three keys to the whole JSON. For example,
    // {"success":false,"ret_msg":"x"} gives a null code and message "x". The converter's
    // isApiKeyExpired result picks which exception is thrown.
    private fun throwResponseError(json: JsonObject): Nothing {
        val code = JsonFieldsKt.getIntOrNull(json, "retCode")
            ?: JsonFieldsKt.getIntOrNull(json, "ret_code")
            ?: JsonFieldsKt.getIntOrNull(json, "code")
        val message = JsonFieldsKt.getStringOrNull(json, "retMsg")
            ?: JsonFieldsKt.getStringOrNull(json, "ret_msg")
            ?: JsonFieldsKt.getStringOrNull(json, "message")
            ?: json.toString()
        if (exceptionConverter.toMessage(code, message).isApiKeyExpired) {
            throw ApiKeyExpiredException(rawMessage = message, exceptionCode = code)
        }
        throw ExchangeApiException(exceptionCode = code, rawMessage = message)
    }

    private companion object {
        fun newRequestId(): String = UUID.randomUUID().toString()
    }
}
