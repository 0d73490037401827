/*
 * Estimates the exchange server clock from one fetched server time plus the local monotonic time
 * elapsed since then, so reads don't call the server; a mutex serializes syncs and reads of the
 * shared fields.
 */
package app.balance

import app.binance.api.FuturesApi
import trading.api.TimeClient
import com.binance.model.response.ServerTimeResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ServerTimeSync(
    private val api: FuturesApi
) : TimeClient {
    private var serverOffset = 0L   // server time at the last sync, in millis
    private var syncedAt = 0L          // nanoTime at sync
    private var synced = false
    private val mutex = Mutex()

    override suspend fun syncTime(synced_every_ms: Long) = mutex.withLock { syncServerTime() }
    override suspend fun getServerTime2(): Long =
        fetchServerTime().serverTime

    override suspend fun getTime2(): Long = mutex
        .withLock {
            if (!synced) syncServerTime()

            // If the sync just attempted failed, the local wall clock is returned instead.
            if (!synced) return System.currentTimeMillis()

            // For example, 2_500_000_000 ns since the sync adds 2500 ms to the offset.
            val elapsed = (System.nanoTime() - syncedAt) / 1_000_000
            serverOffset + elapsed
        }

    private suspend fun syncServerTime() {
        try {
            // For example, a 40_000_000 ns round trip adds 20 ms to the server's timestamp.
            val b1 = System.nanoTime()
            val response =  fetchServerTime()
            val b2 = System.nanoTime()
            // Half of the round trip is added to the server's timestamp
            serverOffset = response
                .serverTime + (b2 - b1) / 2_000_000
            syncedAt =  b2
            synced = true
        }
        catch (e: CancellationException) {
            throw e
        }
        catch (e: Exception) {
            synced = false
        }
    }
    private suspend fun fetchServerTime(): ServerTimeResponse = api.getServerTime()

}
