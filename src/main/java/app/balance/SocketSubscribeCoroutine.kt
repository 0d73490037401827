/*
 * Connects the spot user-data socket for a listen key and forwards its results into the collector,
 * reporting failures along the way. If the key is already in the expired-key store, it emits
 * Completed and ends without connecting.
 */
package app.balance

import app.stream.AuthResult
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onEach

internal class SocketSubscribeCoroutine(
    private val accountRepository: AccountRepository,
    private val apiKey: String,
    private val streamName: String,
    private val listenKey: String
) {
    suspend operator fun invoke(collector: FlowCollector<AuthResult>) {
        if (accountRepository.expiredKeyStore.contains(apiKey)) {
            collector.emit(AuthResult.Completed)
            return
        }

        // Each result is checked for failure reporting before it reaches the collector.
        collector.emitAll(
            accountRepository.spotSocket.connect(
                streamName,
                listenKey
            ) { SpotCloseLambda(accountRepository, apiKey)() }
                .onEach { value -> SocketErrorHandlerCoroutine(accountRepository, apiKey)(value) }
        )
    }
}
