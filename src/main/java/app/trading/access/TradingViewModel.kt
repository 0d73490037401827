package app.trading.access

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import session.SessionManager
import session.SessionState

/**
 * ViewModel exposing whether the user is signed in.
 */
class TradingViewModel(
    private val session: SessionManager,
) : ViewModel() {

    /**
     * True while the session state is [SessionState.Unlocked] (signed in, with the PIN entered).
     * Shared while subscribed, kept for 5 seconds after the last subscriber leaves.
     */
    val state: StateFlow<Boolean> = run {
        // Seeded from isSignedIn() so readers get the current sign-in status before the first
        // session state arrives; equal consecutive values are not re-emitted by the StateFlow.
        SessionStatusFlow(delegate = session.lockedState).stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = session.isSignedIn,
        )
    }

    /**
     * Initial route: an add-connection route with default arguments.
     */
    val initialState: Route
        get() = Route.AddConnection(null)

    /** Maps `SessionState` to whether the user is signed in. */
    private class SessionStatusFlow(
        private val delegate: Flow<SessionState>,
    ) : Flow<Boolean> {
        // Each collection starts its own collection of lockedState and maps every state as it
        // arrives.
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            delegate.collect { session ->
                collector.emit(session is SessionState.Unlocked)
            }
        }
    }
}
