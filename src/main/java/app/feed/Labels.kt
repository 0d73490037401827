package app.feed

import app.trading.ConnectionState
import kotlinx.coroutines.sync.Mutex

/**
 * What [syncFeed] keeps between emissions of one screen's feed: the connectivity state of each
 * item (by id) and the lock its delayed jobs take.
 */
class Labels {
    private val states = mutableMapOf<String, ConnectivityUiState>()
    private val lock = Mutex()

    fun itemStates(): MutableMap<String, ConnectivityUiState> = states

    fun job(): Mutex = lock
}

/** The connection badge of one item of a feed, as [syncFeed] moves it along. */
class ConnectivityUiState(
    var hasData: Boolean = false,
    var isUiReady: Boolean = false,
    var allFramesReady: Boolean = false,
    var isBlanked: Boolean = false,
    var lastConnectionState: ConnectionState? = null,
)
