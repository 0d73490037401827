/*
 * Coordinates a trading session screen. It follows the session's lock and access state to start or
 * stop price-level monitoring, user limits, notifications and a connection monitor that records
 * offline periods, and it turns notification targets into screen destinations. A target read from
 * notificationTradeManager.current goes through emitLevelMessage and openTrade. openTrade filters
 * accounts by exchange and key status, then emits a single-account route, a public route or a
 * multiple-account choice kept in accountState. onTradeAlertSelected and activateLevel read that
 * choice back and re-check it against freshly loaded accounts before emitting. Results leave
 * through shared flows for destinations, errors, activation and update notices, and syncEnabled
 * gates every start of monitoring.
 */
package app.trading.session

import app.trading.access.AccessState
import app.trading.access.createSignInStateFlow as accessStateFlow
import app.trading.access.hasSyvariaExchange
import app.alerts.add.NotificationViewModel
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.AppComponent as App
import alerts.presentation.NotificationUiData as PendingSignal
import alerts.presentation.AccountSelectionResult as ScreenDestination
import java.time.Duration
import java.time.Instant
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import trading.api.PriceLevelClient
import trading.api.StateHolder
import app.tiers.ExchangeMappers
import app.trading.AccountData2 as Account
import app.trading.ActivationState
import app.trading.Exchange
import app.trading.ConnectionType as ExchangeType
import app.trading.MarketType
import model.PriceLevelSyncState
import app.core.NetworkStateMonitor
import notifications.NotificationTradeManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.syvaria.trading.R
import session.SessionManager
import app.ui.orderbook.TradingDashboardRoute as TradeSetup
import app.quotes.Lifecycle
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import app.trading2.ScreenDestination as NotificationDestination
import app.trading2.NotificationTradeTarget as TradeRequest
import app.trading2.NotificationTargetKt
import app.trading2.DomainMappers.toAccountSummary as toAccountItem
import app.exchange.AccountRefresher
import app.exchange.SnapshotFetcher as AccountRepository2
import app.exchange.AccountSyncUseCase
import app.exchange.ApiKeyFilter
import app.exchange.ExpiredApiKeyStore as ApiKeyStatusTracker
import app.exchange.UserConfigLoader as BalanceRepository
import app.exchange.ExchangeErrorTracker
import app.exchange.ExchangeSyncJob
import app.exchange.ExpiredKeyFeed
import app.exchange.OfflineOrderSaver
import app.exchange.PriceLevelSync
import trading.PriceLevelEvent

/**
 * Work runs either in viewModelScope, which ends with the ViewModel, or in session.scope, which
 * can be null; every method that launches in session.scope returns early when it is null.
 */
