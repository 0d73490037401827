/*
 * Derives the screen's navigation state from the session lock state and the saved account keys,
 * and records a connection status when the model is created. The init block sets connectionStatus
 * once, then collects the session state and publishes a NavigationState into connectionInfoFlow on
 * every change. computeConnectionStatus maps the latest published state back to a status code, and
 * hasConnectionStatusChanged compares it with the value stored at creation. Notification refresh
 * and push token registration run in the session's own scope and only while signed in.
 */
package app.accounts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.accounts.NavigationState
import app.accounts.NavigationStatus
import app.alerts.add.NotificationViewModel
import app.core.NetworkStateMonitor
import app.exchange.ActiveAccountsGrouper
import app.exchange.ExpiredKeyFeed
import app.push.PushTokenRegistrar
import app.push.RegistrationSource
import app.trading.ActivationState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import session.SessionManager
import session.SessionState

class AccountsViewModel(
    private val accountsUseCase: ActiveAccountsGrouper,
    private val savedAccounts: ExpiredKeyFeed,
    private val session: SessionManager,
    private val notificationsStateHolder: NotificationViewModel,
    private val pushTokenRegistrationReporter: PushTokenRegistrar,
    private val connectionStateManager: NetworkStateMonitor
) : ViewModel() {

    val connectionStateFlow = connectionStateManager.getState()
    /**
     * Set once in init and never updated here, so later comparisons are always against the status
     * at creation.
     */
    var connectionStatus: Int = STATUS_ACTIVE
    /**
     * Starts as LOADING with no account id until the first session emission replaces it.
     */
    val connectionInfoFlow = MutableLiveData(NavigationState(NavigationStatus.LOADING, null))

    init {
        // An unlocked session whose state is Unlocked with generation 0 maps to STATUS_ACTIVE. Any
        // other generation, or a state that is not Unlocked, maps to STATUS_PENDING. A locked
        // session maps to STATUS_ACTIVE.
        connectionStatus = if (session.isUnlocked) {
            val unlockedState = session.lockedState.value as? SessionState.Unlocked
            when (unlockedState?.generation) {
                0L -> STATUS_ACTIVE
                else -> STATUS_PENDING
            }
        } else {
            STATUS_ACTIVE
        }

        // viewModelScope runs on the main dispatcher, which assigning LiveData.value requires, and
        // is cancelled when the model is cleared.
        viewModelScope.launch {
            // collectLatest cancels the inner observeKeys collection whenever the lock state emits
            // again, so a stale key list cannot overwrite GUEST after locking.
            session.lockedState.collectLatest {
                when (session.isUnlocked) {
                    false ->
                        connectionInfoFlow.value = NavigationState(
                            NavigationStatus.GUEST,
                            null
                        )
                    // A non-empty list with zero activated accounts, or with two or more, falls
                    // through to MULTIPLE. For example, three keys with one activated give SINGLE
                    // with that key's id.
                    true ->
                        savedAccounts.observeKeys().collect { accountsList ->
                            val activeAccounts = accountsList.filter { it.state == ActivationState.ACTIVATED }
                            connectionInfoFlow.value = when {
                                // The emptiness check uses the full list, so inactive keys alone
                                // never yield NO_CONNECTIONS.
                                accountsList.isEmpty() ->
                                    NavigationState(
                                        NavigationStatus.NO_CONNECTIONS,
                                        null
                                    )
                                activeAccounts.size == 1 ->
                                    NavigationState(
                                        NavigationStatus.SINGLE,
                                        activeAccounts.first().id
                                    )
                                else ->
                                    NavigationState(
                                        NavigationStatus.MULTIPLE,
                                        null
                                    )
                            }
                        }
                }
            }
        }

    }


    // Intentionally empty.
    fun refresh() {
    }

    /**
     * Checks if session is active. Delegates to [SessionManager.isSignedIn].
     */
    fun isSessionActive(): Boolean = session.isSignedIn

    /**
     * GUEST and NO_CONNECTIONS give STATUS_ACTIVE. LOADING, SINGLE, MULTIPLE or a null value give
     * STATUS_PENDING.
     */
    fun computeConnectionStatus(): Int {
        val conditionToSetConnectionProblem = listOf(NavigationStatus.GUEST, NavigationStatus.NO_CONNECTIONS)

        return when (connectionInfoFlow.value?.status) {
            in conditionToSetConnectionProblem -> STATUS_ACTIVE
            else -> STATUS_PENDING
        }
    }

    fun hasConnectionStatusChanged(): Boolean = connectionStatus != this.computeConnectionStatus()

    /**
     * Returns null without running when the session has no scope. The sign-in check happens when
     * the coroutine starts, not at call time.
     */
    fun refreshNotifications() = session.scope?.launch {
        if (session.isSignedIn) {
            notificationsStateHolder.loadData()
        }
    }

    /**
     * Same scope and sign-in rules as refreshNotifications. The token and source are passed
     * through unchanged.
     */
    fun registerPushToken(token: String, source: RegistrationSource) = session.scope?.launch {
        if (session.isSignedIn) {
            pushTokenRegistrationReporter.registerPushToken(token, source)
        }
    }

    companion object {
        const val STATUS_PENDING = 0
        const val STATUS_ACTIVE = 2
    }
}
