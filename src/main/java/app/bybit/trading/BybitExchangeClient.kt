package app.bybit.trading

import app.trading.AuthResult
import app.trading.ConnectionState
import bybit.errors.BybitExceptionMapper
import com.domain.exception.ExchangeExceptionMessageKey
import com.domain.exception.isApiKeyUnavailable
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.onEach
import trading.api.CredentialsSource

class BybitExchangeClient {

    private class ReconnectOnDisconnect(
        private val client: BybitExchangeClient,
        private val accountId: String,
    ) : suspend (FlowCollector<AuthResult>) -> Unit {

        override suspend fun invoke(
            collector: FlowCollector<AuthResult>,
        ) {


            // Completed goes out before disconnecting, so collectors see the terminal result
            // before teardown.
            collector.emit(AuthResult.Completed)

            client.disconnect(accountId)

        }

    }

    private class EmitDefaultEvent(

    ) : suspend (FlowCollector<AuthResult>) -> Unit {

        override suspend fun invoke(
            collector: FlowCollector<AuthResult>,
        ) {


            collector.emit(AuthResult.Unknown())

        }

    }

    private class AuthenticateFlow(
        private val client: BybitExchangeClient,
        private val accountId: String,
        private val credentials: CredentialsSource.Credentials,
        private val state: AtomicReference<ConnectionState>,
    ) : suspend (FlowCollector<AuthResult>) -> Unit {

        override suspend fun invoke(

            collector: FlowCollector<AuthResult>,
        ) {


            client.socketService.authenticate(
                accountId = accountId,
                apiKey = credentials.apiKey,
                secretKey = credentials.secretKey,
                onConnecting = {

                    client.runtimeErrorTracker.dropSource(
                        accountId = accountId,
                        source = "bybit.private-socket"
                    )
                },
            ).onEach { result ->

                when (result) {

                    is AuthResult.Failure -> {

                        // A failure marks the socket disconnected and records its details under
                        // the private-socket source.
                        state.set(ConnectionState.DISCONNECTED)

                        client.runtimeErrorTracker.recordError(
                            accountId = accountId,
                            source = "bybit.private-socket",
                            error = result.details
                        )

                    }

                    AuthResult.Success ->
                        state.set(ConnectionState.CONNECTED)
                    AuthResult.Completed ->
                        state.set(ConnectionState.DISCONNECTED)

                    else -> Unit

                }

            }.conflate().collect {

                collector.emit(it)

            }

        }

    }

    /**
     * Decides whether the socket flow should be retried: returns true after a short
     * pause for transient errors, false once the API key is no longer usable.
     */
    private class ErrorRecovery(
        private val client: BybitExchangeClient,
        private val accountId: String,
        private val state: AtomicReference<ConnectionState>,
    ) : suspend (FlowCollector<AuthResult>, Throwable, Long) -> Boolean {

        override suspend fun invoke(
            collector: FlowCollector<AuthResult>,
            cause: Throwable,
            attempt: Long,
        ): Boolean {

            // Cancellation is rethrown so that it ends the flow instead of being treated as a
            // retryable socket error.
            if (cause is CancellationException) throw cause

            state.set(ConnectionState.DISCONNECTED)

            // A failing mapper must not break recovery, so its error becomes null and nothing is
            // recorded for this cause.
            val details = runCatching { BybitExceptionMapper.toExchangeErrorDetails(
                exception = cause,
                exceptionConverter = client.exceptionConverter,
            ) }.getOrNull()

            if (details != null) {

                client.runtimeErrorTracker.recordError(
                    accountId = accountId,
                    source = "bybit.private-socket",
                    error = details,
                )

            }

            // Retrying stops here only when the error says the key is unavailable and the store
            // also marks this account's key as expired.
            val apiKeyUnavailableDetected = details != null
                    && details.message?.isApiKeyUnavailable() == true
                    && client.expiredApiKeyStore.hasExpired(accountId)

            if (apiKeyUnavailableDetected) {

                // Only an expired key yields Expired with the exchange's raw message and code; any
                // other unavailable-key message ends as Completed.
                val invalidEmission: AuthResult = when (details.message?.key) {

                    ExchangeExceptionMessageKey.EXCHANGE_API_KEY_EXPIRED -> {
                        AuthResult.Expired(
                            rawMessage = details.rawMessage,
                            exceptionCode = details.exceptionCode,
                        )
                    }

                    else -> {
                        AuthResult.Completed
                    }

                }

                collector.emit(invalidEmission)

                client.disconnect(accountId)

                return false

            } else if (client.expiredApiKeyStore.hasExpired(accountId)) {

                // The store alone still ends retrying, even when the error was not recognised as a
                // key problem.
                collector.emit(AuthResult.Completed)

                client.disconnect(accountId)

                return false

            } else {

                // The same 3-second pause applies to every attempt, with no backoff.
                delay(3000L)

                return true

            }

        }

    }

    private class MarkConnecting(
        private val client: BybitExchangeClient,
        private val accountId: String,
        private val state: AtomicReference<ConnectionState>,
    ) : suspend (FlowCollector<AuthResult>, Throwable?) -> Unit {

        override suspend fun invoke(
            collector: FlowCollector<AuthResult>,
            cause: Throwable?,
        ) {

            // This runs whether or not a cause is given, resetting the source's recorded errors
            // each time.
            state.set(ConnectionState.CONNECTING)

            client.runtimeErrorTracker.resetSource(
                accountId = accountId,
                source = "bybit.private-socket"
            )

        }

    }

    private class ConnectionStateCollector(
        private val session: SocketSession,
    ) : suspend (FlowCollector<AuthResult>) -> Unit {

        override suspend fun invoke(

            collector: FlowCollector<AuthResult>,
        ) {

            // All three states map to a result, so every call emits exactly one value.
            val emission = when (session.state.get()) {

                ConnectionState.CONNECTING -> {
                    AuthResult.Pending
                }

                ConnectionState.CONNECTED -> {
                    AuthResult.Success
                }

                ConnectionState.DISCONNECTED -> {
                    AuthResult.Completed
                }

            }

            collector.emit(emission)

        }

    }

}
