/*
 * Emits one Connecting auth result into the given flow collector when invoked.
 */
package app.balance

import app.stream.AuthResult
import kotlinx.coroutines.flow.FlowCollector

internal class SocketAuthCoroutine {
    suspend operator fun invoke(collector: FlowCollector<AuthResult>) {
        collector.emit(AuthResult.Connecting())
    }
}
