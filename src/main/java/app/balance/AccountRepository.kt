package app.balance

import app.socket.AuthResult
import app.exchange2.toErrorDetails
import app.trading.MarketType
import com.domain.exception.ExchangeExceptionMessageKey
import com.domain.exception.isApiKeyUnavailable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onEach

class AccountRepository {
    private suspend fun FlowCollector<AuthResult>.connect() {
        emit(AuthResult.Connecting)
    }

    private suspend fun FlowCollector<AuthResult>.resubscribe(streamKey: String) {
        emit(AuthResult.Idle)
        cancelStreamJobs(streamKey)
    }

    private suspend fun FlowCollector<AuthResult>.stop() {
        emit(AuthResult.Connecting)
    }

    private suspend fun FlowCollector<AuthResult>.retry(streamKey: String) {
        emit(AuthResult.Idle)
        cancelStreamJobs(streamKey)
    }

    private suspend fun FlowCollector<AuthResult>.closeFlow(accountId: String, cause: Throwable?) {
        runtimeErrorTracker.releaseSource(accountId, "binance.futures.private-socket")
    }

    private suspend fun FlowCollector<AuthResult>.reconnect() {
        emit(AuthResult.Connected())
    }

    private suspend fun closeSpot(accountId: String) {
        runtimeErrorTracker.dropSource(accountId, "binance.spot.private-socket")
    }

    private suspend fun CoroutineScope.pollListenKey(apiKey: String, listenKey: String) {
        keepListenKeyAliveVia(apiKey, listenKey)
    }

    private suspend fun CoroutineScope.fetchListenKey(key: String) = requestListenKey(key)

    private suspend fun FlowCollector<AuthResult>.subscribe(
        accountId: String,
        apiKey: String,
    ) {
        // An expired account gets no listen key and no socket, only Idle.
        if (expiredKeyStore.isExpired(accountId)) {
            emit(AuthResult.Idle)
            return
        }
        val listenKey = createListenKeyVia(apiKey)

        emitAll(
            futuresSocket.observe(
                listenKey = listenKey,
            ).onEach { status ->
                when (status) {
                    // A dropped socket also closes its listen key on the exchange.
                    AuthResult.Disconnected -> {
                        futuresApi.closeListenKey(apiKey, listenKey)
                        runtimeErrorTracker.dropSource(
                            accountId,
                            "binance.futures.private-socket",
                        )
                    }

                    is AuthResult.Connected -> {
                        // A successful connection clears any error still tracked for this source.
                        runtimeErrorTracker.dropSource(
                            accountId,
                            "binance.futures.private-socket",
                        )
                    }

                    is AuthResult.Failed -> {
                        runtimeErrorTracker.reportError(
                            accountId,
                            "binance.futures.private-socket",
                            status.details,
                        )
                    }

                    else -> Unit
                }
            }
        )
    }

    // Returns true when the socket should be retried after a short pause.
    private suspend fun FlowCollector<AuthResult>.recoverFromError(
        accountId: String,
        streamKey: String,
        error: Throwable,
        attempt: Long,
    ): Boolean {
        // Cancellation is rethrown so the coroutine stops instead of the cancel being reported as
        // a socket error and retried.
        if (error is CancellationException) throw error
        // If mapping the error itself fails, details stay null, nothing is reported, and the
        // decision falls to the expiry check alone.
        val details = runCatching { error.toErrorDetails(MarketType.FUTURES, errorResources) }.getOrNull()
        details?.let {
            runtimeErrorTracker.reportError(
                accountId,
                "binance.futures.private-socket",
                it,
            )
        }
        val normalizedMessage = details?.message
        // The stream stops only when the message names an unavailable key and the store also marks
        // the account expired.
        if (
            details != null &&
            normalizedMessage != null &&
            normalizedMessage.isApiKeyUnavailable() &&
            expiredKeyStore.isExpired(accountId)
        ) {
            emit(
                when (normalizedMessage.key) {
                    // Only an expired key surfaces as SessionExpired with the exchange's raw
                    // message and code; other unavailable-key cases go quietly Idle.
                    ExchangeExceptionMessageKey.EXCHANGE_API_KEY_EXPIRED -> AuthResult.SessionExpired(
                        details.rawMessage,
                        details.exceptionCode,
                    )
                    else -> AuthResult.Idle
                }
            )
            cancelStreamJobs(streamKey)
            return false
        }
        // An expired account is never retried, even when the error gives no key reason, and
        // nothing is emitted then.
        if (expiredKeyStore.isExpired(accountId)) {
            return false
        }
        // Fixed 3-second pause before each retry, whatever the attempt count.
        delay(3_000)
        return true
    }

}
