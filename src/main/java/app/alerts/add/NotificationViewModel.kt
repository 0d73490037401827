/*
 * Turns several notification streams into observable screen state and manages a list of
 * short-lived alert bubbles. start launches two collectors in the caller's scope: one routes
 * NotificationSourceState updates through applyUpdate into the history, team and preset flows, the
 * other routes incoming items through handleAlert into the bubble list. handleAlert,
 * addPriceSignal and showSyncFailure put bubbles at the front of the list, and each bubble gets an
 * auto-dismiss timer launched in the scope saved by start. stop cancels collectors and timers and
 * resets every flow to its initial value, so start can run again afterwards.
 */
package app.alerts.add

import alerts.presentation.NotificationAlertPresetUiData
import alerts.presentation.NotificationAlertPresetsUiState
import alerts.presentation.NotificationTeamUiData
import alerts.presentation.NotificationTeamsUiState
import alerts.presentation.NotificationUiData
import alerts.presentation.NotificationsUiState
import app.base.AppComponent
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
    /**
     * Each section flow starts as Empty with no items; consumers only see read-only views, so
     * every change goes through this class.
     */
    private val _notificationsState = MutableStateFlow(NotificationsUiState(ViewState.Empty.INSTANCE, emptyList<NotificationUiData>()))
    val notificationsStateFlow: StateFlow<NotificationsUiState> = _notificationsState.asStateFlow()

    private val _priceSignalState = MutableStateFlow(NotificationTeamsUiState(ViewState.Empty.INSTANCE, emptyList<NotificationTeamUiData>(), false, false))
    val priceSignalStateFlow: StateFlow<NotificationTeamsUiState> = _priceSignalState.asStateFlow()

    private val _alertsState = MutableStateFlow(NotificationAlertPresetsUiState(ViewState.Empty.INSTANCE, emptyList<NotificationAlertPresetUiData>()))
    val alertsStateFlow: StateFlow<NotificationAlertPresetsUiState> = _alertsState.asStateFlow()

    // Shared list of in-app notification bubbles, newest first.
    private val _alerts = MutableStateFlow<List<NotificationUiData>>(emptyList())
    /**
     * Collectors see a new list on every add or remove, because each change assigns a fresh list
     * instead of mutating one in place.
     */
    val itemsFlow: StateFlow<List<NotificationUiData>> = _alerts.asStateFlow()

    // Ids of recently shown alerts, used to drop duplicates.
    private val recentAlertKeys = ArrayDeque<String>()

    // Auto-dismiss timers keyed by alert id, cancelled early on manual dismiss.
    private val dismissJobs = mutableMapOf<String, Job>()

    /**
     * pollingJob is the parent of both collectors, so cancelling it stops both; viewModelScope is
     * kept separately because the dismiss timers are launched directly in it, not under
     * pollingJob.
     */
    private var pollingJob: Job? = null
    private var viewModelScope: CoroutineScope? = null

    fun start(scope: CoroutineScope) {
        // Calling start again while collectors are still running does nothing, so they are never
        // duplicated.
        if (pollingJob?.isActive == true) return
        viewModelScope = scope
        pollingJob = scope.launch {
            launch {
                // Each update is applied in arrival order; a loading update switches all three
                // sections to Loading at once.
                observeNotificationStateUseCase.observeAll().collect { state ->
                    applyUpdate(state)
                }
            }
            launch {
                // Alerts are collected concurrently with state updates, as a sibling child of
                // pollingJob.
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
        // Removes every entry with this id; an unknown id leaves the list as it is.
        _alerts.value = _alerts.value.filterNot { it.id == id }
    }

    suspend fun loadData() {
        // Calls deleteAll on the injected cleaner and nothing else; no UI state is changed here.
        loadNotificationDataUseCase.deleteAll()
    }

    suspend fun sendAlert(request: NotificationAlertSendRequest): LoadResult {
        // The presets are kept while loading so the list stays visible during the send.
        _alertsState.value = _alertsState.value.copy(ViewState.Loading.INSTANCE, _alertsState.value.presets)

        // Only LoadError is treated as failure; any other result is reported as Success, and the
        // result is always returned unchanged to the caller.
        return when (val result = sendNotificationAlertUseCase.storeNotification(request)) {
            is LoadResult.LoadError -> {
                _alertsState.value = _alertsState.value.copy(ViewState.Error(result.message), _alertsState.value.presets)
                result
            }

            else -> {
                _alertsState.value = _alertsState.value.copy(ViewState.Success.INSTANCE, _alertsState.value.presets)
                result
            }
        }
    }

    suspend fun stop() {
        // join after cancel waits for both collectors to stop, so a late update cannot overwrite
        // the state reset below.
        pollingJob?.cancel()
        pollingJob?.join()
        pollingJob = null
        viewModelScope = null
        // Timers are children of the saved scope, not of pollingJob, so they must be cancelled
        // here on their own.
        dismissJobs.values.forEach { it.cancel() }
        dismissJobs.clear()
        recentAlertKeys.clear()
        _notificationsState.value = NotificationsUiState(ViewState.Empty.INSTANCE, emptyList<NotificationUiData>())
        _priceSignalState.value = NotificationTeamsUiState(ViewState.Empty.INSTANCE, emptyList<NotificationTeamUiData>(), false, false)
        _alertsState.value = NotificationAlertPresetsUiState(ViewState.Empty.INSTANCE, emptyList<NotificationAlertPresetUiData>())
        _alerts.value = emptyList()
    }

    private fun resetState() {
        // Only the ViewState changes; existing items stay on screen while new data loads.
        _notificationsState.value = _notificationsState.value.let { it.copy(ViewState.Loading.INSTANCE, it.notifications) }
        _priceSignalState.value = _priceSignalState.value.let { it.copy(ViewState.Loading.INSTANCE, it.teams, it.isHasTeams, it.canSendAlerts) }
        _alertsState.value = _alertsState.value.let { it.copy(ViewState.Loading.INSTANCE, it.presets) }
    }

    private fun applyUpdate(update: NotificationSourceState) {
        // A loading update carries no data to apply, so the history, teams and presets fields are
        // ignored.
        if (update.isLoading) {
            resetState()
            return
        }
        // A null section leaves its flow untouched, so one update can refresh any subset of the
        // three sections.
        update.history?.let(::applyStateResult)
        update.teams?.let(::applyPriceSignals)
        update.presets?.let(::applyAlertsResult)
    }

    private fun applyStateResult(result: TradeHistory) {
        _notificationsState.value = when (result) {
            is TradeHistory.Loaded ->
                NotificationsUiState(
                    ViewState.Success.INSTANCE,
                    result.items.map { it.toOrderDetails() },
                )

            is TradeHistory.Failed ->
                _notificationsState.value.let { it.copy(ViewState.Error(result.message), it.notifications) }

            // Empty keeps the whole previous state, including a Loading ViewState set by
            // resetState.
            TradeHistory.Empty -> _notificationsState.value
        }
    }

    private fun applyPriceSignals(result: TeamList) {
        _priceSignalState.value = when (result) {
            is TeamList.Loaded -> {
                // Only eligible teams are listed, but the third value looks at all teams: with
                // teams A (eligible, inactive) and B (not eligible, active, approved), the list
                // holds A, the third value is true because of B, and the fourth is true because A
                // is eligible.
                val teams = result.items
                val eligibleTeams = teams.filter { it.isEligible }
                NotificationTeamsUiState(
                    ViewState.Success.INSTANCE,
                    eligibleTeams.map { it.toTradeDetails() },
                    teams.any { it.isActive && it.userStatus == "approved" },
                    eligibleTeams.isNotEmpty(),
                )
            }

            is TeamList.Failed -> _priceSignalState.value.let { it.copy(ViewState.Error(result.message), it.teams, it.isHasTeams, it.canSendAlerts) }

            // As with history, Empty keeps the previous team state unchanged.
            TeamList.Empty -> _priceSignalState.value
        }
    }

    private fun applyAlertsResult(result: PresetList) {
        _alertsState.value = when (result) {
            is PresetList.Loaded ->
                NotificationAlertPresetsUiState(
                    ViewState.Success.INSTANCE,
                    result.items.map { it.toPreset() },
                )

            is PresetList.Failed -> _alertsState.value.let { it.copy(ViewState.Error(result.message), it.presets) }

            // As with history, Empty keeps the previous preset state unchanged.
            PresetList.Empty -> _alertsState.value
        }
    }

    private fun handleAlert(alert: NotificationItem) {
        // Skip alerts whose id was seen recently.
        val notifications = alert.toOrderDetails()
        // The dedup window holds the last 100 ids: once a 101st distinct id arrives, the oldest is
        // evicted and can be shown again.
        if (notifications.id in recentAlertKeys) return
        recentAlertKeys.addLast(notifications.id)
        while (recentAlertKeys.size > MAX_DEDUP_KEYS) {
            recentAlertKeys.removeFirst()
        }
        // Newest first.
        _alerts.value = listOf(notifications) + _alerts.value
        // If start has not run, no scope is saved, so the bubble gets no timer and stays until
        // dismissed manually.
        scheduleAutoDismiss(notifications.id)
    }

    // Auto-dismisses an alert after DISMISS_DELAY_MS; a manual dismiss cancels the timer.
    private fun scheduleAutoDismiss(id: String) {
        // Rescheduling an id cancels its earlier timer, so only the latest timer fires.
        dismissJobs.remove(id)?.cancel()
        val scope = viewModelScope ?: return
        dismissJobs[id] = scope.launch {
            delay(DISMISS_DELAY_MS)
            // The timer is removed from dismissJobs by dismiss itself, since dismiss clears the
            // map entry before filtering.
            dismiss(id)
        }
    }

    /**
     * Price signals skip the dedup window, and their ids start with "price-signal:", so
     * dismissAllPriceSignals also removes them.
     */
    fun addPriceSignal(signal: PriceLevelSignal) {
        val level = signal.level
        // For example, "n_xyz" becomes "xyz"; names without the prefix are kept as they are.
        val exchange = level.exchange.removePrefix("n_")
        val context = AppComponent.instance
        // Fields are positional: the market becomes "S" for "SPOT" and "F" for any other value,
        // and the price drops trailing zeros in plain notation, so 12.500 gives "12.5" and a null
        // price gives an empty string.
        val item = NotificationUiData(
            "price-signal:${signal.id}",
            Instant.now().toString(),
            context.getString(ResourceIds.price_signal_title),
            "",
            "PRICE_SIGNAL",
            level.symbol,
            level.symbol,
            exchange,
            exchangeIconId(exchange),
            if (level.market == "SPOT") "S" else "F",
            "",
            level.price?.stripTrailingZeros()?.toPlainString() ?: "",
            "",
            context.getString(ResourceIds.price_signal_title),
            context.getString(ResourceIds.price_signal_label),
            "",
        )
        _alerts.value = listOf(item) + _alerts.value
        scheduleAutoDismiss(item.id)
    }

    fun showSyncFailure(failure: PriceLevelSynchronizationFailure) {
        // The bubble has no symbol, exchange or icon; the symbol and the error text appear only in
        // the formatted message.
        val context = AppComponent.instance
        // Informational bubble for a price level that failed to synchronize.
        val item = NotificationUiData(
            "price-signal:failure:${failure.id}",
            Instant.now().toString(),
            context.getString(ResourceIds.price_level_sync_failure_title),
            "",
            "PRICE_LEVEL_SYNC_FAILURE",
            "",
            "",
            null,
            null,
            "",
            "",
            "",
            "",
            context.getString(ResourceIds.price_level_sync_failure_title),
            context.getString(
                ResourceIds.price_level_sync_failure_message,
                failure.level.symbol,
                ErrorMessages.errorMessage(context, failure.error, ResourceIds.DEFAULT_ERROR),
            ),
            "",
        )
        _alerts.value = listOf(item) + _alerts.value
        // Failure bubbles use the same auto-dismiss timer as price signals.
        scheduleAutoDismiss(item.id)
    }

    private companion object {
        /**
         * MAX_DEDUP_KEYS caps recentAlertKeys; DISMISS_DELAY_MS is how long a bubble stays before
         * its timer calls dismiss.
         */
        const val MAX_DEDUP_KEYS = 100
        const val DISMISS_DELAY_MS = 5_000L
    }
}
