/*
 * Turns a stream of network status values into two observable states: a Boolean flow that is true
 * while the network is unavailable, and a visibility state for a connectivity banner. A coroutine
 * in the given scope collects the status stream and calls updateState only when the status differs
 * from the last one seen. updateState owns a single pending hide job, which it replaces or cancels
 * on every transition. A recovery shows RESTORED and, three seconds later, HIDDEN unless the
 * network drops again first.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Responsible for monitoring network connectivity state
 */
class NetworkStateMonitor(
    networkStateFlow: StateFlow<NetworkStatus>,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
) {
    /**
     * Eager sharing starts collecting at construction, and the seed is taken from the current
     * value, so readers get a correct answer before the first emission.
     */
    private val stateFlow = networkStateFlow.let {
        it.map { status -> status == NetworkStatus.UNAVAILABLE }
            .stateIn(scope, SharingStarted.Eagerly, it.value == NetworkStatus.UNAVAILABLE)
    }

    /**
     * Seeding from the current status means an app that starts online begins at HIDDEN rather than
     * flashing RESTORED.
     */
    private val mutableState = MutableStateFlow(networkStateFlow.value.toUiState())

    private val state = mutableState.asStateFlow()

    private var hideJob: Job? = null

    init {
        scope.launch {
            // We don't want to update state if it hasn't changed.
            // That's why we want to have previous value.
            var previousState = networkStateFlow.value

            // Collecting a StateFlow first re-delivers its current value, and the comparison skips
            // it. For example, starting AVAILABLE leaves the state at HIDDEN instead of triggering
            // RESTORED.
            networkStateFlow.collect { value ->
                if (value != previousState) {
                    updateState(value)
                    previousState = value
                }
            }
        }
    }

    fun getState(): StateFlow<VisibilityState> = state

    fun getStateFlow(): StateFlow<Boolean> = stateFlow

    private fun updateState(status: NetworkStatus) = when (status) {
        NetworkStatus.UNAVAILABLE -> {
            // Without this cancel, a hide pending from an earlier recovery could overwrite LOST
            // with HIDDEN while still offline.
            hideJob?.cancel() // Cancel auto-hide job
            hideJob = null
            mutableState.value = VisibilityState.LOST
        }
        NetworkStatus.AVAILABLE -> {
            mutableState.value = VisibilityState.RESTORED
            // Submit new job that will update state
            hideJob?.cancel()
            // Suppose the network is restored at 0s, lost at 1s and restored at 2s. The first job
            // was cancelled at 1s, so only the job from 2s sets HIDDEN, at 5s.
            hideJob = scope.launch {
                delay(3_000)
                mutableState.value = VisibilityState.HIDDEN
            }
        }
    }

    private fun NetworkStatus.toUiState() = when (this) {
        NetworkStatus.UNAVAILABLE -> VisibilityState.LOST
        NetworkStatus.AVAILABLE -> VisibilityState.HIDDEN
    }


}
