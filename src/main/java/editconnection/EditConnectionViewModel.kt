package editconnection

import alerts.presentation.AccountUiData
import alerts.presentation.ActivationState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.apikey.EditConnectionState
import app.base.AppComponent
import app.exchange.AccountSyncUseCase
import app.exchange.ApiKeyExpiryHandler
import app.exchange.ExpiredApiKeyStore
import app.lifecycle.requireValue
import app.resources2.ResourceIds
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import app.trading2.DomainMappers
import com.core.presentation.ViewState
import com.domain.exception.ValidateException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import session.SessionManager

/**
 * Edits a stored connection (the twin of app.apikey.ApiKeyViewModel, on this version's exchange
 * layer): name, keys, passphrase, colour, margin mode and activation are saved through
 * AccountSyncUseCase, which validates an activated key first; delete goes through
 * ApiKeyExpiryHandler.
 */
class EditConnectionViewModel(
    private val session: SessionManager,
    private val syncUseCase: AccountSyncUseCase,
    private val expiryHandler: ApiKeyExpiryHandler,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val analytics: AnalyticsTracker,
) : ViewModel() {
    private var job: Job? = null

    /** Empty until [setApiKeyInfo] gives the connection. */
    val state = MutableLiveData<EditConnectionState>()

    /** Validation errors of a save. */
    val expirationEvents = MutableSharedFlow<ValidateException>()

    /** Emits once a save or a delete went through. */
    val accountInitialized = MutableSharedFlow<Unit>()

    init {
        session.registerViewModel(viewModelScope)
    }

    fun setApiKeyInfo(account: AccountUiData) {
        // Only the first call loads the account; later ones (a re-created view) keep the edits.
        if (state.value != null) return
        val model = DomainMappers.toModelFromDomain(account)
        // The store's status (set when the exchange refused the key) wins over the one passed in.
        val stored = expiredApiKeyStore.getAccountStatus(account.id)?.let { DomainMappers.toDomainFilter(it) }
        val expiration = stored ?: model.apiKeyExpiration
        model.apiKeyExpiration = expiration
        model.alertVisible = expiration != null
        state.value = model
        updateState {}
    }

    fun setKeyName(value: String) {
        if (state.requireValue().displayName == value) return
        updateState { displayName = value }
    }

    fun setKeyRegion(value: String) {
        if (state.requireValue().publicKey == value) return
        updateState { publicKey = value }
    }

    fun setPrivateKey(value: String) {
        if (state.requireValue().privateKey == value) return
        updateState { privateKey = value }
    }

    fun setPassphrase(value: String) {
        if (state.requireValue().passphrase == value) return
        updateState { passphrase = value }
    }

    /** Closes the API-key expiry alert. */
    fun startRefreshing() {
        updateState { alertVisible = false }
    }

    /** Saves the form; a save still running is cancelled first. */
    fun cancelAndUpdate() {
        job?.cancel()
        job = viewModelScope.launch {
            updateState { viewState = ViewState.Loading.INSTANCE }
            try {
                val account = DomainMappers.toAccountFromModel(state.requireValue())
                syncUseCase.syncAccount(account)
                accountInitialized.emit(Unit)
            } catch (e: ValidateException) {
                expirationEvents.emit(e)
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                expirationEvents.emit(ValidateException(AppComponent.instance.getString(ResourceIds.unexpectedError)))
            } finally {
                updateState { viewState = ViewState.Empty.INSTANCE }
            }
        }
    }

    /** Deletes the connection. */
    fun saveAccount(account: AccountUiData): Job = viewModelScope.launch {
        job?.cancel()
        expiryHandler.expireApiKey(DomainMappers.toAccountFromDomain(account))
        analytics.logEvent(AnalyticsEvent.REMOVE_CONNECTION, emptyMap<String, String>())
        accountInitialized.emit(Unit)
    }

    fun updateState(init: EditConnectionState.() -> Unit) {
        val newState = state.requireValue()
        newState.init()
        // A deactivated connection is saved without validation, so its keys need not be complete.
        newState.isSaveEnabled = newState.viewState != ViewState.Loading.INSTANCE &&
                newState.displayName.isNotBlank() &&
                (newState.state == ActivationState.DE_ACTIVATED ||
                        (newState.publicKey.isNotBlank() && newState.privateKey.isNotBlank() &&
                                (!newState.connection.connectionType.isTelrevex || newState.passphrase.isNotBlank())))
        state.value = newState
    }
}