class TradingViewModel(
    private val accountsUseCase: ApiKeyFilter,
    private val getAccountsFlowUseCase: ExpiredKeyFeed,
    private val appVersionUseCase: BalanceRepository,
    private val disconnectSocketsUsCase: ExchangeSyncJob,
    private val getUserDataUseCase: AccountRepository2,
    private val syncServerTimeUseCase: AccountRefresher,
    private val saveAccountUseCase: AccountSyncUseCase,
    private val notificationTradeManager: NotificationTradeManager,
    private val notificationsStateHolder: NotificationViewModel,
    private val analyticsManager: AnalyticsTracker,
    private val connectionStateManager: NetworkStateMonitor,
    private val recordOfflinePeriodUseCase: OfflineOrderSaver,
    private val runtimeExchangeErrorTracker: ExchangeErrorTracker,
    private val session: SessionManager,
    private val priceLevelMonitor: PriceLevelSync,
    private val userLimits: StateHolder,
    private val streamLifecycle: Lifecycle,
    private val priceLevels: PriceLevelClient,
) : ViewModel(), KoinComponent {
    /**
     * Job started by emitLevelMessage; while it is active, further calls do nothing, and the
     * locked branch of the lockedState collector cancels it.
     */
    private var activationJob: Job? = null

    // Accounts offered for a trade request that matched more than one account
    private var accountState: PendingAccountSelection? = null

    /**
     * Set by startAccountSync and cleared by refreshAccounts; the access collector and
     * flushSession only start monitoring while it is true.
     */
    private var syncEnabled = false
    private var syncJob: Job? = null

    /**
     * Both fields are the same lockedState flow, returned by getAccountFlow and
     * getRemainingSyncTime alike.
     */
    private val accountFlow = session.lockedState
    private val ordersFlow = session.lockedState

    /**
     * Resolved lazily through Koin on first use rather than passed to the constructor.
     */
    private val apiKeyStatus: ApiKeyStatusTracker by inject()

    /**
     * Starts at construction time, so startAutoLock triggers no sync during the first 30 minutes
     * of this ViewModel's life.
     */
    private var lastSyncTime = Instant.now()
    private val syncIntervalMinutes = 30

    /**
     * These shared flows have no replay or buffer: a value emitted while nothing collects is
     * dropped, and emit suspends until current collectors take it.
     */
    private val _updateAvailable = MutableSharedFlow<Boolean>()
    private val updateAvailable = _updateAvailable.asSharedFlow()

    private val notificationsFlow = notificationsStateHolder.itemsFlow

    private val _destinations = MutableSharedFlow<ScreenDestination>()
    private val destinations = _destinations.asSharedFlow()

    private val _errorMessages = MutableSharedFlow<String>()
    private val errorMessages = _errorMessages.asSharedFlow()

    private val _accountActivated = MutableSharedFlow<Unit>()
    private val accountActivated = _accountActivated.asSharedFlow()

    init {
        // Monitoring runs only while access is AVAILABLE and syncEnabled is true. Because the flag
        // is read only when access emits, startAccountSync also starts the monitors directly.
        viewModelScope.launch {
            accessStateFlow(session, getAccountsFlowUseCase).collect { access ->
                if (access == AccessState.AVAILABLE && syncEnabled) {
                    session.scope?.let { priceLevelMonitor.start(it) }
                    userLimits.start()
                } else {
                    priceLevelMonitor.stop()
                    userLimits.stop()
                }
            }
        }

        viewModelScope.launch {
            // The monitor's value is negated before use, so a false from getStateFlow counts as
            // connected and enables price-level syncing.
            connectionStateManager.getStateFlow().map { !it }.collect { isConnected ->
                priceLevels.setSyncEnabled(isConnected)
            }
        }

        viewModelScope.launch {
            // Only Signal events are turned into notifications, and only while signed in; any
            // other event type is ignored.
            priceLevelMonitor.updates.collect { update ->
                if (session.isSignedIn) (update as? PriceLevelEvent.Signal)?.let { notificationsStateHolder.addPriceSignal(it.signal) }
            }
        }

        viewModelScope.launch {
            // A failure notice is shown only to a signed-in user. Recovered clears every price
            // signal, and other sync states fall through the when untouched.
            priceLevelMonitor.syncState.collect { state ->
                when (state) {
                    is PriceLevelSyncState.Failed -> {
                        if (session.isSignedIn) notificationsStateHolder.showSyncFailure(state.failure)
                    }
                    PriceLevelSyncState.Recovered -> notificationsStateHolder.dismissAllPriceSignals()
                }
            }
        }

        viewModelScope.launch {
            // collectLatest drops work for an older lock state as soon as a new one arrives.
            // session.scope is read once so the null check and the later uses see the same scope.
            session.lockedState.collectLatest {
                val targetScope = session.scope
                if (session.isUnlocked && targetScope != null) {
                    session.scope?.let { notificationsStateHolder.start(it) }
                    targetScope.launch {
                        runtimeExchangeErrorTracker.initialize()
                    }
                    // The previous monitor is cancelled first so that only one connection monitor
                    // runs per unlock.
                    syncJob?.cancel()
                    syncJob = startConnectionMonitor(targetScope)
                } else {
                    // On lock or missing scope, the pending navigation is cancelled and the
                    // multi-account choice is discarded, so a later selection with the old
                    // requestId is ignored.
                    activationJob?.cancel()
                    accountState = null
                    analyticsManager.resetUserId()
                    priceLevelMonitor.stop()
                    userLimits.stop()
                }
            }
        }
    }

    /**
     * An activated account goes straight to its trade screen. Any other state leads to the
     * activation screen, which carries session.generation; activateLevel later compares it as
     * sessionKey.
     */
    private fun toDestination(account: Account, request: TradeRequest): ScreenDestination {
        if (account.state == ActivationState.ACTIVATED) {
            return ScreenDestination.SingleAccount(
                account.id,
                request.symbol,
                request.market,
                ExchangeMappers.toExchange(account.connectionType),
            )
        }
        return ScreenDestination.ActivateAccount(
            account.id,
            account.displayName,
            request.symbol,
            request.market,
            session.generation,
        )
    }

    private fun matchesExchange(
        exchange: Exchange,
        exchangeType: ExchangeType,
    ): Boolean {
        // Used as an expression with no else, this when must cover every Exchange value, so adding
        // an exchange fails to compile until it is mapped here.
        return when (exchange) {
            Exchange.Binance -> exchangeType.isBinance
            Exchange.ByBit -> exchangeType.isByBit
            Exchange.Telrevex -> exchangeType.isTelrevex
        }
    }

    // Records offline periods while there is no connection or no account to trade with
    private fun startConnectionMonitor(scope: CoroutineScope): Job = scope.launch {
        // Online means connected and holding at least one key. distinctUntilChanged passes only
        // transitions, so the branches below run once per change.
        combine(connectionStateManager.getStateFlow().map { !it }, getAccountsFlowUseCase.observeKeys()) { isConnected, accounts ->
            isConnected && accounts.isNotEmpty()
        }.distinctUntilChanged().collectLatest { isOnline ->
            if (!isOnline) {
                // Going offline records one offline order. Failures are swallowed by runCatching,
                // and the handler returns at once.
                runCatching {
                    recordOfflinePeriodUseCase.createOfflineOrder(now = System.currentTimeMillis())
                }
                return@collectLatest
            }
            // On coming online, expired error entries are swept once, then an order is inserted
            // every 3000 ms, about 20 per minute. The loop ends only when collectLatest cancels
            // it; the delay sits outside runCatching, so that cancellation is thrown there.
            runCatching {
                runtimeExchangeErrorTracker.sweepExpired(System.currentTimeMillis())
            }
            while (true) {
                runCatching {
                    recordOfflinePeriodUseCase.insertOrder(now = System.currentTimeMillis())
                }
                delay(3000)
            }
        }
    }

    private suspend fun openTrade(request: TradeRequest) {
        // Clearing first means a choice left over from an earlier request can never be matched
        // against this one.
        accountState = null
        val matching = accountsUseCase.loadAllKeys().filter { matchesExchange(request.exchange, it.connectionType) }
        // Accounts whose key has a recorded status are excluded. The rest are ordered activated
        // first, then oldest createdAt: unactivated A (created 1) and activated B (5) and C (2)
        // give C, B, A.
        val available = matching
            .filter { !apiKeyStatus.hasAccountStatus(it.id) }
            .sortedWith(
                compareByDescending<Account> { it.state == ActivationState.ACTIVATED }.thenBy { it.createdAt },
            )

        // Every matching account has a key problem: report it instead of opening the trade
        if (available.isEmpty() && matching.isNotEmpty()) {
            // An account with an expired key is preferred for the message; otherwise the first
            // matching account is used.
            val account = matching.firstOrNull {
                val issue = apiKeyStatus.getAccountStatus(it.id)
                issue != null && issue.isExpired
            } ?: matching.first()
            reportKeyIssue(account.id)
            return
        }

        // With no matching account at all, a public route for the symbol opens with a null last
        // argument. One usable account navigates directly, and several are offered as a list.
        val destination = if (available.isEmpty()) {
            ScreenDestination.PublicRoute(TradeSetup(request.exchange, request.symbol, request.market, null))
        } else if (available.size == 1) {
            toDestination(available.first(), request)
        } else {
            // The random id ties the later selection callback to this exact list of accounts.
            val requestId = UUID.randomUUID().toString()
            accountState = PendingAccountSelection(requestId, request, available.associateBy { it.id })
            ScreenDestination.MultipleAccounts(available.map { toAccountItem(it) }, requestId)
        }
        _destinations.emit(destination)
    }

    // Returns true when the account's API key has a problem and a message was shown
    private suspend fun reportKeyIssue(accountId: String): Boolean {
        // A missing status means the key is fine and nothing is shown; an expired key and any
        // other recorded problem each get their own string resource.
        val issue = apiKeyStatus.getAccountStatus(accountId) ?: return false
        val messageRes = if (issue.isExpired) {
            R.string.settings_key_expired
        } else {
            R.string.settings_key_invalid
        }
        _errorMessages.emit(App.instance.getString(messageRes))
        return true
    }

    fun onTradeAlertSelected(accountId: String?, requestId: String?) {
        val targetScope = session.scope ?: return

        targetScope.launch {
            // Callbacks whose requestId differs from the pending choice, including any arriving
            // after it was cleared, are dropped.
            val state = accountState?.takeIf { it.requestId == requestId } ?: return@launch

            if (accountId.isNullOrEmpty()) return@launch
            val targetAccount = state.accounts[accountId] ?: return@launch

            // The stored account must still equal the freshly loaded one; a key edited or removed
            // since the list was shown stops the navigation.
            val authoritative = accountsUseCase.loadAllKeys().firstOrNull { it.id == accountId }
            if (authoritative != targetAccount) {
                return@launch
            }

            // Cleared before the key check, so each pending choice can be used at most once, even
            // when an error is then shown.
            accountState = null

            if (reportKeyIssue(accountId)) return@launch

            _destinations.emit(toDestination(targetAccount, state.request))
        }
    }

    fun activateLevel(
        accountId: String,
        symbolName: String,
        market: MarketType,
        sessionKey: Long,
    ) {
        val targetScope = session.scope ?: return

        targetScope.launch {
            // A key taken from an earlier session generation means the activation screen is stale,
            // so nothing happens.
            if (session.generation != sessionKey) return@launch

            // The pending choice is consulted first, then the stored keys; an unknown id ends the
            // request.
            val matched = accountState?.accounts?.get(accountId)
                ?: accountsUseCase.loadAllKeys().firstOrNull { it.id == accountId }
                ?: return@launch

            if (reportKeyIssue(accountId)) return@launch

            // The account is reloaded, and activation aborts if it no longer equals the one found
            // above.
            val current = accountsUseCase.loadAllKeys().firstOrNull { it.id == accountId }
            if (current != matched) return@launch

            // The second argument to findAccount is passed as false; without a result, no
            // activation happens.
            val credentials = session.findAccount(accountId, false) ?: return@launch

            session.withAccount(credentials) {
                runCatching {
                    // Copies every field unchanged except the activation state, which becomes
                    // ACTIVATED.
                    val activated = matched.copy(matched.id, matched.connectionType, matched.publicKey, matched.privateKey, matched.displayName, matched.color, matched.createdAt, ActivationState.ACTIVATED, matched.passphrase, matched.marginMode)
                    saveAccountUseCase.syncAccount(activated)
                    _accountActivated.emit(Unit)
                    _destinations.emit(
                        ScreenDestination.SingleAccount(
                            activated.id,
                            symbolName,
                            market,
                            ExchangeMappers.toExchange(activated.connectionType),
                        ),
                    )
                }.onFailure { e ->
                    if (e is CancellationException) throw e
                    // Cancellation is rethrown above so it is not shown as an error; any other
                    // failure shows its message or a fixed fallback.
                    _errorMessages.emit(e.message ?: "Failed to activate account")
                }
            }
        }
    }

    /**
     * Only reloads session settings.
     */
    fun reconnectSockets() = viewModelScope.launch {
        session.loadSettings()
    }

    fun identifyUser() = viewModelScope.launch {
        if (!session.isSignedIn) return@launch
        val state = session.lockedState.value
        // Passes the snapshot id only while the lock state is Unlocked and null otherwise; the
        // snapshot is fetched in both cases.
        analyticsManager.setUserId(getUserDataUseCase.fetchSnapshot()?.id.takeIf { state is session.SessionState.Unlocked })
    }

    fun syncServerTime() = viewModelScope.launch {
        // Stamped before the request, so startAutoLock calls made during the request see a fresh
        // time and do not start a second one.
        lastSyncTime = Instant.now()
        // A fixed argument is passed. When an update is required, lastSyncTime keeps the stamp set
        // above and the update flow emits true.
        val response = appVersionUseCase.loadUserConfig("8.0")
        if (!response.isUpdateRequired) {
            lastSyncTime = Instant.now()
        } else {
            _updateAvailable.emit(true)
        }
    }

    fun startAutoLock() {
        val now = Instant.now()
        val elapsed = Duration.between(lastSyncTime, now)
        // toMinutes truncates: 29 minutes 59 seconds gives 29 and does nothing, while exactly 30
        // minutes triggers a sync.
        if (elapsed.toMinutes() >= syncIntervalMinutes) {
            syncServerTime()
        }
    }

    /**
     * UNDISPATCHED begins the body in the caller at once rather than waiting for the main
     * dispatcher.
     */
    fun refreshAccounts() = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
        syncEnabled = false
        priceLevelMonitor.stop()
        userLimits.stop()
        // Sockets are disconnected inside the lambda handed to streamLifecycle.stop.
        streamLifecycle.stop {
            disconnectSocketsUsCase()
        }
    }

    /**
     * Despite its name, this only signs the session out.
     */
    suspend fun startTradeAlertLoop() {
        session.signOut()
    }

    fun dismissNotification(id: String) {
        notificationsStateHolder.dismiss(id)
    }

    fun getNotificationsFlow() = notificationsFlow

    fun getUpdateAvailableFlow() = updateAvailable

    fun getAccountActivatedFlow() = accountActivated

    fun getErrorMessageFlow() = errorMessages

    fun getDestinationFlow() = destinations

    override fun onCleared() {
        // Stops the monitors and the connection monitor job; coroutines in viewModelScope are
        // cancelled by the framework itself.
        priceLevelMonitor.stop()
        userLimits.stop()
        syncJob?.cancel()
        super.onCleared()
    }

    fun getRemainingSyncTime() = ordersFlow

    fun getSessionKey(): Long {
        return session.generation
    }

    fun getAccountFlow() = accountFlow

    fun isNotificationsEnabled(): Boolean {
        return notificationTradeManager.enabled
    }

    fun refreshSession() = viewModelScope.launch {
        // Every failure of refresh except cancellation is handed to onRefreshFailed instead of being thrown.
        try {
            session.loadSettings()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Any other failure while loading settings signs the user out.
            session.signOut()
        }
    }

    /**
     * Reports only whether a user is signed in.
     */
    fun refreshSessionScope(): Boolean {
        return session.isSignedIn
    }

    fun hasPendingUpdates(): Boolean {
        // Reports only whether the session is unlocked.
        return session.isUnlocked
    }

    fun onNotificationReceived(item: PendingSignal) {
        // Items of this type produce no analytics event and no navigation.
        if (item.type == "PRICE_LEVEL_SYNC_FAILURE") {
            return
        }

        analyticsManager.logEvent(AnalyticsEvent.ALERT_EVENT_HISTORY, emptyMap<String, String>())
        notificationTradeManager.submit(item)
        emitLevelMessage()
    }

    fun onAlertDismissed(item: PendingSignal) {
        analyticsManager.logEvent(AnalyticsEvent.ALERT_EVENT_HISTORY, emptyMap<String, String>())
        notificationTradeManager.submit(item)
        emitLevelMessage()
    }

    fun onPushIntent(intent: Intent?) {
        if (notificationTradeManager.isPush(intent)) {
            analyticsManager.logEvent(AnalyticsEvent.ALERT_EVENT_PUSH, emptyMap<String, String>())
            // After a push is logged, its target extras are removed from the intent.
            intent?.let(NotificationTargetKt::clearTargetExtras)
        }
    }

    fun emitLevelMessage() {
        if (!session.isSignedIn) return
        // Only one target is handled at a time; a call made while one is running is ignored rather
        // than queued.
        if (activationJob?.isActive == true) return
        val target = notificationTradeManager.current ?: return
        activationJob = session.scope?.launch {
            try {
                accountState = null
                // History opens the history screen, and a trade target goes through openTrade.
                when (target) {
                    is NotificationDestination.History -> _destinations.emit(ScreenDestination.OpenHistory.INSTANCE)
                    is NotificationDestination.Trade -> openTrade(target.target)
                }
                // The target is consumed after success or failure. If the job is cancelled, it is
                // not consumed and stays current for the next call.
                notificationTradeManager.consume(target)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                notificationTradeManager.consume(target)
                _errorMessages.emit(e.message ?: "Failed to open trade")
            }
        }
    }

    fun startAccountSync() = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
        // The stream starts and the flag is set first; monitors start only for a signed-in user
        // whose keys include the exchange checked by hasSyvariaExchange.
        streamLifecycle.start()
        syncEnabled = true
        if (!session.isSignedIn) return@launch
        if (accountsUseCase.loadAllKeys().toList().hasSyvariaExchange()) {
            session.scope?.let { priceLevelMonitor.start(it) }
            userLimits.start()
        }
    }

    /**
     * Returns null when there is no session scope, otherwise the launched job so callers can wait
     * on it.
     */
    fun flushSession(): Job? {
        val targetScope = session.scope ?: return null
        return targetScope.launch {
            if (!session.isSignedIn) return@launch
            val userData = getUserDataUseCase.fetchSnapshot()
            analyticsManager.setUserId(userData?.id)
            // With no user snapshot, monitoring is stopped and notification data is not loaded.
            if (userData == null) {
                priceLevelMonitor.stop()
                userLimits.stop()
                return@launch
            }
            // Monitoring restarts only if syncEnabled is still set and the keys include the
            // exchange; the scope is read again and a null ends the job.
            if (syncEnabled && accountsUseCase.loadAllKeys().toList().hasSyvariaExchange()) {
                priceLevelMonitor.start(session.scope ?: return@launch)
                userLimits.start()
            }
            notificationsStateHolder.loadData()
        }
    }

    /**
     * Only clears the session.
     */
    fun syncServerTimeNow() {
        session.clearSession()
    }

    fun updateServerTime() = viewModelScope.launch {
        // Refreshes all accounts, passing the current time in milliseconds.
        syncServerTimeUseCase.refreshAll(System.currentTimeMillis())
    }

    private companion object
}
