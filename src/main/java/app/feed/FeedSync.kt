/*
 * Republishes each emitted list, passing every item through unchanged, swapping it for its
 * asConnecting or settled form, or hiding it, according to flags kept per id. The collector
 * updates those flags under a shared mutex on each emission. Delayed coroutines launched into the
 * channelFlow scope flip flags after visibleDelayMs or settleDelayMs and then republish from the
 * most recent list. Each of three maps holds at most one delayed job per id, so asking for a job
 * that is already waiting does nothing. Ids that leave the list lose their flags and jobs.
 */
package app.feed

import app.trading.ConnectionState
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * Drives the per-item connectivity lifecycle for a flow that emits a
 * collection of items with connection state.
 */
fun <T> Flow<List<T>>.syncFeed(
    visibilityState: Labels = Labels(),
    visibleDelayMs: Long = 800,
    settleDelayMs: Long = 1_500,
    id: (T) -> String,
    hasItems: (T) -> Boolean,
    hasVisibleItems: (T) -> Boolean = hasItems,
    stateOf: (T) -> ConnectionState,
    asConnecting: (T) -> T,
    settled: (T) -> T,
): Flow<List<T>> = channelFlow {
    // Flags per item id, kept across emissions. A missing entry makes publish pass the item
    // through unchanged.
    val states = visibilityState.itemStates()
    // Delayed jobs per item id, one map for each kind of transition.
    val pendingJobs = mutableMapOf<String, Job>()
    // Holds the jobs that set allFramesReady after settleDelayMs; pendingCleanups holds the jobs
    // that set isBlanked.
    val activeJobs = mutableMapOf<String, Job>()
    val pendingCleanups = mutableMapOf<String, Job>()
    var latest: List<T> = emptyList()
    // The collector and every delayed job hold this lock while touching flags, job maps or latest.
    // reconcile and publish take no lock themselves and are only called with it held.
    val lock = visibilityState.job()

    fun cancelPending(key: String) { pendingJobs.remove(key)?.cancel() }
    fun cancelActive(key: String) { activeJobs.remove(key)?.cancel() }
    fun cancelCleanup(key: String) { pendingCleanups.remove(key)?.cancel() }
    // Removing the entry before cancelling frees the slot at once for a later schedule.
    fun cancelAll(key: String) { cancelPending(key); cancelActive(key); cancelCleanup(key) }

    // Sends the latest items, dropped or mapped according to their UI state.
    suspend fun publish() {
        val visible = ArrayList<T>()
        for (item in latest) {
            val state = states[id(item)]
            val shown = when {
                state == null -> item
                // For example, an item whose hasItems is true while hasVisibleItems is false
                // yields null and is dropped.
                state.allFramesReady || hasItems(item) && !hasVisibleItems(item) -> null
                hasVisibleItems(item) && state.isBlanked -> settled(item)
                // A never-loaded item still inside its visibleDelayMs window is sent in its
                // connecting form.
                !hasVisibleItems(item) && !state.hasData && state.isUiReady -> asConnecting(item)
                else -> item
            }
            if (shown != null) visible.add(shown)
        }
        send(visible)
    }

    // Re-evaluates an item without items of its own against its current connection state.
    fun reconcile(key: String) {
        val state = states[key] ?: return
        val item = latest.firstOrNull { id(it) == key }
        // Items that have their own items are handled by the collector's cleanup path instead.
        if (item == null || hasItems(item)) return
        cancelCleanup(key)
        state.isBlanked = false
        // An item still in its connecting window is left alone. promoteAfterDelay clears isUiReady
        // and calls back here.
        if (!state.hasData && state.isUiReady) return
        when (stateOf(item)) {
            ConnectionState.CONNECTED -> {
                // An item that had data and is now connected without any is hidden at once, not
                // after settleDelayMs.
                if (state.hasData) {
                    cancelActive(key)
                    state.allFramesReady = true
                    return
                }
                // Otherwise hiding waits out settleDelayMs, 1,500 ms by default. Any non-CONNECTED
                // state before then cancels it in the else branch.
                if (!state.allFramesReady && activeJobs[key] == null) {
                    activeJobs[key] = launch {
                        delay(settleDelayMs)
                        lock.withLock {
                            activeJobs.remove(key)
                            state.allFramesReady = true
                            publish()
                        }
                    }
                }
            }
            else -> {
                cancelActive(key)
                state.allFramesReady = false
            }
        }
    }

    fun promoteAfterDelay(key: String, state: ConnectivityUiState) {
        // One promotion per id, so repeated CONNECTING emissions do not restart the timer.
        if (pendingJobs[key] != null) return
        pendingJobs[key] = launch {
            delay(visibleDelayMs)
            lock.withLock {
                pendingJobs.remove(key)
                // Ends the connecting window, so reconcile can judge the item by its connection
                // state.
                state.isUiReady = false
                reconcile(key)
                publish()
            }
        }
    }

    collect { current ->
        lock.withLock {
            latest = current
            val currentIds = current.mapTo(HashSet(), id)
            // Dropping vanished ids means a re-added id starts with fresh flags and no stale
            // timers.
            for (key in states.keys - currentIds) {
                states.remove(key)
                cancelAll(key)
            }

            for (item in current) {
                val key = id(item)
                val state = states.getOrPut(key) { ConnectivityUiState() }
                val connState = stateOf(item)

                // Regaining items clears the hide flags and cancels the connecting and settle
                // timers.
                if (hasItems(item)) {
                    state.hasData = true
                    state.isUiReady = false
                    state.allFramesReady = false
                    cancelPending(key)
                    cancelActive(key)

                    if (connState == ConnectionState.CONNECTED) {
                        // Blanking is scheduled once per CONNECTED stretch; an existing blank or
                        // waiting job is kept.
                        if (!state.isBlanked && pendingCleanups[key] == null) {
                            pendingCleanups[key] = launch {
                                delay(settleDelayMs)
                                lock.withLock {
                                    pendingCleanups.remove(key)
                                    state.isBlanked = true
                                    publish()
                                }
                            }
                        }
                    } else {
                        state.isBlanked = false
                        cancelCleanup(key)
                    }
                } else if (!state.hasData && connState == ConnectionState.CONNECTING) {
                    if (!state.allFramesReady) {
                        // Trace: the first CONNECTING sets isUiReady and starts the 800 ms timer.
                        // If CONNECTED arrives sooner, reconcile returns early. When the timer
                        // fires, a 1,500 ms settle starts.
                        if (state.lastConnectionState != ConnectionState.CONNECTING) {
                            cancelActive(key)
                            state.isUiReady = true
                        }
                        if (state.isUiReady) {
                            promoteAfterDelay(key, state)
                        }
                    }
                } else {
                    if (!state.hasData && state.isUiReady) {
                        promoteAfterDelay(key, state)
                    }
                    reconcile(key)
                }
                // Recorded last, so the next emission can spot a fresh transition.
                state.lastConnectionState = connState
            }

            // One publish per emission, after every item's flags are updated.
            publish()
        }
    }

    // Cancels any delayed jobs still waiting once the channel closes.
    awaitClose {
        for (job in pendingJobs.values) job.cancel()
        for (job in activeJobs.values) job.cancel()
        for (job in pendingCleanups.values) job.cancel()
    }
}
