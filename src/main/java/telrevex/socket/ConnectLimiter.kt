package telrevex.socket

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Spaces out connection attempts, counted separately for public and private sockets, so reconnects
 * stay within the exchange's connection rate.
 */
class ConnectLimiter(
    private val minIntervalMillis: Long = 1_000,
    private val now: () -> Long = System::currentTimeMillis,
) {
    private val mutex = Mutex()
    private val lastAttempt = mutableMapOf<Boolean, Long>()

    suspend fun acquire(isPrivate: Boolean) = mutex.withLock {
        val last = lastAttempt[isPrivate]
        if (last != null) {
            val wait = last + minIntervalMillis - now()
            if (wait > 0) delay(wait)
        }
        lastAttempt[isPrivate] = now()
    }
}
