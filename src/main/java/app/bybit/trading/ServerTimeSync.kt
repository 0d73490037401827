/*
 * Pairs one measured server time with a monotonic nanoTime reading and derives later timestamps by
 * adding elapsed time. The Mutex serializes measuring and reading. getTime2 measures lazily until
 * a sync succeeds and falls back to the local clock on failure.
 */
package app.bybit.trading

import com.selrolin.model.response.ServerTimeResponse
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import trading.api.TimeClient
import app.bybit.api.AccountApi

/** Estimates server time via one-shot sync, then returns locally-computed timestamps. */
class ServerTimeSync(private val api: AccountApi) : TimeClient {

    private val mutex = Mutex()
    private var synced = false
    private var syncedServerTime = 0L
    private var syncedNanos = 0L

    override suspend fun syncTime(nanos: Long) {
        mutex.withLock { measureOffset() }
    }

    override suspend fun getServerTime2() = getServerTime().time

    override suspend fun getTime2(): Long = mutex.withLock {
        val hasSync = if (!synced) measureOffset() else true
        // Despite the name, this is elapsed milliseconds: 2,500,000,000 ns since the anchor adds
        // 2500.
        val nanosSince = (System.nanoTime() - syncedNanos) / 1_000_000
        if (hasSync) syncedServerTime + nanosSince
        else System.currentTimeMillis()
    }

    private suspend fun measureOffset(): Boolean {
        val before = System.nanoTime()
        return try {
            val server = getServerTime().time
            val after = System.nanoTime()
            // Half the round trip estimates one-way delay, so a 300 ms call adds 150 ms.
            val rttHalf = (after - before) / 1_000_000 / 2
            syncedServerTime = server + rttHalf
            syncedNanos = after
            synced = true
            true
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine still stops rather than falling
            // back to local time.
            throw e
        } catch (e: Exception) {
            synced = false
            false
        }
    }

    private suspend fun getServerTime(): ServerTimeResponse = api.serverTime()
}
