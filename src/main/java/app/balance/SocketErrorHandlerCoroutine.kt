/*
 * Reports Failure results from the spot private socket to the runtime error tracker under this API
 * key, and ignores every other result.
 */
package app.balance

import app.stream.AuthResult

internal class SocketErrorHandlerCoroutine(
    private val accountRepository: AccountRepository,
    private val apiKey: String
) {
    suspend operator fun invoke(value: AuthResult) {
        if (value is AuthResult.Failure) {
            accountRepository.runtimeErrorTracker.reportErrorSilently(
                apiKey,
                "binance.spot.private-socket",
                value.details
            )
        }
    }
}
