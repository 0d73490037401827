/*
 * Registers a push token through the use case and logs the start and the result under a random
 * request id with the elapsed time in milliseconds, throwing instead of returning if the calling
 * coroutine was cancelled.
 */
package app.push

import app.exchange.RegisterPushTokenUseCase
import app.trading.ApiResult
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import java.util.UUID

class PushTokenRegistrar(
    private val registerPushTokenUseCase: RegisterPushTokenUseCase,
    private val logger: PushStateLogger
) {

    suspend fun registerPushToken(token: String, source: RegistrationSource): ApiResult {
        currentCoroutineContext().ensureActive()
        val requestId = UUID.randomUUID().toString()
        val started = System.nanoTime()
        logger.logTokenRegistrationStarted(source, requestId)
        val result = registerPushTokenUseCase(token)
        // If cancellation happens during the call, the result is neither logged nor returned.
        currentCoroutineContext().ensureActive()
        val duration = (System.nanoTime() - started) / 1_000_000
        logger.logTokenRegistrationResult(source, requestId, duration, result)
        return result
    }
}
