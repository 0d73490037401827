package app.chart.sync

import alerts.presentation.TimeSample
import android.os.SystemClock
import app.exchange.ServerTimeRepository
import app.quotes.Lifecycle
import app.trading.Exchange
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import java.util.concurrent.CancellationException

/**
 * Keeps the device aligned with the exchange's clock, per exchange. Each emitted [TimeSample] pairs
 * the server time, advanced by half the round trip, with this device's elapsed-realtime clock at the
 * round trip's end.
 */
class ClockSync(
    private val getExchangeTime: ServerTimeRepository,
    private val lifecycle: Lifecycle,
    /** Clock used to time each round trip. */
    private val elapsedRealtimeMs: () -> Long = SystemClock::elapsedRealtime,
) {

    /**
     * A [TimeSample] for [exchange], starting as `null` and being kept fresh: probed immediately on
     * start and re-probed every [ALIVE_MS]. A failed probe yields `null` and is retried after
     * [RETRY_ON_FAILURE_MS]. Probing goes on until the collecting coroutine is cancelled.
     *
     * Shared through [Lifecycle.cached].
     */
    fun sync(exchange: Exchange): Flow<TimeSample?> = lifecycle.cached(MutableStateFlow<TimeSample?>(null)) {
        flow {
            // Collectors get an explicit null before the first probe returns.
            emit(null)
            while (currentCoroutineContext().isActive) {
                val sample: TimeSample? = try {
                    val mark = elapsedRealtimeMs()
                    val probeMillis: Long = getExchangeTime.getServerTime(exchange)
                    val now = elapsedRealtimeMs()
                    // Assumes the server read its clock midway through the round trip. For
                    // example, mark 1000, now 1400 and server 50000 give probeTimeMs 50200 and
                    // deviceMs 1400.
                    TimeSample(
                        probeTimeMs = probeMillis + (now - mark) / 2,
                        deviceMs = now,
                    )
                } catch (e: CancellationException) {
                    // Rethrown so that cancellation ends the loop instead of being caught below as
                    // a failed probe and retried.
                    throw e
                } catch (e: Exception) {
                    // Any other failure emits null, which makes the next probe come after
                    // RETRY_ON_FAILURE_MS.
                    null
                }
                emit(sample)
                delay(if (sample == null) RETRY_ON_FAILURE_MS else ALIVE_MS)
            }
        }
    }

    private companion object {
        const val ALIVE_MS = 30_000L

        /** Short re-probe when there is no time to pin. */
        const val RETRY_ON_FAILURE_MS = 5_000L
    }
}
