/*
 * Holds an API-key form for one exchange connection, validates it, and keeps its expiration info
 * in step with the data layer. The first accepted onAccountChanged call seeds the form and starts
 * loadApiKeyInfo, which runs as a single cancellable job. Meanwhile observeState applies store
 * updates that still match the form's connection. Setters change the shared mutable ApiKeyState
 * through updateState, which recomputes isValid and republishes it. saveAccount and clearAccount
 * run their use cases inside session.runAuthorized and signal completion on expirationEvents, and
 * save errors of type ValidateException go to actions.
 */
package app.apikey

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.AuthGrant
import auth.AuthSession
import com.core.presentation.ProgressState
import com.domain.exception.ValidateException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import model.ApiKeyExpiration
import model.Connection
import model.ConnectionStatus
import app.trading2.AnalyticsEvent
import shared.AnalyticsManager
import shared.toConnection
import shared.toDomain
import shared.toExpirationInfo
import shared.toFormAccount
import uimodel.ConnectionItem
import uimodel.ExpirationInfo
import usecase.DeleteConnectionUseCase
import usecase.DeleteConnectionsCacheUseCase
import usecase.ExpiredApiKeyStore
import usecase.GetApiKeyExpirationUseCase
import usecase.SaveConnectionUseCase
import util.requireValue

