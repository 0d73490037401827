/*
 * Decides whether the spot private socket should reconnect after an error. It converts the error
 * to details, reports them, and then chooses one path. If the key is unavailable and also in the
 * expired-key store, it emits ApiKeyExpired or Completed, notifies the repository and stops. If
 * the key is only in the store, it stops silently. Otherwise it waits three seconds and asks for a
 * retry.
 */
package app.balance

import app.stream.AuthResult
import com.domain.exception.ExchangeExceptionMessageKey
import com.domain.exception.isApiKeyUnavailable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import mapper.toErrorDetails
import app.trading.MarketType
import java.util.concurrent.CancellationException

internal class SocketErrorRecoveryCoroutine(
    private val accountRepository: AccountRepository,
    private val apiKey: String,
    private val connectionKey: String
) {
    // Returns true when the socket should be retried.
    suspend operator fun invoke(error: Throwable, collector: FlowCollector<AuthResult>): Boolean {
        // Cancellation must propagate and must not be handled as a retryable socket error.
        if (error is CancellationException) throw error

        // If the conversion fails, the result is null, which skips both the report and the first
        // branch.
        val errorDetails = runCatching {
            error.toErrorDetails(
                MarketType.SPOT,
                accountRepository.exceptionConverter
            )
        }.getOrNull()

        if (errorDetails != null) {
            accountRepository.runtimeErrorTracker.reportErrorSilently(
                apiKey,
                "binance.spot.private-socket",
                errorDetails
            )
        }

        return when {
            errorDetails != null && errorDetails.message?.isApiKeyUnavailable() == true &&
                    accountRepository.expiredKeyStore.contains(apiKey) -> {
                val label = if (errorDetails.message?.key == ExchangeExceptionMessageKey.EXCHANGE_API_KEY_EXPIRED) {
                    AuthResult.ApiKeyExpired(
                        errorDetails.rawMessage,
                        errorDetails.exceptionCode
                    )
                } else {
                    AuthResult.Completed
                }

                collector.emit(label)

                accountRepository.onApiKeyUnavailable(connectionKey)

                false
            }

            accountRepository.expiredKeyStore.contains(apiKey) -> false

            else -> {
                // Fixed backoff before the caller retries the socket.
                delay(3_000L)

                true
            }
        }
    }
}
