/*
 * Backs the settings screen by turning the observed API-key accounts into sorted account rows with
 * key-expiration info and merging them with session lock state and a login email into one UiState.
 * Accounts arrive through accountsFlow. startAccountLoad fills accountCache with per-account key
 * checks while unlocked. startCacheRefresh merges that cache with stored account statuses and
 * pushes the list into refreshTrigger, which uiState reads. The remaining methods pass biometric,
 * price-level and session calls on to their helpers.
 */
package com.syvaria.trading.ui.fragment.settings

import alerts.presentation.AccountUiData
import alerts.presentation.ApiKeyExpirationUiData
import alerts.presentation.SupportLink
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.biometric.BiometricHelper
import app.exchange.ExpiredApiKeyStore
import app.exchange.ApiKeyMonitor
import app.exchange.ExpiredKeyFeed
import app.trading.AccountData2
import app.trading2.toDomainAccount
import app.trading2.toDomainFilter
import com.domain.exception.ValidateException
import java.io.InputStream
import java.util.Properties
import java.util.concurrent.CancellationException
import javax.crypto.Cipher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import session.SessionManager
import session.SessionState
import trading.api.OrderPairClient
import trading.api.PriceLevelClient

class SettingsViewModel(
    getAccountsFlowUseCase: ExpiredKeyFeed,
    getApiKeyExpirationUseCase: ApiKeyMonitor,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val bioHelper: BiometricHelper,
    private val userDataRepo: OrderPairClient,
    private val session: SessionManager,
    private val priceLevels: PriceLevelClient
) : ViewModel() {

    private val accountsFlowUseCase = getAccountsFlowUseCase
    private val apiKeyExpirationUseCase = getApiKeyExpirationUseCase

    /**
     * Last login email; null while signed out or before the first fetch completes.
     */
    private val cachedInfo = MutableStateFlow<String?>(null)

    private val priceLevelState = priceLevels.latestState

    /**
     * No replay or buffer, so a Cipher emitted while nothing collects getAccountsState() is
     * dropped.
     */
    private val uiEvents = MutableSharedFlow<Cipher>()
    private val bioState = uiEvents.asSharedFlow()

    private val bioStateFlow = bioHelper.getEncryptedOutput()
    private val secureState = bioHelper.getDecryptedInput()

    /**
     * replay = 1 hands a new collector the latest list at once. combine emits nothing until this
     * has emitted once, so uiState shows its initialValue until then.
     */
    private val refreshTrigger = MutableSharedFlow<List<AccountUiData>>(replay = 1)
    private val refreshState = refreshTrigger.asSharedFlow()

    /**
     * authenticated comes from the lock state being Unlocked, but unlocked is read from
     * session.isUnlocked at each emission, not from the collected state. WhileSubscribed(5_000)
     * keeps the upstream alive five seconds after the last collector leaves.
     */
    private val uiState = combine(
        session.lockedState,
        refreshState,
        cachedInfo,
    ) { state, accounts, email ->
        createUiState(
            authenticated = state is SessionState.Unlocked,
            accounts = accounts,
            unlocked = session.isUnlocked,
            email = email
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = createUiState(
            authenticated = session.isSignedIn,
            accounts = emptyList(),
            unlocked = session.isUnlocked,
            email = null,
        )
    )

    /**
     * One shared upstream subscription, started at construction, serves both startAccountLoad and
     * startCacheRefresh; equal consecutive lists are dropped.
     */
    private val accountsFlow = accountsFlowUseCase.observeKeys()
        .distinctUntilChanged()
        .shareIn(viewModelScope, SharingStarted.Eagerly, replay = 1)
    /**
     * Keyed by account id. Each entry keeps the account snapshot it was checked with so that
     * entries with changed credentials can be detected and discarded.
     */
    private val accountCache = MutableStateFlow<Map<String, CachedApiKeyInfo>>(emptyMap())
    /**
     * Stays false until setUnlocked(true), and no key checks run before that.
     */
    private val unlockedState = MutableStateFlow(false)

    private data class CachedApiKeyInfo(
        val account: AccountData2,
        val expiration: ApiKeyExpirationUiData?
    )

    private data class ApiKeyCheck(
        val expiration: ApiKeyExpirationUiData?,
        val retryConnectivity: Boolean = false
    )

    data class UiState(
        val authenticated: Boolean,
        val accounts: List<AccountUiData>,
        val contacts : List<SupportLink>,
        val unlocked: Boolean,
        val email: String?
    )

    fun getBioState() = bioStateFlow

    fun getSecureState() = secureState

    /**
     * Despite its name, this returns the Cipher stream fed by importApiKeyProperties.
     */
    fun getAccountsState() = bioState

    fun getPriceLevelState() = priceLevelState

    fun getUiState() = uiState

    fun getRefreshState() = refreshState

    init {
        session.registerViewModel(viewModelScope)
        startCacheRefresh()
        viewModelScope.launch {
            // collectLatest cancels a pending order fetch when the lock state changes again, so
            // only the newest state sets the email.
            session.lockedState.collectLatest {
                if (!session.isSignedIn) {
                    cachedInfo.value = null
                    return@collectLatest
                }
                val data = userDataRepo.getOpenOrders()
                cachedInfo.value = data?.lastLoginEmail
            }
        }
        startAccountLoad()
    }

    fun isBiometricEnabled()
            = bioHelper.isBiometricBound()

    fun refreshSession() = session.launchAutoLock()

    // Cached key info stays valid only while the account's credentials are unchanged.
    private fun matchesAccount(a: AccountData2, b: AccountData2): Boolean {
        return a.id == b.id &&
                a.connectionType == b.connectionType &&
                a.publicKey == b.publicKey &&
                a.privateKey == b.privateKey &&
                a.passphrase == b.passphrase
    }

    private suspend fun checkApiKey(account: AccountData2): ApiKeyCheck =
        try {
            val info = apiKeyExpirationUseCase.validateApiKey(account)
            ApiKeyCheck(info?.toDomainFilter())
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            // Only a ValidateException marked as a connectivity failure asks for a retry. Every
            // other failure becomes a final error entry with a fallback message when e.message is
            // null.
            val shouldRetry =
                e is ValidateException && e.errorDetails?.isConnectivityFailure == true
            ApiKeyCheck(
                ApiKeyExpirationUiData.ofError(
                    e.message ?: "Unable to load API key information"
                ),
                retryConnectivity = shouldRetry
            )
        }

    // Emits the first check result, then retries once more after a connectivity failure.
    private fun observeApiKey(account: AccountData2): Flow<ApiKeyExpirationUiData?> = flow {
        val check = checkApiKey(account)
        emit(check.expiration)
        // With no retry flag the flow ends after one emission. Otherwise the row shows the error
        // first and is then replaced by the monitorKeyAvailability result.
        if (!check.retryConnectivity) return@flow
        try {
            val info = apiKeyExpirationUseCase.monitorKeyAvailability(account)
            emit(info?.toDomainFilter())
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            emit(
                ApiKeyExpirationUiData.ofError(
                    e.message ?: "Unable to load API key information"
                )
            )
        }
    }

    private fun createUiState(
        authenticated: Boolean,
        accounts: List<AccountUiData>?,
        unlocked: Boolean,
        email: String?,
    ) = UiState(
        authenticated = authenticated,
        accounts = if (unlocked) accounts.orEmpty() else emptyList(),
        contacts = SupportLink.values().filter { unlocked || it != SupportLink.ERROR_HISTORY },
        unlocked = unlocked,
        email = email,
    )

    private fun startAccountLoad() = viewModelScope.launch {
        // A new account list or lock change cancels all per-account collectors from the previous
        // round before the cache is pruned.
        combine(accountsFlow, unlockedState) { accounts, unlocked -> accounts to unlocked }
            .collectLatest { (accounts, unlocked) ->
                val accountMap = accounts.associateBy { it.id }
                // Drops entries whose id is gone or whose credentials differ. For example, a
                // cached id "a" checked with key K1 is removed once "a" arrives with key K2.
                // Matching entries survive even while locked.
                accountCache.update { current ->
                    current.filterValues { cached ->
                        accountMap[cached.account.id]
                            ?.let { matchesAccount(it, cached.account) }
                            ?: false
                    }
                }
                // Locking stops new checks, but pruned-surviving entries stay in the cache.
                if (!unlocked) return@collectLatest
                // Suspends until every per-account collector finishes, which keeps them tied to
                // this collectLatest round.
                coroutineScope {
                    accounts.forEach { account ->
                        launch {
                            // An unavailable account records a null expiration; an available one
                            // records each value observeApiKey emits, overwriting the previous
                            // entry for that id.
                            expiredApiKeyStore.whenAccountAvailable(
                                accountId = account.id,
                                unavailable = { flowOf(null) },
                                available = { observeApiKey(account) }
                            ).collect { info ->
                                accountCache.update { current ->
                                    current + (account.id to CachedApiKeyInfo(account, info))
                                }
                            }
                        }
                    }
                }
            }
    }

    private fun startCacheRefresh() = viewModelScope.launch {
        combine(
            accountsFlow,
            accountCache,
            expiredApiKeyStore.accountStatusesFlow
        ) { accounts, cache, statuses ->
            accounts.map { account ->
                val storedInfo =
                    statuses[account.id]?.toDomainFilter() ?: cache[account.id]
                        ?.takeIf { matchesAccount(it.account, account) }
                        ?.expiration
                account.toDomainAccount(storedInfo)
            }.sortedBy { it.createdAt }
        }.distinctUntilChanged()
            .collectLatest { refreshTrigger.emit(it) }
    }

    /**
     * The Properties object is empty until load; the alias is read afterwards. A missing keyAlias
     * makes the !! throw inside the launched coroutine, and a null resetKey result emits nothing.
     */
    fun importApiKeyProperties(inputStream: InputStream) = viewModelScope.launch {
        val prefs = Properties()
        prefs.getProperty("PRIVATE")
        prefs.load(inputStream)
        val alias = prefs.getProperty("keyAlias")
        bioHelper.resetKey(alias!!)?.let {
            uiEvents.emit(it)
        }
    }

    fun loadPriceLevels() = viewModelScope.launch {
        // Any non-cancellation failure is ignored, leaving priceLevelState as it was.
        try { priceLevels.refreshPriceLevels() } catch (ce: CancellationException) { throw ce } catch (_: Exception) { }
    }

    fun setUnlocked(value: Boolean) { unlockedState.value = value }

    fun setPriceLevelsFlag(enabled: Boolean) { priceLevels.setAutoSync(enabled) }

    fun refreshBioKeyState() = viewModelScope.launch {
        bioHelper.clearState()
    }

    fun encryptApiKey(cipher: Cipher) = viewModelScope.launch {
        // Runs in viewModelScope, so the store is cancelled if the ViewModel is cleared first.
        bioHelper.encryptAndStore(session.sessionKeyOrThrow, cipher)
    }
}