internal class ApiKeyViewModel(
    private val session: AuthSession,
    private val saveUseCase: SaveConnectionUseCase,
    private val deleteUseCase: DeleteConnectionUseCase,
    private val getApiKeyExpirationUseCase: GetApiKeyExpirationUseCase,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val deleteConnectionsCacheUseCase: DeleteConnectionsCacheUseCase,
    private val analyticsManager: AnalyticsManager,
) : ViewModel() {
    /**
     * The one in-flight expiration fetch; each new load and each name, region or secret edit
     * cancels it first.
     */
    private var job: Job? = null
    private var initialized = false
    /**
     * Set only when the stored grant's connection equals the item, and when it is null
     * saveConnection returns without saving.
     */
    private var sessionAccount: AuthGrant? = null
    /**
     * Last expiration seen from the store, so observeState skips values it has already handled.
     */
    private var apiKeyInfo: ApiKeyExpiration? = null
    /**
     * Connection as last loaded or saved; store updates are applied only while the form still
     * matches it.
     */
    private var lastAccount: Connection? = null

    init {
        // Runs before state is created, because Kotlin runs init blocks and property initializers
        // in declaration order.
        session.bind(viewModelScope)
    }

    val state: MutableLiveData<ApiKeyState> = createApiKeyState()

    val actions = MutableSharedFlow<ValidateException>()

    val expirationEvents = MutableSharedFlow<String>()

    /**
     * Placed after state is assigned, because the collector reads state.requireValue().
     */
    init {
        observeState()
    }

    fun onAccountChanged(account: ConnectionItem) {
        // Only the first call with authorization enabled takes effect; while authorization is
        // disabled, initialized stays false and a later call can still seed the form.
        if (!initialized) {
            if (session.isAuthorizationEnabled()) {
                sessionAccount = session.getGrant(account.id, refresh = false)
                    ?.takeIf { it.connection == account.toDomain() }
                initialized = true
                apiKeyInfo = expiredApiKeyStore.getExpiration(account.id)
                lastAccount = account.toDomain()
                updateState { this.account = account.toFormAccount() }
                loadApiKeyInfo()
            }
        }
    }

    private fun loadApiKeyInfo() {
        job?.cancel()
        // Captured before launching, so the result can be checked against the form once the
        // suspending call returns.
        val acc = state.requireValue().toConnection()
        job = viewModelScope.launch {
            var showPopup = false
            val info = try {
                getApiKeyExpirationUseCase.fetch(acc)?.toExpirationInfo()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Only a ValidateException whose details report a connectivity failure leads to
                // the fallback fetch; every other failure just shows its message.
                if (e is ValidateException) {
                    val errorDetails = e.errorDetails
                    if (errorDetails != null && errorDetails.isConnectivityFailure()) {
                        showPopup = true
                    }
                }
                ExpirationInfo.error(e.message ?: "Unable to load API key information")
            }
            // Only apply the result if the form still describes the same connection
            if (sameAccount(state.requireValue().toConnection(), acc)) {
                updateState { expirationInfo = info }
            }

            if (!showPopup) return@launch
            // After a connectivity failure, try the fallback source; its errors are ignored
            val fallbackInfo = try {
                getApiKeyExpirationUseCase.fetchFallback(acc)?.toExpirationInfo()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            if (fallbackInfo != null && sameAccount(state.requireValue().toConnection(), acc)) {
                updateState { expirationInfo = fallbackInfo }
            }
        }
    }

    private fun observeState(): Job = viewModelScope.launch {
        expiredApiKeyStore.observeExpirations().collectLatest { expirations ->
            val connectionId = state.requireValue().connectionId
            // Before any connection is loaded the id is blank, and apiKeyInfo is then left
            // untouched.
            if (connectionId.isBlank()) return@collectLatest
            val expiration = expirations[connectionId]
            val account = lastAccount
            var matches = false
            if (account != null && sameAccount(state.requireValue().toConnection(), account)) {
                matches = true
            }
            // If the store re-emits the value already held in apiKeyInfo, nothing changes. A
            // different value for a matching connection replaces the shown info and ends
            // refreshing.
            if (expiration != null && expiration != apiKeyInfo && matches) {
                updateState {
                    expirationInfo = expiration.toExpirationInfo()
                    isRefreshing = false
                }
            }
            // Recorded even when not applied, so the same value arriving later is not applied
            // either.
            apiKeyInfo = expiration
        }
    }

    fun setKeyId(value: String) {
        // Equal values return early to avoid republishing; unlike the other setters, a key id
        // change keeps the running fetch and the shown expiration.
        if (state.requireValue().keyId == value) return
        updateState { keyId = value }
    }

    fun setKeyName(value: String) {
        if (state.requireValue().keyName == value) return
        cancelAndUpdate { keyName = value }
    }

    fun setKeyRegion(value: String) {
        if (state.requireValue().keyRegion == value) return
        cancelAndUpdate { keyRegion = value }
    }

    fun setKeySecret(value: String) {
        if (state.requireValue().keySecret == value) return
        cancelAndUpdate { keySecret = value }
    }

    fun startRefreshing() {
        updateState { isRefreshing = true }
    }

    fun saveAccount(): Job = viewModelScope.launch {
        // Idle is set only if saveConnection returns normally; it catches ValidateException
        // itself.
        updateState { saveState = ProgressState.Loading }
        saveConnection()
        updateState { saveState = ProgressState.Idle }
    }

    private suspend fun saveConnection() {
        try {
            val connection = state.requireValue().toConnection()
            val grant = sessionAccount ?: return
            session.runAuthorized(grant, connection) {
                saveUseCase.save(connection)
                // Updating lastAccount lets store updates for the new credentials match, and the
                // grant is then re-read and expiration reloaded.
                lastAccount = connection
                if (connection.status == ConnectionStatus.DE_ACTIVATED) {
                    deleteConnectionsCacheUseCase.clear(connection.exchange, connection.id)
                }
                sessionAccount = session.getGrant(connection.id, refresh = false)
                loadApiKeyInfo()
                expirationEvents.emit("")
            }
        } catch (e: ValidateException) {
            actions.emit(e)
        }
    }

    fun clearAccount(data: ConnectionItem): Job = viewModelScope.launch {
        val connection = data.toDomain()
        // Authorization is required here, whereas saving without a grant simply does nothing.
        session.runAuthorized(sessionAccount, requireAuthorization = true) {
            deleteUseCase.delete(connection)
            deleteConnectionsCacheUseCase.clear(connection.exchange, connection.id)
            expirationEvents.emit("")
            analyticsManager.logEvent(AnalyticsEvent.REMOVE_CONNECTION)
        }
    }

    private fun cancelAndUpdate(apiKey: ApiKeyState.() -> Unit) {
        job?.cancel()
        updateState {
            apiKey()
            // The shown expiration described the old credentials, so it is cleared.
            expirationInfo = null
            isRefreshing = false
        }
    }

    /**
     * Mutates the current state object in place and reassigns it so LiveData observers are
     * notified. For example, a key id, name and region that are all non-blank, with a blank
     * secret, is valid only when the exchange does not require a secret.
     */
    fun updateState(init: ApiKeyState.() -> Unit) {
        val newState = state.requireValue()
        newState.init()
        newState.isValid = newState.keyId.isNotBlank() && newState.keyName.isNotBlank() && newState.keyRegion.isNotBlank() &&
                (!newState.account.exchange.requiresKeySecret || newState.keySecret.isNotBlank())
        state.value = state.requireValue()
    }

    /**
     * Compares id, exchange and key fields only, so a change such as status alone still counts as
     * the same account.
     */
    private fun sameAccount(a: Connection, b: Connection): Boolean {
        return a.id == b.id &&
                a.exchange == b.exchange &&
                a.keyName == b.keyName &&
                a.keyRegion == b.keyRegion &&
                a.keySecret == b.keySecret
    }

    private companion object
}
