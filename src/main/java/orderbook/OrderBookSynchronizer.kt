/*
 * Keeps a local copy of one symbol's depth book by combining a REST snapshot with incremental
 * WebSocket diffs, and publishes each state as an OrderBook2 through flow. Collecting flow starts
 * everything: socket messages reach routeEvent, which either buffers them until a snapshot exists
 * or hands them to processUpdate. fetchSnapshot downloads the snapshot, installs it and replays
 * the buffer. A sequence gap, a merge error or a Completed signal goes through clearState, which
 * drops the book and fetches again. Apart from scope, which flow sets when collection starts, the
 * mutable state is written only inside blocks passed to serialQueue.enqueue; the companion object
 * holds the merge helpers that fold a diff into the sorted bid and ask lists.
 */
package orderbook

import app.binance.stream.MarketStreams
import app.trading.OrderBook2
import com.binance.model.response.OrderBook
import com.binance.model.response.OrderBookStreamEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.stream.AuthResult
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
import unnamed.RollingClefLogger
import app.binance.api.FuturesApi
import util.isAlmostEqual
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Synchronizuje księgę zleceń symbolu: snapshot REST + diffy z WS.
 */
class OrderBookSynchronizer(
    val symbol: String,
    val socketService: MarketStreams,
    val api: FuturesApi,
    private val logger : RollingClefLogger,
) : StateSource {

    /** Aktywne zadanie pobierające snapshot (cancel+recreate przy reconnect). */
    private var job: Job? = null

    /** Scope strumienia (używany do uruchamiania pobierania snapshotu). */
    private var scope: CoroutineScope? = null

    /** Wersja snapshotu (inkrement przy każdej restartowanej procedurze). */
    private var snapshotVersion = 0L

    /**
     * Each change to the book, buffer, job and version is made inside a block passed to this
     * queue; bufferEvent, processUpdate and fetchSnapshot are called only from within such blocks
     * and do not enqueue themselves.
     */
    private val serialQueue = CommandQueue(Dispatchers.IO)

    /** Kolejka zdarzeń z WS do czasu uzyskania snapshotu. */
    private val bufferedEvents = mutableListOf<JsonObject>()

    /** Aktualna księga (snapshot + zaaplikowane diffy). */
    private val currentBook = AtomicReference<OrderBook?>(null)

    /** finalUpdateId ostatnio zaaplikowanego diffa (żeby łapać gap). */
    private val lastFinalUpdateId = AtomicReference<Long?>()

    /** Liczba błędów dekodowania zdarzeń WS. */
    private val decodeErrorCount = AtomicInteger(0)

    /** Snapshot, który przekazujemy downstream (flow). */
    private val bookState = MutableStateFlow<OrderBook2>(
        value = OrderBook2.empty
    )

    /**
     * Publicznie eksponowany strumień z aktualnym book.
     * Dopóki user nie subskrybuje → procedura nie działa.
     */
    override val flow: Flow<OrderBook2> = callbackFlow {
        // Stored so fetchSnapshot can launch its download in the collector's scope; while it is
        // null, no snapshot is fetched.
        scope = this

        launch {
            socketService.depthStream(symbol)
                .retryWhen { cause, _ ->
                    delay(300)
                    // Any stream failure is retried after 300 ms with no attempt limit, so the
                    // socket feed restarts for as long as flow is collected.
                    true
                }
                .collect { event ->
                    when (event) {
                        // A Completed result is handled like a gap: the book is dropped and a new
                        // snapshot is requested.
                        AuthResult.Completed -> clearState()
                        is AuthResult.Message -> routeEvent(event.json)
                        else -> Unit
                    }
                }
        }

        launch {
            // Forwards each bookState value to the collector, starting with the value it holds
            // now, which is OrderBook2.empty only before the first snapshot.
            bookState.collect { orderBook2 ->
                send(orderBook2)
            }
        }

        // Captured so that cleanup clears scope only if a later collection has not already
        // replaced it.
        val closingScope: CoroutineScope = this
        awaitClose {
            serialQueue.enqueue {
                // Bumping the version makes a snapshot that is still downloading discard itself at
                // the version check in fetchSnapshot.
                snapshotVersion++
                job?.cancel()
                job = null
                if (scope === closingScope) scope = null
                currentBook.set(null)
                lastFinalUpdateId.set(null)
                bufferedEvents.clear()
            }
        }
    }


    /** Dodaj do bufora (z ograniczeniem) reset state przed snapshotem */
    private fun bufferEvent(event: JsonObject) {
        // limit bufora diffów (ochrona pamięci)
        if (bufferedEvents.size >= 5000) {
            // Once 5000 diffs pile up without a snapshot, the buffer and the pending download are
            // discarded and a new fetch starts; the current event then becomes the first entry of
            // the new buffer.
            bufferedEvents.clear()
            lastFinalUpdateId.set(null)
            currentBook.set(null)
            job?.cancel(); job = null
            fetchSnapshot()
        }
        bufferedEvents += event
    }

    /**
     * Uses a new Gson instance per call and returns only the data part; a parsing exception is
     * counted, logged with the raw payload and turned into null, which processUpdate skips.
     */
    private fun decodeEvent(event: JsonObject): OrderBookStreamEvent.Data? =
        try {
            Gson().fromJson(event, OrderBookStreamEvent::class.java).data
        } catch (e: Exception) {
            val errorCount = decodeErrorCount.incrementAndGet()
            logger.error(
                "Order book message decode failed for symbol {SymbolTitle}. Error count: {DecodeErrorCount}. Payload: {payload}. Exception: {exception}",
                LogCategory.NETWORK,
                mapOf(
                    "SymbolTitle" to symbol,
                    "DecodeErrorCount" to errorCount,
                    "payload" to event.toString(),
                    "exception" to e
                )
            )
            null
        }

    /**
     * Pobiera snapshot REST (procedura startowa lub restart po gap/reconnect).
     * Ustala `currentBook` i przerzuca bufor (nakładka z WS).
     */
    private fun fetchSnapshot() {
        // Without a collector there is no scope, so the call does nothing and job keeps its
        // previous value.
        val currentScope = scope ?: return  // nie startuj bez subskrypcji
        // Each call takes a new version, and the apply step compares against it, so a snapshot is
        // installed only if no later request or close has happened since.
        val version = ++snapshotVersion
        val newJob = currentScope.launch(Dispatchers.IO) {
            var attempt = 0
            while (true) {
                try {
                    val snapshot = api.getOrderBook(symbol, 1000)
                    serialQueue.enqueue {
                        if (version != snapshotVersion) return@enqueue
                        currentBook.set(snapshot)
                        bookState.value = OrderBookUpdater.toModel(snapshot)
                        // The buffer is copied and cleared before replay; processUpdate skips
                        // entries the snapshot already covers and checks the first newer one for a
                        // gap.
                        val eventsCopy = bufferedEvents.toList()
                        bufferedEvents.clear()
                        eventsCopy.forEach { pending ->
                            processUpdate(pending)
                        }
                    }
                    break
                } catch (ce: CancellationException) {
                    // Cancellation is rethrown so that job?.cancel() ends this loop instead of
                    // being logged and retried.
                    throw ce
                } catch (e: Exception) {
                    attempt++
                    logger.error(
                        "Order book snapshot fetch failed for symbol {SymbolTitle}, trying to reload. Attempt: {Attempt} exception: {exception}",
                        LogCategory.NETWORK,
                        mapOf(
                            "SymbolTitle" to symbol,
                            "Attempt" to attempt,
                            "exception" to e
                        )
                    )
                    // Waits 300, 600, 1200 and 2400 ms, then 4800 ms for the fifth and every later
                    // attempt, with no limit on attempts.
                    delay(backoffDelay(attempt))
                }
            }
        }
        // Assigned after launch; routeEvent reads job.isActive to avoid starting a second fetch
        // while this one runs.
        job = newJob
    }

    /**
     * Przetwarza pojedynczy diff WS:
     * - odfiltrowuje przestarzałe,
     * - wykrywa gap → reset,
     * - aplikuje diffy do istniejącej listy bidów/asków,
     * - aktualizuje `currentBook` i publikuje stan.
     */
    private fun processUpdate(event: JsonObject) {
        // Without a book the event is dropped here; routeEvent buffers events in that state
        // instead of calling this.
        val book = currentBook.get() ?: return
        val data = decodeEvent(event) ?: return

        // Example: with snapshot lastUpdateId 100, an event whose finalUpdateId is 100 or lower is
        // already in the snapshot and is skipped.
        if (data.finalUpdateId < book.lastUpdateId + 1) return // stary event

        val lastFinal = lastFinalUpdateId.get()
        // The first diff after a snapshot must start no later than lastUpdateId + 1: with
        // lastUpdateId 100, firstUpdateId 101 or lower is accepted, while 102 means updates were
        // missed.
        if (lastFinal == null && data.firstUpdateId > book.lastUpdateId + 1) {
            clearState(); return
        }
        // Later diffs must chain, so previousUpdateId has to equal the finalUpdateId of the diff
        // applied before; clearState only enqueues the reset, so it runs after the current queue
        // block ends.
        if (lastFinal != null && data.previousUpdateId != lastFinal) {
            clearState(); return
        }
        // Recorded before merging; if the merge throws, the reset clears it anyway.
        lastFinalUpdateId.set(data.finalUpdateId)

        try {
            val merged = mergeDelta( book, data)
            currentBook.set(merged)
            bookState.value = OrderBookUpdater.toModel(merged)
        } catch (e: Exception) {
            logger.error(
                "Order book update failed for symbol {SymbolTitle} with event {payload}, resetting order book. Exception: {exception}",
                LogCategory.NETWORK,
                mapOf(
                    "SymbolTitle" to symbol,
                    "payload" to event.toString(),
                    "exception" to e
                )
            )
            clearState()
        }
    }

    /**
     * Routing zdarzeń z gniazda:
     * - jeśli brak snapshotu → do bufora i (jeśli nie trwa) uruchom procedurę,
     * - jeśli snapshot jest → przetwarzaj update.
     */
    private fun routeEvent(event: JsonObject) {
        // The book is checked inside the enqueued block, so the choice between buffering and
        // applying is made in queue order rather than on the socket thread.
        serialQueue.enqueue {
            if (currentBook.get() == null) {
                bufferEvent(event)
                // A fetch starts only if none is running; a finished or cancelled job counts as
                // not running.
                if (job?.isActive != true) fetchSnapshot()
            } else {
                processUpdate(event)
            }
        }
    }

    /**
     * Resetuje stan i ponownie uruchamia pobieranie snapshotu,
     * zawsze w kolejce szeregowej.
     */
    private fun clearState() {
        // Called from queue blocks as well as from the socket collector, so the reset is always
        // enqueued; cancelling the old job first stops its download before fetchSnapshot takes a
        // new version.
        serialQueue.enqueue {
            currentBook.set(null)
            lastFinalUpdateId.set(null)
            bufferedEvents.clear()
            job?.cancel(); job = null
            fetchSnapshot() // od razu startują synchronizacje ze zdefiniowanym job
        }
    }

    companion object BookMerger {

        private fun backoffDelay(attempt: Int): Long {
            // Doubling factor capped at 16: attempt 1 gives 1, attempt 3 gives 4, attempt 5 and
            // later give 16; attempt is expected to be at least 1.
            val factor = 1L shl (attempt - 1).coerceAtMost(4)
            return (300L * factor)
                .coerceAtMost(5000L)
        }

        /**
         * Builds a new book from base plus one diff. Base bids are best-first (descending) and
         * asks best-first (ascending), while both diff lists are handled as ascending, so bids are
         * reversed into ascending order for mergeLevels and back afterwards. Levels with an
         * almost-zero quantity are removed after merging, which is how a diff deletes a price, and
         * the result takes the diff's finalUpdateId.
         */
        private fun mergeDelta(
            base: OrderBook,
            update: OrderBookStreamEvent.Data
        ): OrderBook {
            // Bids (scalane rosnąco, potem odwracane)
            val mergedBids = mergeLevels(
                base = removeCrossedBids(base.bids, update).reversed(),
                updates = update.bids
            ).reversed().filterNot { it[1].isAlmostEqual(0.0) }

            // Asks
            val mergedAsks = mergeLevels(
                base = removeCrossedAsks(base.asks, update),
                updates = update.asks
            ).filterNot { it[1].isAlmostEqual(0.0) }

            val merged = OrderBook(
                lastUpdateId = update.finalUpdateId,
                bids = mergedBids,
                asks = mergedAsks
            )

            // Diagnostyka: przecięcie najlepszej oferty kupna i sprzedaży
            if (merged.bids.isNotEmpty() && merged.asks.isNotEmpty()) {
                // When the best ask is below the best bid, the top ten asks (highest first) and
                // bids are printed to stdout; the merged book is still returned.
                val bestBidPrice = merged.bids[0][0]
                val bestAskPrice = merged.asks[0][0]
                val crossed = bestAskPrice < bestBidPrice
                if (crossed) {
                    val message = buildString {
                        append(OrderBookSynchronizer.BookMerger::class.simpleName)
                        append(" Order book intersection: ")
                        append(crossed)
                        append('\n')
                        append(
                            merged.asks.take(10).reversed().joinToString("\n") { level ->
                                "${level[0]}@${level[1]}"
                            }
                        )
                        append("\n------------\n")
                        append(
                            merged.bids.take(10).joinToString("\n") { level ->
                                "${level[0]}@${level[1]}"
                            }
                        )
                        append('\n')
                    }
                    println(message)
                }
            }

            return merged
        }

        /**
         * Removes ask levels that the diff's bids now occupy: walking those bids from the highest
         * down to the current best ask, an ask at an almost-equal price is removed unless the diff
         * also updates an ask there. Example: asks 100, 101, 102 and diff bids 99, 100, 101 with
         * no asks leave only ask 102; bid 99 ends the walk.
         */
        private fun removeCrossedAsks(
            asks: List<List<Double>>,
            update: OrderBookStreamEvent.Data
        ): List<List<Double>> {

            if (asks.isEmpty() || update.bids.isEmpty())
                return asks

            // The last diff bid is the highest, because the diff's bids are handled in ascending
            // order.
            val newBestBid = update.bids.last()[0]
            val currentBestAsk = asks[0][0]

            if (newBestBid < currentBestAsk)
                return asks

            val result = asks.toMutableList()
            val removed = mutableListOf<Double>()
            val duplicates = mutableListOf<Double>()

            for (bidLevel in update.bids.reversed()) {
                val bidPrice = bidLevel[0]

                // Compared with the best ask as it was before any removal.
                if (bidPrice < currentBestAsk)
                    break

                val index = result.indexOfFirst { it[0].isAlmostEqual(bidPrice) }

                if (index != -1) {

                    val hasRealAskUpdate = update.asks
                        .any { it[0].isAlmostEqual(bidPrice) }

                    // The level stays so that the diff's own ask entry replaces it in mergeLevels;
                    // it is only counted for the log.
                    if (hasRealAskUpdate) {
                        duplicates += bidPrice
                    } else {
                        result.removeAt(index)
                        removed += bidPrice
                    }
                }
            }
            if (removed.isNotEmpty()) {
                println("${OrderBookSynchronizer.BookMerger::class.simpleName} - Removed migrated asks count: ${removed.size}")
            }
            if (duplicates.isNotEmpty()) {
                println("${OrderBookSynchronizer.BookMerger::class.simpleName} - Duplicates count: ${duplicates.size}")
            }
            return result
        }

        /**
         * Mirror of removeCrossedAsks: walks the diff's asks from the lowest up to the current
         * best bid, which is bids[0] because bids are best-first, and removes matching bid levels
         * unless the diff also updates a bid at that price.
         */
        private fun removeCrossedBids(
            bids: List<List<Double>>,
            update: OrderBookStreamEvent.Data
        ): List<List<Double>> {

            if (bids.isEmpty() || update.asks.isEmpty())
                return bids

            val newBestAsk = update.asks.first()[0]
            val currentBestBid = bids[0][0]

            if (newBestAsk > currentBestBid)
                return bids

            val result = bids.toMutableList()
            val removed = mutableListOf<Double>()
            val duplicates = mutableListOf<Double>()

            for (askLevel in update.asks) {
                val askPrice = askLevel[0]

                if (askPrice > currentBestBid)
                    break

                val index = result.indexOfFirst { it[0].isAlmostEqual(askPrice) }

                if (index != -1) {

                    val hasRealBidUpdate = update.bids
                        .any { it[0].isAlmostEqual(askPrice) }

                    if (hasRealBidUpdate) {
                        duplicates += askPrice
                    } else {
                        result.removeAt(index)
                        removed += askPrice
                    }
                }
            }
            if (removed.isNotEmpty()) {
                println("${OrderBookSynchronizer.BookMerger::class.simpleName} - Removed migrated bids count: ${removed.size}")
            }
            if (duplicates.isNotEmpty()) {
                println("${OrderBookSynchronizer.BookMerger::class.simpleName} - Duplicates count: ${duplicates.size}")
            }
            return result
        }

        /**
         * Merges two price-ascending level lists in one pass. At an almost-equal price the update
         * entry replaces the base entry; otherwise the lower price goes first. Zero-quantity
         * entries are kept for mergeDelta to filter. Example: base [1,5],[2,3],[3,1] with updates
         * [2,0],[4,2] gives [1,5],[2,0],[3,1],[4,2].
         */
        private fun mergeLevels(
            base: List<List<Double>>,
            updates: List<List<Double>>,
        ): List<List<Double>> {
            val result = mutableListOf<List<Double>>()
            var baseIndex = 0
            var updateIndex = 0

            while (!(baseIndex >= base.size && updateIndex >= updates.size)) {
                when {
                    // Once one list is used up, the rest of the other is appended unchanged.
                    baseIndex >= base.size -> {
                        result.add(updates[updateIndex])
                        updateIndex++
                    }

                    updateIndex >= updates.size -> {
                        result.add(base[baseIndex])
                        baseIndex++
                    }

                    else -> {
                        val basePrice = base[baseIndex][0]
                        val updatePrice = updates[updateIndex][0]
                        when {
                            basePrice.isAlmostEqual(updatePrice) -> {
                                result.add(updates[updateIndex])
                                updateIndex++
                                baseIndex++
                            }

                            basePrice < updatePrice -> {
                                result.add(base[baseIndex])
                                baseIndex++
                            }

                            basePrice > updatePrice -> {
                                result.add(updates[updateIndex])
                                updateIndex++
                            }
                        }
                    }
                }
            }

            return result
        }
    }
}
