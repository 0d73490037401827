package app.history

import app.trading.Exchange
import app.trading.Kline
import app.trading.KlineData
import app.trading.MarketCategory
import app.trading.PublicTrade
import app.trading.Symbol2
import com.domain.model.clean.request.CandleInterval
import com.syvaria.history.EmptyHistoryResponseException
import com.syvaria.history.MissingHistoryConfigurationException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import trading.api.CandleMerger
import trading.api.OrderPairClient
import java.util.Date

/**
 * Fetches up to `count` seconds-interval klines for a symbol from the
 * history service, then keeps the latest candles updated from
 * public trades until the caller cancels collection.
 *
 * The flow **never completes on its own** – it stays open so trade‑driven
 * updates keep arriving, and it fails when history is unavailable.
 */
class KlineHistoryProvider(
    private val userDataRepo: OrderPairClient,
    private val directory: HistoryRepository,
) : CandleMerger {

    private companion object

    /** Maps an exchange to the numeric code used by the history service. */
    private fun exchangeCode(exchange: Exchange): Int = when (exchange) {
        Exchange.Binance -> 0
        Exchange.ByBit -> 2
        Exchange.Telrevex -> 8
    }

    /** Maps a market category to the numeric code used by the history service. */
    private fun categoryCode(category: MarketCategory): Int = when (category) {
        MarketCategory.Spot -> 0
        MarketCategory.Futures -> 1
    }

    /**
     * Combines the history data from the server with live trades into
     * up-to-date candles.
     *
     * The flow will:
     * 1. Fetch an initial chunk of historical klines from the server
     * 2. Continuously update the most recent candle as new trades arrive
     * 3. Emit the current state of all candles whenever any changes occur
     * 4. Fail with an exception if history is unavailable
     *
     * The flow emits whenever:
     * 1. The initial history is fetched
     * 2. The poller finds candles updated by new trades
     *
     * @param symbol The trading pair symbol (e.g. BTCUSDT)
     * @param interval The candle interval to use
     * @param exchange The exchange to fetch data from
     * @param publicTrades Flow of trades for updating candles in real-time
     * @param count Maximum number of candles to return, kept within 1..500
     * @return Flow emitting the current state of all candles
     */
    override fun mergeCandles(
        symbol: Symbol2,
        interval: CandleInterval,
        exchange: Exchange,
        publicTrades: Flow<PublicTrade>,
        count: Int
    ): Flow<KlineData> = channelFlow {

        // The exception is thrown when the flow is collected, not when mergeCandles is called.
        if (!interval.isSeconds) {
            throw IllegalArgumentException("SecondsKlinesProvider requires a seconds interval")
        }

        /* 1. Credentials – may throw, which the flow propagates to the caller */
        val userData = userDataRepo.getOpenOrders()
        // This check runs before requireNotNull below, which throws IllegalArgumentException if a
        // field is still null.
        if (userData == null || !userData.isHistoryReady()) {
            throw MissingHistoryConfigurationException()
        }

        val creds = HistoryCredentials(
            apiKey = requireNotNull(userData.historyApiKey),
            deviceId = requireNotNull(userData.historyUserId),
            tokenTimestamp = requireNotNull(userData.historyTimestamp),
        )
        val servers = userData.historyServerAddresses.map { it.toString() }

        // A count of 0 becomes 1, and 1000 becomes 500.
        val safeCount = count.coerceIn(1, 500)

        /* 2. Candle buffer shared by all jobs, guarded by the mutex */
        val candles = CandleBuffer(interval.durationMs, safeCount)
        val mutex       = Mutex()

        /*
         * Two flags that are only read and written while the mutex is held.
         *
         *  `historyDone`  – set when the history fetch delivers candles
         *  `newData`      – set every time a trade updates the candles
         *
         * The poller fires a snapshot only when BOTH flags are true
         * (fetch done AND new data available).
         */
        var historyDone = false
        var newData     = false

        /* ----------------------------------------------------------------
         * 3. Trade collector – starts undispatched, updates the buffer,
         *    flips newData, no fire.
         * -------------------------------------------------------------- */
        val tradeJob = launch(start = CoroutineStart.UNDISPATCHED) {
            // Starting undispatched subscribes to trades before the poller and fetch jobs are
            // launched, so trades arriving while history is still loading update the buffer
            // instead of being lost.
            publicTrades.collect { trade ->
                mutex.withLock {
                    if (candles.accept(trade)) {
                        newData = true
                    }
                }
            }
        }

        /* ----------------------------------------------------------------
         * 4. Snapshot firer – emits when BOTH fetch AND data are fresh
         * -------------------------------------------------------------- */
        val pollerJob = launch {
            while (isActive) {
                // Polling every 250 ms caps trade-driven emissions at about four per second,
                // however fast trades arrive.
                delay(250)
                val snapshot = mutex.withLock {
                    // Nothing is emitted by the poller until history is marked done, even though
                    // trades keep changing the buffer before that.
                    if (historyDone && newData) {
                        // A trade that lands after this point sets the flag again and is picked up
                        // on the next tick.
                        newData = false          // consume the flag
                        candles.snapshot()
                    } else null
                }
                snapshot?.let {
                    // Sending outside the lock means a slow collector suspends only the poller,
                    // not the trade collector waiting on the mutex.
                    send(KlineData(symbol.id, it, System.currentTimeMillis()))
                }
            }
        }

        /* ----------------------------------------------------------------
         * 5. History fetch – up to three attempts; on failure the other
         *    jobs are cancelled and the flow is closed with the error.
         * -------------------------------------------------------------- */
        val fetchJob = launch {
            try {
                val client = directory.fetchHistory(exchangeCode(exchange), servers, creds)
                if (client != null) {
                    val request = HistoryQuery(
                        exchangeCode(exchange),
                        categoryCode(symbol.market),
                        symbol.name,
                        interval.historyValue,
                        limit = safeCount,
                        start = System.currentTimeMillis() - interval.durationMs * 500,
                    )
                    var received = false
                    var lastError: Throwable? = null
                    repeat(3) { attempt ->
                        if (!received) {
                            try {
                                client.streamHistory(request, creds).collect { response ->
                                    val args = response.klines.map { k ->
                                        Kline(
                                            Date(k.timeMs),
                                            k.open.toDouble(),
                                            k.high.toDouble(),
                                            k.low.toDouble(),
                                            k.close.toDouble(),
                                            k.volume.toDouble(),
                                            Date(k.timeMs + interval.durationMs),
                                            0.0,
                                        )
                                    }

                                    val snapshot = mutex.withLock {
                                        candles.add(args)
                                        historyDone = true
                                        // The snapshot sent below already contains every trade
                                        // applied so far, so the flag is cleared to keep the
                                        // poller from sending the same state again.
                                        newData = false
                                        candles.snapshot()
                                    }

                                    // Snapshot with the historical klines received so far
                                    send(
                                        KlineData(symbol.id, snapshot, System.currentTimeMillis())
                                    )
                                }
                                // Set only once the whole stream finishes without error. A failure
                                // partway through makes the next attempt request the same range
                                // again.
                                received = true
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Throwable) {
                                lastError = e
                                // There is no delay after the third attempt, so at most about 2 s
                                // is spent waiting between attempts.
                                if (attempt + 1 < 3) {
                                    delay(1000)
                                }
                            }
                        }
                    }
                    if (!received) {
                        throw lastError ?: EmptyHistoryResponseException()
                    }
                } else {
                    // No history client: continue with trade data only
                    mutex.withLock {
                        // Without a history client, the candles are built from trades alone, and
                        // marking history done lets the poller emit them.
                        historyDone = true
                        newData = false
                    }
                    val snapshot = mutex.withLock { candles.snapshot() }
                    // This first snapshot can be empty if no trade has arrived yet.
                    send(KlineData(symbol.id, snapshot, System.currentTimeMillis()))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // The other jobs are cancelled and the channel is closed with the cause, so the
                // collector receives this exception.
                tradeJob.cancel()
                pollerJob.cancel()
                close(e)
            }
        }

        /* ----------------------------------------------------------------
         * 6. Clean-up – cancel everything when the flow is abandoned
         * -------------------------------------------------------------- */
        awaitClose {
            // This runs when the collector cancels and also after close(e), stopping whichever
            // jobs are still running.
            fetchJob.cancel()
            pollerJob.cancel()
            tradeJob.cancel()
        }
    }
}
