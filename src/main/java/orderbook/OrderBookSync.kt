/*
 * Keeps a local copy of one symbol's spot order book in step with a depth-diff stream. Stream
 * messages, snapshot results and resets are all handed to one command queue. Events that arrive
 * before a REST snapshot is installed are buffered. When the snapshot lands, the buffer is
 * replayed in order. A gap, a decode failure, a failed diff or an overfull buffer throws the book
 * away and starts a new fetch. Each installed or updated book is published to bookState, which the
 * flow forwards to its collector for as long as collection lasts.
 */
package orderbook

import app.binance.stream.BinanceStreams
import app.trading.OrderBook2
import app.stream.AuthResult
import com.binance.model.response.OrderBook
import com.binance.model.response.OrderBookStreamEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.binance.api.SpotApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.LogCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.retryWhen
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import unnamed.RollingClefLogger

class OrderBookSync(
    private val symbol: String,
    private val socketService: BinanceStreams,
    private val api: SpotApi,
    private val logger: RollingClefLogger
) : StateSource {

    /**
     * Snapshot installation, stream events, resets and teardown all run as blocks enqueued here
     * rather than directly on the callers' coroutines.
     */
    private val commandQueue = CommandQueue(Dispatchers.IO)

    private var syncJob: Job? = null
    private var scope: CoroutineScope? = null

    /**
     * Bumped by every fetchSnapshot call that has a scope. A fetched snapshot is installed only if
     * this still equals the value it captured, so a fetch that has been superseded is ignored.
     */
    private var generation = 0L

    private val bufferedEvents = ArrayList<JsonObject>()

    /**
     * Null means no synced book, so incoming events are buffered instead of applied.
     */
    private val currentBook = AtomicReference<OrderBook?>(null)

    private val bookState = MutableStateFlow(OrderBook2.empty)

    private val decodeErrorCount = AtomicInteger(0)

    /**
     * Drops the book and the buffer, cancels any running fetch and starts a new one. If there is
     * no scope, no fetch starts and the book stays empty until a collector exists.
     */
    private fun clearBookState() {
        currentBook.set(null)
        bufferedEvents.clear()
        syncJob?.cancel()
        syncJob = null
        fetchSnapshot()
    }

    private fun bufferEvent(payload: JsonObject) {
        // At 5000 buffered events the book is reset before adding. The buffer therefore never
        // exceeds 5000, and the newest event starts the fresh buffer with a size of 1.
        if (bufferedEvents.size >= 5000) {
            clearBookState()
        }
        bufferedEvents.add(payload)
    }

    /**
     * Any parse failure is counted, logged with its payload and turned into null. The counter is
     * only ever incremented.
     */
    private fun decodeEvent(payload: JsonObject): OrderBookStreamEvent.Data? {
        return try {
            Gson().fromJson(payload, OrderBookStreamEvent::class.java).data
        } catch (e: Exception) {
            val decodeErrorCount = decodeErrorCount.incrementAndGet()
            logger.error(
                "Spot order book message decode failed for symbol {SymbolTitle}. Error count: {DecodeErrorCount}. Payload: {payload}. Exception: {exception}",
                LogCategory.NETWORK,
                mapOf(
                    "SymbolTitle" to symbol,
                    "DecodeErrorCount" to decodeErrorCount,
                    "payload" to payload.toString(),
                    "exception" to e
                )
            )
            null
        }
    }

    private fun fetchSnapshot() {
        // With no active collector scope, nothing is fetched and the generation is left unchanged.
        val scope = scope ?: return

        generation++
        val snapshotGeneration = generation

        syncJob = scope.launch(Dispatchers.IO) {
            var attempt = 0

            // The loop ends only on success or cancellation, sleeping backoffMillis(attempt)
            // between failures.
            while (true) {
                try {
                    val snapshot = api.fetchDepth(symbol, limit = 1000)

                    commandQueue.enqueue {
                        // a newer fetch was started meanwhile; drop this snapshot
                        if (snapshotGeneration != generation) return@enqueue

                        currentBook.set(snapshot)
                        bookState.value = OrderBookUpdater.toModel(snapshot)

                        // The buffer is copied and cleared before replay because applyEvent may
                        // reset the book, which clears the buffer and starts a new fetch. Replay
                        // stops at the first event that returns false.
                        val replay = bufferedEvents.toList()
                        bufferedEvents.clear()

                        for (events in replay) {
                            val applied = applyEvent(events)
                            if (!applied) break
                        }
                    }
                    break

                } catch (e: CancellationException) {
                    // Rethrown so that cancelling syncJob ends the loop instead of being treated
                    // as a failed fetch and retried.
                    throw e

                } catch (e: Exception) {
                    attempt++
                    logger.error(
                        "Spot order book snapshot fetch failed for symbol {SymbolTitle}, trying to reload. Attempt: {Attempt} exception: {exception}",
                        LogCategory.NETWORK,
                        mapOf(
                            "SymbolTitle" to symbol,
                            "Attempt" to attempt,
                            "exception" to e
                        )
                    )
                    delay(backoffMillis(attempt))
                }
            }
        }
    }

    /**
     * Returns true when the event was skipped as stale or applied. Returns false when there is no
     * book, or when the event caused a reset.
     */
    private fun applyEvent(payload: JsonObject): Boolean {
        val current = currentBook.get() ?: return false
        val diff = decodeEvent(payload) ?: run {
            clearBookState()
            return false
        }

        return when (OrderBookUpdater.classifyUpdate(current.lastUpdateId, diff)) {

            UpdateResult.STALE -> {
                true
            }

            UpdateResult.GAP -> {
                clearBookState()
                false
            }

            UpdateResult.APPLY -> {
                try {
                    val updated = OrderBookUpdater.applyDiff(current, diff)
                    currentBook.set(updated)
                    bookState.value = OrderBookUpdater.toModel(updated)
                    true
                } catch (e: Exception) {
                    logger.error(
                        "Spot order book update failed for symbol {SymbolTitle} with event {payload}, resetting order book. Exception: {exception}",
                        LogCategory.NETWORK,
                        mapOf(
                            "SymbolTitle" to symbol,
                            "payload" to payload.toString(),
                            "exception" to e
                        )
                    )
                    clearBookState()
                    false
                }
            }
        }
    }

    private fun enqueueEvent(payload: JsonObject) {
        commandQueue.enqueue {
            // While unsynced, an event starts a fetch only if none is running, so a burst of
            // events does not restart the fetch each time.
            if (currentBook.get() == null) {
                bufferEvent(payload)
                if (syncJob?.isActive != true) {
                    fetchSnapshot()
                }
            } else {
                applyEvent(payload)
            }
        }
    }

    private fun scheduleReset() {
        commandQueue.enqueue {
            clearBookState()
        }
    }

    override val flow: Flow<OrderBook2>
        get() = callbackFlow {
            // The producer scope of this collection hosts the snapshot fetches, so they end when
            // collection ends.
            scope = this
            launch {
                socketService.subscribeTicker(symbol)
                    .retryWhen { _, _ -> delay(300); true }
                    .collect { payload ->
                        when (payload) {
                            // A Completed result resets the book and triggers a fresh snapshot
                            // fetch.
                            AuthResult.Completed -> scheduleReset()
                            is AuthResult.Message -> enqueueEvent(payload.json)
                            else -> Unit
                        }
                    }
            }
            launch {
                // bookState is a StateFlow, so the collector first receives the current value,
                // starting from OrderBook2.empty, and may skip intermediate states.
                bookState.collect { send(it) }
            }
            val closingScope: CoroutineScope = this
            awaitClose {
                commandQueue.enqueue {
                    syncJob?.cancel()
                    syncJob = null
                    // Clears scope only if a newer collection has not already replaced it.
                    if (scope === closingScope) scope = null
                    currentBook.set(null)
                    bufferedEvents.clear()
                }
            }
        }

    private companion object {
        /**
         * Doubles from 300 ms and stops growing after the fifth attempt. Attempts 1 to 5 give 300,
         * 600, 1200, 2400 and 4800 ms, and every later attempt stays at 4800. attempt starts at 1
         * here.
         */
        fun backoffMillis(attempt: Int): Long {
            val shift = (attempt - 1).coerceAtMost(4)
            return (300L * (1L shl shift)).coerceAtMost(5_000L)
        }
    }
}
