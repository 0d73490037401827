/*
 * Holds the account-connection form in LiveData and saves it by syncing an account through
 * AccountSyncUseCase, emitting the account id on messages or failures on errors. Every edit goes
 * through updateState, which changes the current AccountState in place, recomputes isSaveEnabled
 * and republishes it. saveConnection snapshots the form and launches syncAccountState, which marks
 * loading and waits for an unlocked session. It then syncs only if the form still matches the
 * snapshot.
 */
package app.account.viewmodel

import app.trading.ConnectionType
import alerts.presentation.ConnectionUiData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.AppComponent
import app.exchange.AccountSyncUseCase
import app.resources2.ResourceIds
import app.trading2.DomainMappers
import com.core.presentation.ViewState
import com.domain.exception.ValidateException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import session.SessionManager
import session.SessionState

class AccountViewModel(
    private val session: SessionManager,
    private val accountUseCase: AccountSyncUseCase
) : ViewModel() {
    /**
     * The initial connection type depends on whether the session is signed in when the view model
     * is built.
     */
    val state = MutableLiveData(
        AccountState(
            connectionUiData = ConnectionUiData(
                if (session.isSignedIn)
                    ConnectionType.SYVARIA_BINANCE
                else ConnectionType.BYNANCE,
                false,
                true
            )
        )
    )

    /**
     * With no replay or buffer, emit waits for current collectors, and values emitted while nobody
     * collects are lost.
     */
    val errors: MutableSharedFlow<ValidateException> = MutableSharedFlow()
    val messages: MutableSharedFlow<String> = MutableSharedFlow()
    private var refreshJob: Job? = null

    init {
        session.registerViewModel(viewModelScope)
        // Recompute the refresh flag whenever the session state changes
        viewModelScope.launch {
            session.lockedState.collect {
                updateState {}
            }
        }
    }

    /**
     * Refresh is allowed when signed in, or when the selected type is not a platform account.
     */
    private fun checkRefreshAllowed(): Boolean =
        session.isSignedIn || (!state.value!!.connectionUiData.connectionType.isPlatformAccount())

    fun saveConnection() {
        if (!checkRefreshAllowed()) return
        // Each guard returns silently, so repeated taps during a running sync do nothing.
        if (refreshJob?.isActive == true) return
        if (!state.value!!.isSaveEnabled) return

        // Copied before launching so syncAccountState can tell whether the form was edited
        // meanwhile.
        val snapshot = state.value!!.copy()
        refreshJob = viewModelScope.launch {
            syncAccountState(snapshot)
        }
    }

    fun updateState(state: AccountState.() -> Unit) {
        val prev = this.state.value!!
        // The edit mutates the same instance, so reassigning the value is what notifies observers.
        prev.state()
        // Saving needs a non-blank key and secret, plus the passphrase for Telrevex.
        prev.isSaveEnabled = checkRefreshAllowed()
                && prev.viewState != ViewState.Loading.INSTANCE
                && prev.publicKey.isBlank().not()
                && prev.privateKey.isBlank().not()
                && (prev.connectionUiData.connectionType.isTelrevex().not()
                    || prev.passphrase.isBlank().not())
        this.state.value = prev
    }

    private suspend fun syncAccountState(snapshot: AccountState) {
        try {
            val current = state.value!!
            // Loading marks a sync in flight; updateState keeps refresh disabled while it holds.
            current.viewState = ViewState.Loading.INSTANCE
            current.isSaveEnabled = false
            state.value = state.value
            if (!session.isUnlocked) {
                // Wait until the session is usable again (MainActivity shows the PIN screen for a
                // locked session)
                session.lockedState.first {
                    it is SessionState.Unlocked
                }
            }
            // The sync itself changed these two fields, so they are reset to the snapshot's values
            // and only form fields are compared. For example, if publicKey was edited while the
            // session was locked, the sync is skipped without an error.
            val cur = state.value!!.copy(
                viewState = snapshot.viewState,
                isSaveEnabled = snapshot.isSaveEnabled
            )
            if (checkRefreshAllowed() && session.isUnlocked && cur == snapshot) {
                val account = DomainMappers.toAccountFromRequest(snapshot)
                accountUseCase.syncAccount(account)
                messages.emit(account.id)
            }
        } catch (th: ValidateException) {
            errors.emit(th)
        } catch (th: CancellationException) {
            // Must precede the generic catch, or cancellation would surface as an unexpected
            // error.
            throw th
        } catch (_: Exception) {
            errors.emit(
                ValidateException(
                    AppComponent.instance.getString(ResourceIds.unexpectedError)
                )
            )
        } finally {
            // Runs on success, failure and cancellation, clearing Loading so saving can be
            // re-enabled.
            updateState { viewState = ViewState.Empty.INSTANCE }
        }
    }
}
