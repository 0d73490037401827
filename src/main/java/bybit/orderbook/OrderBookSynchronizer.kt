/*
 * Keeps a local copy of one symbol's order book in step with Bybit by combining a REST snapshot
 * with streamed snapshot and delta messages, and exposes the result as a flow of OrderBook2
 * values. Socket messages are decoded inside worker tasks. While no book exists, events are
 * buffered and a snapshot fetch is launched; when the snapshot lands, the buffer is replayed on
 * top of it. Each new state is written to a state flow that the returned flow forwards. Resets,
 * bad levels and worker errors clear the state and fetch again, and a generation counter drops
 * results from superseded fetches.
 */
package bybit.orderbook

import app.bybit.api.MarketApi
import app.stream.AuthResult
import com.selrolin.model.response.BybitOrderBookData
import com.selrolin.model.response.BybitOrderBookStreamEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import bybit.errors.BybitExceptionMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import logging.LogCategory
import app.socket.PublicChannelManager
import app.trading.MarketType
import app.trading.OrderBook2
import unnamed.RollingClefLogger

/**
 * One instance tracks a single symbol and market, and its state lives only while bookUpdates() is
 * being collected.
 */
class OrderBookSynchronizer(
    private val symbol: String,
    private val market: MarketType,
    private val socketService: PublicChannelManager,
    private val api: MarketApi,
    private val logger: RollingClefLogger
) {

    companion object {
        /**
         * Holds no state, so one policy is shared by every instance.
         */
        private val backoff = BackoffPolicy()
    }

    private val gson = Gson()

    /**
     * Stream events that arrive before a snapshot exists; they are replayed once the snapshot is
     * installed, and onEvent caps their number.
     */
    private val bufferedEvents = mutableListOf<BybitOrderBookStreamEvent>()
    /**
     * Null means no usable book yet; incoming events are then buffered instead of applied.
     */
    private val currentBook = AtomicReference<BookState?>(null)

    /**
     * Book state is changed inside tasks submitted here; any throwable from a task goes to
     * handleWorkerError, which forces a resync.
     */
    private val worker = SerialWorker(Dispatchers.Default) { throwable ->
        handleWorkerError(throwable)
    }
    /**
     * Starts empty and is reset to empty whenever the book is discarded, so subscribers see a
     * blank book during a resync.
     */
    private val bookFlow = MutableStateFlow(OrderBook2.empty)

    /**
     * Set only while bookUpdates() is collected; requestSnapshot does nothing while it is null.
     */
    private var scope: CoroutineScope? = null
    private var syncJob: Job? = null
    /**
     * Bumped on every snapshot request; a fetched snapshot is installed only if no newer request
     * was made meanwhile.
     */
    private var snapshotGeneration = 0L

    fun bookUpdates(): Flow<OrderBook2> = callbackFlow {
        // The producer scope becomes the parent of snapshot jobs, so they end when the collector
        // stops.
        scope = this

        launch {
            socketService
                .subscribeOrderbook(symbol, market)
                .retryWhen { _, _ ->
                    delay(300L)
                    true
                }
                .collect { state ->
                    when (state) {
                        // After a (re)connect a snapshot is fetched only if there is no book and
                        // no fetch already running.
                        AuthResult.Connected -> resumeWorker()
                        AuthResult.Completed,
                        is AuthResult.Failure,
                        AuthResult.Pending -> Unit

                        // A reset drops the current book and starts a fresh snapshot fetch.
                        AuthResult.Reset -> reset()
                        is AuthResult.Message -> handleRawMessage(state.json)
                        else -> Unit
                    }
                }
        }

        launch {
            // Forwards every state the StateFlow emits; because StateFlow conflates, a slow
            // collector sees only the latest book.
            bookFlow.collect { book -> send(book) }
        }

        // Cleanup runs as a worker task, so it is ordered with the message tasks already
        // submitted, and the worker is cancelled last from inside that task.
        awaitClose {
            worker.submit {
                syncJob?.cancel()
                syncJob = null
                scope = null
                currentBook.set(null)
                bufferedEvents.clear()
                worker.cancel()
            }
        }
    }

    /**
     * Decoding and applying happen inside one worker task; messages that are not order book topics
     * decode to null and are dropped.
     */
    private fun handleRawMessage(json: JsonObject) {
        worker.submit {
            val event = decodeEvent(json) ?: return@submit
            val book = currentBook.get()
            // With no book yet, the event is buffered, and a snapshot is requested unless a fetch
            // is still active, so a burst of early messages starts at most one fetch.
            if (book == null) {
                onEvent(event)
                syncJob
                    ?.takeIf { it.isActive }
                    ?: requestSnapshot()
                return@submit
            }

            applyEvent(event, book)
        }
    }

    /**
     * Returns null for messages without a topic or with a topic outside "orderbook.", and also
     * when parsing throws; only the parse failure is logged and counted.
     */
    private fun decodeEvent(json: JsonObject): BybitOrderBookStreamEvent? {
        return try {
            val topic = json.get("topic")?.asString ?: return null
            if (!topic.startsWith("orderbook.")) return null
            gson.fromJson(json, BybitOrderBookStreamEvent::class.java)
        } catch (exception: Exception) {
            val decodeErrorCount = decodeErrorCount.incrementAndGet()
            logger.error(
                "Bybit order book message decode failed for symbol {SymbolTitle}. Error count: {DecodeErrorCount}. Payload: {payload}. Exception: {exception}",
                LogCategory.NETWORK,
                mutableMapOf(
                    "SymbolTitle" to symbol,
                    "DecodeErrorCount" to decodeErrorCount,
                    "payload" to json.toString(),
                    "exception" to exception
                )
            )
            null
        }
    }

    /**
     * When the buffer already holds 5,000 events, it is flushed, the book is cleared and a new
     * snapshot is requested before the current event is stored, so the buffer restarts at one
     * event.
     */
    private fun onEvent(event: BybitOrderBookStreamEvent) {
        if (bufferedEvents.size >= 5_000) {
            bufferedEvents.clear()
            currentBook.set(null)
            syncJob?.cancel()
            syncJob = null
            bookFlow.value = OrderBook2.empty
            requestSnapshot()
        }
        bufferedEvents.add(event)
    }

    /**
     * Reset handling for the socket, run as a worker task; cancelling syncJob and the generation
     * bump inside requestSnapshot both stop the old fetch from installing its result.
     */
    private fun reset() {
        worker.submit {
            currentBook.set(null)
            bufferedEvents.clear()
            syncJob?.cancel()
            syncJob = null
            bookFlow.value = OrderBook2.empty
            requestSnapshot()
        }
    }

    private fun resumeWorker() {
        worker.submit {
            val current = currentBook.get()
            // A fetch still in flight, or a book already present, means nothing needs to be done.
            if (current == null && syncJob?.isActive != true) {
                requestSnapshot()
            }
        }
    }

    /**
     * Launches a fetch loop that retries until it succeeds or is cancelled; callers cancel any
     * earlier syncJob first or call this only when none is active.
     */
    private fun requestSnapshot() {
        val launchScope = scope ?: return
        // Captured per launch; compared again inside the worker task before installing the
        // snapshot.
        val generation = ++snapshotGeneration

        syncJob = launchScope.launch(Dispatchers.Default) {
            var attempt = 0

            while (true) {
                try {
                    val response = api.getOrderBook(
                        category = if (market == MarketType.SPOT) "spot" else "linear",
                        symbol = symbol,
                        limit = 1000
                    )
                    // Any exception thrown while checking the response falls into the retry branch
                    // below, like a network failure.
                    BybitExceptionMapper.checkOrderBookResponse(response)

                    // A snapshot with any unparseable level is treated as a failed fetch and
                    // retried.
                    val snapshot = buildSnapshot(response.result)
                        ?: throw IllegalStateException("Invalid Bybit order book snapshot")

                    worker.submit {
                        // A reset, resync or buffer overflow since this fetch started has raised
                        // the generation, so this now-stale snapshot is discarded.
                        if (generation != snapshotGeneration) return@submit

                        currentBook.set(snapshot)
                        bookFlow.value = toOrderBook(snapshot)

                        // Buffered events are copied, then cleared, before replay. applyDelta
                        // drops events whose updateId is not above the snapshot's: with snapshot
                        // 100, buffered 98 and 99 are skipped and 101 is applied.
                        val pending = bufferedEvents.toList()
                        bufferedEvents.clear()
                        pending.forEach { event ->
                            val current = currentBook.get() ?: return@forEach
                            applyEvent(event, current)
                        }
                    }
                    return@launch
                } catch (exception: CancellationException) {
                    // Cancellation must be rethrown; the generic catch below would otherwise
                    // swallow it and keep the loop retrying after the job is cancelled.
                    throw exception
                } catch (exception: Exception) {
                    attempt += 1
                    logger.error(
                        "Bybit order book snapshot fetch failed for symbol {SymbolTitle}, trying to reload. Attempt: {Attempt} exception: {exception}",
                        LogCategory.NETWORK,
                        mutableMapOf(
                            "SymbolTitle" to symbol,
                            "Attempt" to attempt,
                            "exception" to exception
                        )
                    )
                    // Delays for attempts 1 to 5 are 300, 600, 1200, 2400 and 4800 ms, and later
                    // attempts stay at 4800 ms.
                    delay(backoff.computeDelay(attempt))
                }
            }
        }
    }

    /**
     * A stream snapshot replaces the book outright; anything else is merged as a delta, and a null
     * result from applyDelta leaves the book unchanged.
     */
    private fun applyEvent(event: BybitOrderBookStreamEvent, current: BookState) {
        val data = event.data

        if (isSnapshot(event)) {
            buildSnapshot(data)
                ?.also {
                    currentBook.set(it)
                    bookFlow.value = toOrderBook(it)
                }
                ?: resync("invalid-stream-snapshot", describeUpdate(data))
            return
        }

        val delta = applyDelta(current, data) ?: return
        currentBook.set(delta)
        bookFlow.value = toOrderBook(delta)
    }

    /**
     * An update id of 1 is treated as a full snapshot even when the type field says otherwise.
     */
    private fun isSnapshot(event: BybitOrderBookStreamEvent): Boolean {
        return event.type == "snapshot" || event.data.updateId == 1L
    }

    private fun applyDelta(current: BookState, data: BybitOrderBookData): BookState? {
        // Duplicate or older updates are ignored without a resync, for example an update with id
        // 100 arriving when the book is already at 100.
        if (data.updateId <= current.updateId) {
            return null
        }

        // A single bad level in either side discards the whole update and forces a full resync.
        val updatedBids = parseLevels(data.bids, "bid", data.updateId)
            ?: run {
                resync("invalid-delta-bids", describeUpdate(data))
                return null
            }
        val updatedAsks = parseLevels(data.asks, "ask", data.updateId)
            ?: run {
                resync("invalid-delta-asks", describeUpdate(data))
                return null
            }

        return BookState(
            updateId = data.updateId,
            seq = data.seq,
            bids = mergeLevels(current.bids, updatedBids, descending = true),
            asks = mergeLevels(current.asks, updatedAsks, descending = false)
        )
    }

    private fun buildSnapshot(data: BybitOrderBookData): BookState? {
        // Either side failing to parse yields null; bids are then sorted by price high to low and
        // asks low to high, and each side keeps at most 1,000 levels.
        val bids = parseLevels(data.bids, "bid", data.updateId) ?: return null
        val asks = parseLevels(data.asks, "ask", data.updateId) ?: return null

        return BookState(
            updateId = data.updateId,
            seq = data.seq,
            bids = bids.sortedWith(SnapshotBidComparator()).take(1_000),
            asks = asks.sortedWith(SnapshotAskComparator()).take(1_000)
        )
    }

    /**
     * Each level is expected as [price, quantity] text. The original strings are kept because
     * merging keys levels by the price text, while the parsed doubles are used for sorting and
     * output.
     */
    private fun parseLevels(
        levels: List<List<String>>,
        side: String,
        updateId: Long
    ): List<BookLevel>? {
        val result = ArrayList<BookLevel>(levels.size)
        levels.forEachIndexed { index, level ->
            val priceText = level.getOrNull(0)
            val quantityText = level.getOrNull(1)
            val price = priceText?.toDoubleOrNull()
            val quantity = quantityText?.toDoubleOrNull()
            // One malformed entry, such as a missing quantity or "abc" as a price, makes the whole
            // side null and logs its index.
            if (priceText == null || quantityText == null || price == null || quantity == null) {
                logger.error(
                    "Bybit order book invalid {Side} level for symbol {SymbolTitle}. Update id: {UpdateId}, level index: {LevelIndex}, level: {Level}",
                    LogCategory.NETWORK,
                    mutableMapOf(
                        "SymbolTitle" to symbol,
                        "UpdateId" to updateId,
                        "Side" to side,
                        "LevelIndex" to index,
                        "Level" to level
                    )
                )
                return null
            }
            result += BookLevel(
                priceText = priceText,
                quantityText = quantityText,
                price = price,
                quantity = quantity
            )
        }
        return result
    }

    /**
     * Returns current unchanged when there are no updates; otherwise it merges by exact price
     * string, re-sorts and truncates to 1,000 levels.
     */
    private fun mergeLevels(
        current: List<BookLevel>,
        updates: List<BookLevel>,
        descending: Boolean
    ): List<BookLevel> {
        if (updates.isEmpty()) return current

        // Keys are the price strings as received, so two spellings of one number would be separate
        // levels.
        val merged = current.associateBy { level -> level.priceText }.toMutableMap()

        // Quantity 0 removes a level and any other quantity replaces it: with {"100": 2}, the
        // update ["100","0"] removes 100 and ["101","3"] adds 101.
        updates.forEach { level ->
            if (level.quantity == 0.0) {
                merged.remove(level.priceText)
            } else {
                merged[level.priceText] = level
            }
        }

        val comparator = if (descending) MergedBidComparator() else MergedAskComparator()
        return merged.values.sortedWith(comparator).take(1_000)
    }

    /**
     * Converts the internal levels to OrderBook2 items using the parsed doubles, in the order they
     * are already sorted.
     */
    private fun toOrderBook(book: BookState): OrderBook2 {
        val bids = book.bids.map { it.toOrderItem(OrderBook2.ItemType.BID) }
        val asks = book.asks.map { it.toOrderItem(OrderBook2.ItemType.ASK) }
        return OrderBook2(bids, asks)
    }

    private fun BookLevel.toOrderItem(type: OrderBook2.ItemType) = OrderBook2.OrderItem(price, quantity, type)

    /**
     * Logs the reason plus any extra fields, then discards the book and buffer, publishes an empty
     * book and starts a new snapshot fetch.
     */
    private fun resync(reason: String, extra: Map<String, Any?> = emptyMap()) {
        logger.error(
            "Bybit order book resync requested for symbol {SymbolTitle}. Reason: {Reason}",
            LogCategory.NETWORK,
            mutableMapOf<String, Any?>("SymbolTitle" to symbol, "Reason" to reason).apply {
                putAll(extra)
            }
        )
        currentBook.set(null)
        bufferedEvents.clear()
        syncJob?.cancel()
        syncJob = null
        bookFlow.value = OrderBook2.empty
        requestSnapshot()
    }

    /**
     * Adds the incoming update id and sequence to resync log entries.
     */
    private fun describeUpdate(data: BybitOrderBookData): Map<String, Any?> {
        return mapOf(
            "IncomingUpdateId" to data.updateId,
            "IncomingSeq" to data.seq
        )
    }

    /**
     * Orders bids from highest to lowest price.
     */
    private class SnapshotBidComparator : Comparator<BookLevel> {
        override fun compare(left: BookLevel, right: BookLevel): Int {
            return compareValues(right.price, left.price)
        }
    }

    /**
     * Orders asks from lowest to highest price.
     */
    private class SnapshotAskComparator : Comparator<BookLevel> {
        override fun compare(left: BookLevel, right: BookLevel): Int {
            return compareValues(left.price, right.price)
        }
    }

    /**
     * Same descending price order as the snapshot bid comparator, used after merges.
     */
    private class MergedBidComparator : Comparator<BookLevel> {
        override fun compare(left: BookLevel, right: BookLevel): Int {
            return compareValues(right.price, left.price)
        }
    }

    /**
     * Same ascending price order as the snapshot ask comparator, used after merges.
     */
    private class MergedAskComparator : Comparator<BookLevel> {
        override fun compare(left: BookLevel, right: BookLevel): Int {
            return compareValues(left.price, right.price)
        }
    }

    private class BackoffPolicy(
        private val base: Long = 300L,
        private val cap: Long = 5000L
    ) {
        fun computeDelay(attempt: Int): Long {
            // The shift exponent is attempt minus one capped at 4, so the multiplier grows 1, 2,
            // 4, 8, 16 and then stops.
            val exp = (1L shl (attempt - 1).coerceAtMost(4))
            val raw = base * exp
            return raw.coerceAtMost(cap)
        }
    }

    /**
     * Any failure in a worker task leaves the book state uncertain, so it is logged and rebuilt
     * from a fresh snapshot.
     */
    private fun handleWorkerError(throwable: Throwable) {
        logProcessingError(throwable)
        resync("worker-processing-error")
    }

    private fun logProcessingError(exception: Throwable) {
        // The count is cumulative for this instance and is never reset, including by a resync.
        val processingErrorCount = processingErrorCount.incrementAndGet()
        logger.error(
            "Bybit order book processing failed for symbol {SymbolTitle}. Error count: {ProcessingErrorCount}. Exception: {exception}",
            LogCategory.NETWORK,
            mutableMapOf(
                "SymbolTitle" to symbol,
                "ProcessingErrorCount" to processingErrorCount,
                "exception" to exception
            )
        )
    }

    /**
     * Cumulative count of failed message decodes, reported in each decode error log.
     */
    private val decodeErrorCount = AtomicInteger(0)

    /**
     * Cumulative count of worker task failures, reported in each processing error log.
     */
    private val processingErrorCount = AtomicInteger(0)
}
