package connectionlist

import alerts.presentation.ConnectionUiData
import alerts.presentation.ConnectionUiFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.trading.ConnectionType
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import session.SessionManager
import session.SessionState

/**
 * The exchange types a connection can be made for. Platform (Syvaria) types need a signed-in
 * user; [connections] emits whenever the session changes, and the list is rebuilt then.
 */
class ConnectionTypeListViewModel(
    private val session: SessionManager,
) : ViewModel() {
    private var origin = ConnectionSetupOrigin.SETTINGS

    val connections: StateFlow<SessionState> = session.lockedState

    fun setOrigin(origin: ConnectionSetupOrigin) {
        this.origin = origin
    }

    fun getConnections(selected: ConnectionType?): List<ConnectionUiData> =
        @Suppress("UNCHECKED_CAST")
        (ConnectionUiFactory.buildConnectionList(selected, session.isSignedIn) as List<ConnectionUiData>)

    fun isSupported(type: ConnectionType): Boolean =
        session.isSignedIn || !type.isPlatformAccount

    /** Only the setup that follows sign-in offers log out (there is no screen to go back to). */
    fun canLogOut(): Boolean = origin == ConnectionSetupOrigin.SIGN_IN && session.isSignedIn

    fun logOut() {
        viewModelScope.launch { session.signOut() }
    }
}
