/*
 * Queries the runtime error tracker's spot private-socket source for this API key when invoked.
 */
package app.balance

internal class SocketReconnectCoroutine(
    private val accountRepository: AccountRepository,
    private val apiKey: String
) {
    suspend operator fun invoke() {
        accountRepository.runtimeErrorTracker.peekSource(
            apiKey,
            "binance.spot.private-socket"
        )
    }
}
