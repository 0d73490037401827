/*
 * Keeps price levels in sync for the account that getOpenOrders returns. start launches one job
 * guarded by a mutex, and that job retries syncLoop after ordinary errors. syncLoop refreshes the
 * levels with backoff, then reacts to each level-state emission and each public trade. It
 * evaluates them in a PriceLevelSignalTracker, saves settings, emits signals and pushes pending
 * activations to the server. Each run creates the tracker, a state mutex, a map of per-instrument
 * candle jobs and a pending-job holder, and passes them to every helper. verifyAccount throws
 * CancellationException once the account's keys change, which ends the started job instead of
 * retrying it.
 */
package app.exchange

import trading.api.CandleClient
import trading.api.ErrorReason
import trading.api.OrderPairClient
import trading.api.PriceLevelClient
import trading.api.SettingsClient
import com.domain.model.clean.PriceLevel
import com.domain.repository.PriceLevelsException
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.trading.Exchange
import trading.PriceLevelEvent
import app.trading.PriceLevelInstrument
import app.trading.PriceLevelSignal
import app.trading.PriceLevelSynchronizationFailure
import model.PriceLevelSyncState
import app.trading.PublicTrade
import app.trading.UserData2

/**
 * clock supplies the millisecond timestamps given to the tracker. When telrevex is null, Telrevex
 * instruments get no candle stream.
 */
