package app.alerts.add

import alerts.presentation.NotificationAlertPresetsUiState
import alerts.presentation.NotificationTeamsUiState
import alerts.presentation.NotificationUiData
import alerts.presentation.NotificationsUiState
import app.core.AppComponent
import app.exchange.AllItemsObserver
import app.exchange.LatestItemsReader
import app.exchange.NotificationCleaner
import app.exchange.NotificationStore
import app.resources2.ResourceIds
import app.trading.LoadResult
import app.trading.NotificationAlertSendRequest
import app.trading.NotificationSourceState
import app.trading.PresetList
import app.trading.PriceLevelSignal
import app.trading.PriceLevelSynchronizationFailure
import app.trading.TeamList
import app.trading.TradeHistory
import app.trading2.ErrorMessages
import app.trading2.exchangeIconId
import app.trading2.toOrderDetails
import app.trading2.toPreset
import app.trading2.toTradeDetails
import com.core.presentation.ViewState
import app.trading.NotificationItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.time.Instant

/** [NotificationViewModel.dismissAllPriceSignals] clears `price-signal:` prefix items. */
class NotificationViewModel(
    private val loadNotificationDataUseCase: NotificationCleaner,
    private val observeNotificationStateUseCase: AllItemsObserver,
    private val observeNotificationAlertsUseCase: LatestItemsReader,
    private val sendNotificationAlertUseCase: NotificationStore,
) {
    private val _notificationsState = MutableStateFlow(NotificationsUiState())
    val notificationsStateFlow: StateFlow<NotificationsUiState> = _notificationsState.asStateFlow()

    private val _priceSignalState = MutableStateFlow(NotificationTeamsUiState())
    val priceSignalStateFlow: StateFlow<NotificationTeamsUiState> = _priceSignalState.asStateFlow()

    private val _alertsState = MutableStateFlow(NotificationAlertPresetsUiState())
    val alertsStateFlow: StateFlow<NotificationAlertPresetsUiState> = _alertsState.asStateFlow()

    // Shared list of in-app notification bubbles, newest first.
    private val _alerts = MutableStateFlow<List<NotificationUiData>>(emptyList())
    val itemsFlow: StateFlow<List<NotificationUiData>> = _alerts.asStateFlow()

    // Ids of recently shown alerts, used to drop duplicates.
    private val recentAlertKeys = ArrayDeque<String>()

    // Auto-dismiss timers keyed by alert id, cancelled early on manual dismiss.
    private val dismissJobs = mutableMapOf<String, Job>()

    private var pollingJob: Job? = null
    private var viewModelScope: CoroutineScope? = null

    fun start(scope: CoroutineScope) {
        // A second start while collection is running is ignored, including its scope. Restarting
        // needs stop first.
        if (pollingJob?.isActive == true) return
        viewModelScope = scope
        // Both collectors are children of pollingJob, so cancelling it stops both.
        pollingJob = scope.launch {
            launch {
                observeNotificationStateUseCase.observeAll().collect { state ->
                    applyUpdate(state)
                }
            }
            launch {
                observeNotificationAlertsUseCase.observeLatest().collect(::handleAlert)
            }
        }
    }

    fun dismissAllPriceSignals() {
        // Removes every bubble whose id carries the price-signal prefix,
        // including sync-failure bubbles.
        _alerts.value.filter { it.id.startsWith("price-signal:") }.forEach { dismiss(it.id) }
    }

    fun dismiss(id: String) {
        // Cancel any pending auto-dismiss timer for this alert.
        dismissJobs.remove(id)?.cancel()
        // Removes every entry with this id, not just the first.
        _alerts.value = _alerts.value.filterNot { it.id == id }
    }

    suspend fun loadData() {
        loadNotificationDataUseCase.deleteAll()
    }

    suspend fun sendAlert(request: NotificationAlertSendRequest): LoadResult {
        _alertsState.value = _alertsState.value.copy(viewState = ViewState.Success)

        return when (val result = sendNotificationAlertUseCase.storeNotification(request)) {
            LoadResult.LoadSuccess -> {
                _alertsState.value = _alertsState.value.copy(viewState = ViewState.Loading)
                result
            }

            is LoadResult.LoadError -> {
                _alertsState.value = _alertsState.value.copy(viewState = ViewState.Error(result.message))
                result
            }
        }
    }

    suspend fun stop() {
        pollingJob?.cancel()
        // Joining before the reset below ensures no collector can write into a state flow after it
        // has been cleared.
        pollingJob?.join()
        pollingJob = null
        viewModelScope = null
        // Timers are launched in the caller's scope, not under pollingJob, so cancelling
        // pollingJob does not stop them.
        dismissJobs.values.forEach { it.cancel() }
        dismissJobs.clear()
        recentAlertKeys.clear()
        _notificationsState.value = NotificationsUiState()
        _priceSignalState.value = NotificationTeamsUiState()
        _alertsState.value = NotificationAlertPresetsUiState()
        _alerts.value = emptyList()
    }

    private fun resetState() {
        _notificationsState.value = _notificationsState.value.copy(viewState = ViewState.Success)
        _priceSignalState.value = _priceSignalState.value.copy(viewState = ViewState.Success)
        _alertsState.value = _alertsState.value.copy(viewState = ViewState.Success)
    }

    private fun applyUpdate(update: NotificationSourceState) {
        // A loading update only changes view states and keeps existing data. Any results in the
        // same update are not applied.
        if (update.isLoading) {
            resetState()
            return
        }
        // A null field leaves that section untouched. Each section is applied independently.
        update.history?.let(::applyStateResult)
        update.teams?.let(::applyPriceSignals)
        update.presets?.let(::applyAlertsResult)
    }

    private fun applyStateResult(result: TradeHistory) {
        _notificationsState.value = when (result) {
            is TradeHistory.Loaded ->
                NotificationsUiState(
                    viewState = ViewState.Loading,
                    notifications = result.items.map { it.toOrderDetails() },
                )

            is TradeHistory.Failed ->
                _notificationsState.value.copy(viewState = ViewState.Error(result.message))
        }
    }

    private fun applyPriceSignals(result: TeamList) {
        _priceSignalState.value = when (result) {
            is TeamList.Loaded -> {
                val teams = result.teams
                val eligibleTeams = teams.filter { it.isEligible }
                NotificationTeamsUiState(
                    viewState = ViewState.Loading,
                    teams = eligibleTeams.map { it.toTradeDetails() },
                    hasTeams = teams.any { it.isActive && it.userStatus == "approved" },
                    canSendAlerts = eligibleTeams.isNotEmpty(),
                )
            }

            is TeamList.Failed -> _priceSignalState.value.copy(viewState = ViewState.Error(result.message))
        }
    }

    private fun applyAlertsResult(result: PresetList) {
        _alertsState.value = when (result) {
            is PresetList.Loaded ->
                NotificationAlertPresetsUiState(
                    viewState = ViewState.Loading,
                    presets = result.presets.map { it.toPreset() },
                )

            is PresetList.Failed -> _alertsState.value.copy(viewState = ViewState.Error(result.message))
        }
    }

    private fun handleAlert(alert: NotificationItem) {
        // Skip alerts whose id was seen recently.
        val notifications = alert.toOrderDetails()
        // Only alerts from the observed source are deduplicated. Price-signal and sync-failure
        // bubbles are always added.
        if (notifications.id in recentAlertKeys) return
        recentAlertKeys.addLast(notifications.id)
        // Keeps the latest 100 ids. The 101st evicts the oldest, so an evicted id can show again.
        while (recentAlertKeys.size > MAX_DEDUP_KEYS) {
            recentAlertKeys.removeFirst()
        }
        // Newest first.
        _alerts.value = listOf(notifications) + _alerts.value
        scheduleAutoDismiss(notifications.id)
    }

    // Auto-dismisses an alert after DISMISS_DELAY_MS; a manual dismiss cancels the timer.
    private fun scheduleAutoDismiss(id: String) {
        // Scheduling an id again replaces its timer, restarting the 5 s countdown.
        dismissJobs.remove(id)?.cancel()
        // Before start or after stop there is no scope, so the bubble stays until dismissed
        // manually.
        val scope = viewModelScope ?: return
        dismissJobs[id] = scope.launch {
            delay(DISMISS_DELAY_MS)
            // dismiss does not suspend, so removing and cancelling this timer's own job inside it
            // does not stop the list update.
            dismiss(id)
        }
    }

    fun addPriceSignal(signal: PriceLevelSignal) {
        val level = signal.level
        // The prefix is stripped only when present, for example "n_abc" becomes "abc" and "abc"
        // stays "abc".
        val exchange = level.exchange.removePrefix("n_")
        val context = AppComponent.applicationContext()
        // The price drops trailing zeros and avoids exponent form, for example 1.2500 gives "1.25"
        // and 1E+3 gives "1000". A null price gives "".
        val item = NotificationUiData(
            id = "price-signal:${signal.id}",
            date = Instant.now().toString(),
            title = context.getString(ResourceIds.price_signal_title),
            description = "",
            type = "PRICE_SIGNAL",
            exchange = level.symbol,
            name = level.symbol,
            fiat = exchange,
            icon = exchangeIconId(exchange),
            side = if (level.market == "SPOT") "S" else "F",
            "",
            price = level.price?.stripTrailingZeros()?.toPlainString() ?: "",
            "",
            subtitle = context.getString(ResourceIds.price_signal_title),
            status = context.getString(ResourceIds.price_signal_label),
            "",
        )
        // Adding the same signal id twice leaves two entries with one id. A single dismiss removes
        // both, because filterNot drops every match.
        _alerts.value = listOf(item) + _alerts.value
        scheduleAutoDismiss(item.id)
    }

    fun showSyncFailure(failure: PriceLevelSynchronizationFailure) {
        val context = AppComponent.applicationContext()
        // Informational bubble for a price level that failed to synchronize.
        val item = NotificationUiData(
            id = "price-signal:failure:${failure.id}",
            date = Instant.now().toString(),
            title = context.getString(ResourceIds.price_level_sync_failure_title),
            description = "",
            type = "PRICE_LEVEL_SYNC_FAILURE",
            exchange = "",
            name = "",
            fiat = null,
            icon = null,
            side = "",
            "",
            price = "",
            "",
            subtitle = context.getString(ResourceIds.price_level_sync_failure_title),
            status = context.getString(
                ResourceIds.price_level_sync_failure_message,
                failure.level.symbol,
                ErrorMessages.errorMessage(context, failure.error),
            ),
            "",
        )
        _alerts.value = listOf(item) + _alerts.value
        scheduleAutoDismiss(item.id)
    }

    private companion object {
        const val MAX_DEDUP_KEYS = 100
        /**
         * Auto-dismiss delay of 5 seconds.
         */
        const val DISMISS_DELAY_MS = 5_000L
    }
}
