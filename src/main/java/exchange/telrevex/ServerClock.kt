/*
 * Keeps an estimate of server time. It samples the server clock, adds half the round trip, then
 * extrapolates using the local monotonic clock. A mutex serializes reads and resyncs so concurrent
 * callers see a consistent offset and sync timestamp.
 */
package exchange.telrevex

import app.telrevex.api.ServerTimeApi
import telrevex.TelrevexErrorMapper
import telrevex.RequestHandler
import com.telrevex.exception.TelrevexApiException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import trading.api.TimeClient

class ServerClock(
    private val service: ServerTimeApi,
    private val nanoTime: () -> Long = NanoTimeSource,
    private val refreshIntervalMillis: Long = 30_000,
) : TimeClient, RequestHandler {
    private val mutex = Mutex()
    /**
     * Null means unsynced. It is cleared at the start of each sync, so a failed fetch forces a
     * resync on the next read.
     */
    private var serverTimeOffset: Long? = null
    private var lastSyncNanos = 0L

    override suspend fun syncTime(value: Long) = mutex.withLock { syncClock() }

    // Resyncs when no server time is known or the last sync is older than the refresh interval.
    override suspend fun getTime2(): Long = mutex.withLock {
        if (serverTimeOffset == null || (nanoTime() - lastSyncNanos) / 1_000_000 >= refreshIntervalMillis) {
            syncClock()
        }
        // Example: an offset of 1,000,000 and 2,500,000,000 ns since the sync give 1,002,500 ms.
        requireNotNull(serverTimeOffset) + (nanoTime() - lastSyncNanos) / 1_000_000
    }

    override suspend fun handle(): Long = getTime2()

    private suspend fun syncClock() {
        serverTimeOffset = null
        val startNanos = nanoTime()
        val serverTime = getServerTime2()
        val endNanos = nanoTime()
        val roundTripMillis = (endNanos - startNanos) / 1_000_000
        // Compensate for half of the request round trip.
        serverTimeOffset = serverTime + roundTripMillis / 2
        lastSyncNanos = endNanos
    }

    override suspend fun getServerTime2(): Long {
        val response = service.getServerTime()
        TelrevexErrorMapper.checkResponse(response)
        return response.data?.serverTime?.toLongOrNull()?.takeIf { it > 0 }
            ?: throw TelrevexApiException(null, "Invalid Telrevex server time")
    }
}