class PriceLevelSync(
    private val levels: PriceLevelClient,
    private val users: OrderPairClient,
    private val store: SettingsClient,
    private val binance: CandleClient,
    private val bybit: CandleClient,
    private val telrevex: CandleClient? = null,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    private var job: Job? = null
    /**
     * Held for a whole run, so a job started after stop cannot run syncLoop while the old job
     * still holds the lock.
     */
    private val mutex = Mutex()
    /**
     * The extra buffer of 64 with DROP_OLDEST means emitting never suspends. When collectors lag
     * or are absent, older events are lost instead of blocking the sync.
     */
    private val events = MutableSharedFlow<PriceLevelEvent>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val updates: SharedFlow<PriceLevelEvent> = events.asSharedFlow()
    private val failures = MutableSharedFlow<PriceLevelSyncState>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /** A pending activation failed to reach the server, or one went through again. */
    val syncState: SharedFlow<PriceLevelSyncState> = failures.asSharedFlow()

    // Holds the pending-activation job of one sync run.
    private class PendingJobHolder {
        var job: Job? = null
    }

    fun start(scope: CoroutineScope) {
        // At most one live job, so calling start while it runs does nothing.
        if (job?.isActive == true) return
        job = scope.launch {
            mutex.withLock {
                while (isActive) {
                    // A normal return from syncLoop (for example, when there is no account) ends
                    // the job. Any other Exception emits Stop and retries after one second. A
                    // CancellationException, including an account change, is rethrown and ends the
                    // job.
                    try { syncLoop(); return@launch }
                    catch (c: CancellationException) { throw c }
                    catch (e: Exception) { events.emit(PriceLevelEvent.Stop); delay(1_000) }
                }
            }
        }
    }

    /**
     * tryEmit is used because stop does not suspend. With the drop-oldest buffer, it always
     * succeeds.
     */
    fun stop() { job?.cancel(); events.tryEmit(PriceLevelEvent.Stop) }

    /**
     * coroutineScope makes the refresh observer, the candle jobs and the pending job children of
     * the run, so they all end with it.
     */
    private suspend fun syncLoop() = coroutineScope {
        val account = users.getOpenOrders() ?: return@coroutineScope
        // The tracker starts from the settings stored under this api key, and persistSettings
        // writes its receipts back.
        val stateHolder = store.getSettings(account.apiKey)
            .let { PriceLevelSignalTracker(it) }
        val stateMutex = Mutex()
        val subscriptions = mutableMapOf<PriceLevelInstrument, Job>()
        val pendingJob = PendingJobHolder()
        ensureActive()
        verifyAccount(account)
        // The exception is kept rather than thrown, so the loop below can inspect its reason.
        var failure = try { levels.refreshPriceLevels(); null } catch (c: CancellationException) { throw c } catch (e: Exception) { e }
        var backoff = 1_000L
        // Retries the refresh after delays of 1 s, 2 s, 4 s and so on, capped at 30 s. A DISABLED
        // reason stops the retries, and sync continues without a successful refresh.
        while (failure != null) {
            val known = failure as? PriceLevelsException
            if (known?.reason == ErrorReason.DISABLED) break
            delay(backoff); backoff = minOf(backoff * 2, 30_000L)
            ensureActive(); verifyAccount(account)
            failure = try { levels.refreshPriceLevels(); null } catch (c: CancellationException) { throw c } catch (e: Exception) { e }
        }
        verifyAccount(account)

        // Each notification triggers a refresh. Its errors are dropped so that the observer keeps
        // running.
        launch {
            levels.observePriceLevels().collect {
                verifyAccount(account)
                try { levels.refreshPriceLevels() } catch (c: CancellationException) { throw c } catch (e: Exception) {}
            }
        }
        // Each state emission re-evaluates the levels under stateMutex, then emits the effects and
        // reconciles the candle subscriptions.
        levels.getPriceLevelsState().collect { values ->
            verifyAccount(account)
            stateMutex.withLock {
                val now = clock()
                // Only receipt ids that the client reports as enabled count as enabled.
                val enabled = stateHolder.receipts.keys.filter { levels.isPriceLevelEnabled(it) }.toSet()
                val effects = stateHolder.evaluateLevels(values, now, enabled)
                // this@coroutineScope is passed so that launched jobs belong to the run, not to
                // this collector.
                processLevels(stateHolder, account, effects, stateMutex, this@coroutineScope, pendingJob)
                clearStale(stateHolder, subscriptions, stateMutex, account, this@coroutineScope, pendingJob)
            }
        }
    }

    /**
     * A missing account also throws, since the null apiKey then differs from the stored one.
     */
    private suspend fun verifyAccount(account: UserData2) {
        currentCoroutineContext().ensureActive()
        val current = users.getOpenOrders()
        if (current?.apiKey != account.apiKey || current.secretKey != account.secretKey)
            throw CancellationException("Price level account changed")
    }

    private suspend fun persistSettings(stateHolder: PriceLevelSignalTracker, account: UserData2) {
        if (!stateHolder.isChanged()) return
        // NonCancellable lets the write finish even while the run is being cancelled. If the write
        // throws, clearChanged is skipped and the flag stays set.
        withContext(NonCancellable) { store.updateSettings(account.apiKey, stateHolder.receipts.toMap()) }
        stateHolder.clearChanged()
    }

    private suspend fun processLevels(
        stateHolder: PriceLevelSignalTracker,
        account: UserData2,
        effects: List<PriceLevel>,
        stateMutex: Mutex,
        scope: CoroutineScope,
        pendingJob: PendingJobHolder,
    ) {
        // Settings are saved before any signal is emitted.
        persistSettings(stateHolder, account)
        verifyAccount(account)
        // Each effect gets a fresh random UUID string as its signal id.
        effects.forEach { events.emit(PriceLevelEvent.Signal(PriceLevelSignal(it, UUID.randomUUID().toString()))) }
        notifyPending(scope, stateHolder, account, stateMutex, pendingJob)
    }

    private fun clearStale(
        stateHolder: PriceLevelSignalTracker,
        subscriptions: MutableMap<PriceLevelInstrument, Job>,
        stateMutex: Mutex,
        account: UserData2,
        scope: CoroutineScope,
        pendingJob: PendingJobHolder,
    ) {
        val keys = stateHolder.activeGroupKeys()
        // Instruments that are no longer active have their jobs cancelled and removed. This can
        // cancel the very subscription that called clearStale.
        subscriptions.keys.filterNot { it in keys }.forEach { subscriptions.remove(it)?.cancel() }
        keys.forEach { instrument ->
            val current = subscriptions[instrument]
            // A missing or finished job is relaunched. A subscription that returned at once is
            // therefore started again on every pass.
            if (current == null || !current.isActive) {
                subscriptions[instrument] = scope.launch {
                    subscribe(instrument, stateHolder, stateMutex, account, subscriptions, scope, pendingJob)
                }
            }
        }
    }

    private suspend fun CoroutineScope.subscribe(
        instrument: PriceLevelInstrument,
        stateHolder: PriceLevelSignalTracker,
        stateMutex: Mutex,
        account: UserData2,
        subscriptions: MutableMap<PriceLevelInstrument, Job>,
        scope: CoroutineScope,
        pendingJob: PendingJobHolder,
    ) {
        val client = when (instrument.exchange) {
            Exchange.Binance -> binance
            Exchange.ByBit -> bybit
            // Without a Telrevex client the job completes at once and is relaunched on each later
            // pass.
            Exchange.Telrevex -> telrevex ?: return
        }
        if (!isActive) return
        // Tracker state for the instrument is reset before the first stream and on both sides of
        // each reconnect delay.
        stateHolder.resetInstrument(instrument)
        while (true) {
            try {
                client.observeCandleSeries(instrument.toRecord()).collect { trade: PublicTrade? ->
                    stateMutex.withLock {
                        // A null trade resets the instrument's state instead of being evaluated.
                        if (trade == null) {
                            stateHolder.resetInstrument(instrument)
                        } else {
                            val effects = stateHolder.onTrade(instrument, trade, clock())
                            // Only a trade that yields effects triggers saving, emitting and
                            // resubscribing.
                            if (effects.isNotEmpty()) {
                                processLevels(stateHolder, account, effects, stateMutex, scope, pendingJob)
                                clearStale(stateHolder, subscriptions, stateMutex, account, scope, pendingJob)
                            }
                        }
                    }
                }
            } catch (c: CancellationException) { throw c } catch (e: Exception) { }
            // After any non-cancellation error, or after the stream ends, waits 3 s and
            // reconnects, for as long as the job stays active.
            stateHolder.resetInstrument(instrument); delay(3_000); if (!isActive) return; stateHolder.resetInstrument(instrument)
        }
    }

    private fun notifyPending(
        scope: CoroutineScope,
        stateHolder: PriceLevelSignalTracker,
        account: UserData2,
        stateMutex: Mutex,
        pendingJob: PendingJobHolder,
    ) {
        // Only one pending job runs at a time, and none starts when no receipt has a pending
        // activation.
        if (pendingJob.job?.isActive == true) return
        if (stateHolder.receipts.values.none { it.pendingActivation != null }) return
        pendingJob.job = scope.launch {
            var backoff = 1_000L
            // Recovered is reported once an activation goes through after a failed one.
            var failed = false
            while (isActive) {
                val pending = stateHolder.receipts.values.mapNotNull { it.pendingActivation }
                if (pending.isEmpty()) return@launch
                // The receipt is checked again, so a level that was since replaced or cleared is
                // skipped.
                pending.forEach { level ->
                    if (stateHolder.receipts[level.id]?.pendingActivation == level) {
                        verifyAccount(account)
                        try {
                            levels.updatePriceLevel(level)
                            verifyAccount(account)
                            // Clearing and saving take stateMutex so they do not interleave with
                            // level evaluation or trade handling.
                            stateMutex.withLock {
                                stateHolder.clearPendingActivation(level)
                                persistSettings(stateHolder, account)
                            }
                            // Recovered is emitted only for the first success that follows a
                            // failure.
                            if (failed) failures.tryEmit(PriceLevelSyncState.Recovered)
                            failed = false
                        } catch (c: CancellationException) { throw c }
                        catch (e: Exception) {
                            failed = true
                            // Each failed update emits Failed with the level id and the operation
                            // "UPDATE". The level stays pending and is retried.
                            failures.tryEmit(PriceLevelSyncState.Failed(PriceLevelSynchronizationFailure(level.id, level, "UPDATE", e)))
                        }
                    }
                }
                if (stateHolder.receipts.values.none { it.pendingActivation != null }) return@launch
                // The delay doubles from 1 s to a 30 s cap and is not reset after a success.
                delay(backoff); backoff = minOf(backoff * 2, 30_000L)
            }
        }
    }
}
