/*
 * Keeps the price-levels screen in one StateFlow: the repository's levels sorted, the chosen tab,
 * a multi-selection, a loading flag and at most one running mutation. Each mutation goes through
 * runExclusive. It checks access with canUseLevels, records the operation so other actions back
 * off, stores any failure in operationError and then calls syncLevels to refresh limits. The
 * secondary constructor builds the primary constructor's plain functions from preferences, session
 * and account keys. Editing one level goes through an OrderEventLogger from makeEditor, exposed in
 * editor until resetPending clears it.
 */
package app.levels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.exchange.ExpiredKeyFeed
import app.exchange.OpenOrdersFetcher
import app.storage.HawkPreferences
import app.storage.PreferenceKey
import app.trading.ExchangeKeys
import app.trading.MarketType
import app.trading.PriceLevelSyncState
import app.trading.ConnectionType
import app.trading.access.hasSyvariaExchange
import com.domain.model.clean.PriceLevel
import com.domain.repository.PriceLevelsException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import session.SessionManager
import trading.api.ErrorReason
import trading.api.PriceLevelClient
import trading.api.StateHolder

// Центр доменных действий
class LevelsViewModel(
    private val repository: PriceLevelClient,
    private val limits: StateHolder,
    private val readColor: (Boolean) -> String,
    private val makeEditor: (PriceLevel) -> OrderEventLogger,
    private val readTab: () -> PriceLevelsTab,
    private val writeTab: (PriceLevelsTab) -> Unit,
    val lastSignalHasPush: () -> Boolean,
    private val canUseLevels: suspend () -> Boolean
) : ViewModel() {
    /**
     * The tab is read from readTab only once, at construction; selectStoredTab re-reads it later.
     */
    private val _s = MutableStateFlow(PriceLevelsState(selectedTab = readTab()))
    val state: StateFlow<PriceLevelsState> = _s.asStateFlow()
    /**
     * Holds the editor opened by selectLevel; null means no editor is open.
     */
    private val _sel = MutableStateFlow<OrderEventLogger?>(null)
    val editor: StateFlow<OrderEventLogger?> = _sel.asStateFlow()
    val connectionFlow: StateFlow<PriceLevelSyncState> = repository.latestState
    val limitsState = limits.state

    constructor(
        repository: PriceLevelClient,
        limits: StateHolder,
        preferences: HawkPreferences,
        getTickSize: OpenOrdersFetcher,
        session: SessionManager,
        accounts: ExpiredKeyFeed
    ) : this(
        repository = repository,
        limits = limits,
        readColor = { signal -> preferences.getString(
            if (signal) PreferenceKey.CHART_SIGNAL_COLOR
            else PreferenceKey.CHART_LEVEL_COLOR,
            if (signal) "#FFFF9F0A"
            else "#FF73737C"
        ) },
        makeEditor = { level ->
            OrderEventLogger(
                level,
                {
                    // Matches the level's exchange string against each ConnectionType's
                    // ExchangeKeys key. An unknown string fails the tick-size lookup with
                    // UNAVAILABLE instead of returning null.
                    val exchange = ConnectionType.entries.firstOrNull { ExchangeKeys.toKey(it) == level.exchange }
                        ?: throw PriceLevelsException(ErrorReason.UNAVAILABLE)
                    // The market must equal an enum name exactly, including case.
                    val market = MarketType.entries.firstOrNull { it.name == level.market }
                        ?: throw PriceLevelsException(ErrorReason.UNAVAILABLE)
                    // The fetched value is cast to Double?, so a null result passes through as
                    // null.
                    getTickSize.fetchOpenOrders(level.symbol, exchange, market) as Double?
                },
                { price, isSignal, color, noPush, lineStyle ->
                    if (!session.isSignedIn) throw PriceLevelsException(ErrorReason.UNAVAILABLE)
                    // Saving repeats the two checks that canUseLevels makes: the user must be
                    // signed in and the first emitted key set must satisfy hasSyvariaExchange.
                    if (!accounts.observeKeys().first().hasSyvariaExchange()) {
                        throw PriceLevelsException(ErrorReason.UNAVAILABLE)
                    }
                    // The update runs before any preference is written, so a failed update leaves
                    // the stored defaults unchanged.
                    repository.updatePriceLevel(level.id, price, isSignal, color, noPush, lineStyle)
                    // Запоминаем выбранные настройки как значения по умолчанию
                    preferences.putString(
                        if (isSignal) PreferenceKey.CHART_SIGNAL_COLOR
                        else PreferenceKey.CHART_LEVEL_COLOR,
                        color
                    )
                    // The push flag is stored inverted. Saving a signal with noPush = false stores
                    // true, which lastSignalHasPush then reads back.
                    if (isSignal) {
                        preferences.putBoolean(PreferenceKey.CHART_SIGNAL_HAS_PUSH, !noPush)
                    }
                    // A line style is remembered only for non-signal levels, and only when one was
                    // given.
                    if (!isSignal && lineStyle != null) {
                        preferences.putString(PreferenceKey.CHART_LEVEL_LINE_STYLE, lineStyle.name)
                    }
                }
            )
        },
        readTab = { PriceLevelsTab.entries
            .firstOrNull { tab -> tab.name == preferences.getString(PreferenceKey.PRICE_LEVELS_TAB, "") }
            ?: PriceLevelsTab.ACTIVE },
        writeTab = { tab -> preferences.putString(PreferenceKey.PRICE_LEVELS_TAB, tab.name) },
        lastSignalHasPush = { preferences.getBoolean(PreferenceKey.CHART_SIGNAL_HAS_PUSH) },
        canUseLevels = {
            session.isSignedIn &&
                accounts.observeKeys().first().hasSyvariaExchange()
        }
    ) {
        // Only the secondary constructor registers the scope with the session.
        session.registerViewModel(viewModelScope)
    }

    /**
     * Kept so that observeLevels can tell whether a collection is already running.
     */
    private var observeJob: Job? = null

    /** Follows the repository's levels into the state; a second call while it runs does nothing. */
    fun observeLevels() {
        if (observeJob?.isActive == true) return
        observeJob = viewModelScope.launch {
            repository.getPriceLevelsState().collect { raw ->
                val levels = raw.sortedWith(compareBy({ it.symbol }, { it.exchange }, { it.market }, { it.id }))
                _s.update { state ->
                    val updated = state.copy(levels = levels)
                    // Оставляем выделенными только уровни, которые ещё есть на вкладке
                    updated.copy(selectedIds = state.selectedIds.intersect(updated.levelsForTab().map { it.id }.toSet()))
                }
            }
        }
    }

    /**
     * Starts a mutation only when none is running. Any other call made meanwhile returns silently,
     * with no error recorded.
     */
    private fun runExclusive(operation: LevelOperation, block: suspend () -> Unit) {
        if (_s.value.operation != null) return
        _s.update { current -> current.copy(operation = operation, operationError = null) }
        // UNDISPATCHED runs the body in the caller until its first suspension, so the access check
        // starts right away.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                if (!canUseLevels()) throw PriceLevelsException(ErrorReason.UNAVAILABLE)
                block()
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (e: Exception) {
                _s.update { current -> current.copy(operationError = e) }
            } finally {
                _s.update { current -> current.copy(operation = null) }
            }
            // Runs after both success and failure, but is not reached when the coroutine is
            // cancelled.
            syncLevels()
        }
    }

    fun colorFor(signal: Boolean): String = readColor(signal)

    fun loadLevels() {
        // A load is refused while one is already running or while a mutation holds the state.
        if (_s.value.isLoading || _s.value.operation != null) return
        _s.update { current -> current.copy(isLoading = true, loadError = null) }
        viewModelScope.launch {
            try {
                // Without access no refresh happens and no error is set, but isLoading is still
                // reset.
                if (canUseLevels()) repository.refreshPriceLevels()
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (e: Exception) {
                _s.update { current -> current.copy(loadError = e) }
            } finally {
                _s.update { current -> current.copy(isLoading = false) }
            }
            syncLevels()
        }
    }

    suspend fun syncLevels() {
        // Limits are refreshed only while the connection reports available and access is allowed;
        // otherwise the call just returns.
        if (!connectionFlow.value.isAvailable) return
        if (!canUseLevels()) return
        try {
            limits.refreshState()
        } catch (cancelled: CancellationException) {
            // Only cancellation propagates; any other failure of refreshState is swallowed.
            throw cancelled
        } catch (e: Exception) {
            // ошибки обновления лимитов не показываются
        }
    }

    fun selectStoredTab() {
        // changeTab ignores the stored tab if it is already selected.
        changeTab(readTab())
    }

    fun selectAllLevels() {
        if (!_s.value.selectionMode || _s.value.operation != null) return
        // Selects every level on the current tab, replacing the previous selection.
        _s.update { current -> current.copy(selectedIds = current.levelsForTab().map { it.id }.toSet()) }
    }

    fun changeTab(tab: PriceLevelsTab) {
        if (_s.value.operation != null || _s.value.selectedTab == tab) return
        // Switching tabs leaves selection mode and clears the selection, and writeTab then stores
        // the new tab.
        _s.update { current -> current.copy(selectedTab = tab, selectionMode = false, selectedIds = emptySet()) }
        writeTab(tab)
    }

    fun toggleSelection(level: PriceLevel) {
        if (!_s.value.selectionMode || _s.value.operation != null) return
        val source = _s.value.levelsForTab()
        // Levels that are not on the current tab cannot be toggled.
        if (source.none { existing -> existing.id == level.id }) return
        _s.update { current ->
            current.copy(selectedIds = current.selectedIds.let { selected -> if (selected.contains(level.id)) selected - level.id else selected + level.id })
        }
    }

    fun clearOperationError() {
        _s.update { current -> current.copy(operationError = null) }
    }

    fun deleteLevel(level: PriceLevel) {
        // Single-level actions are blocked while selection mode is on.
        if (_s.value.selectionMode) return
        runExclusive(LevelOperation.Item(level.id)) { repository.deletePriceLevel(level.id) }
    }

    /** Marks one level as fired, which moves a one-shot signal to History. */
    fun markLevelConsumed(level: PriceLevel) {
        if (_s.value.selectionMode) return
        runExclusive(LevelOperation.Item(level.id)) { repository.setPriceLevelActive(level.id, false) }
    }

    fun removeHistoryLevels() {
        if (_s.value.selectedTab != PriceLevelsTab.HISTORY || _s.value.selectionMode) return
        // The ids are captured before launch, so levels that reach History later are not deleted.
        val ids = _s.value.levelsForTab().map { it.id }
        if (ids.isEmpty()) return
        runExclusive(LevelOperation.ClearHistory) {
            ids.forEach { id ->
                coroutineContext.ensureActive()
                repository.deletePriceLevel(id)
            }
        }
    }

    fun removeSelectedLevels() {
        if (!_s.value.selectionMode || _s.value.selectedIds.isEmpty()) return
        // Keeps the selected ids in the tab's sorted order and drops any that are no longer on the
        // tab.
        val ids = _s.value.levelsForTab().filter { _s.value.selectedIds.contains(it.id) }.map { it.id }
        runExclusive(LevelOperation.DeleteSelected) {
            ids.forEach { id ->
                coroutineContext.ensureActive()
                repository.deletePriceLevel(id)
                // Each deleted id leaves the selection at once. If a delete fails, selection mode
                // stays on with only the remaining ids.
                _s.update { current -> current.copy(selectedIds = current.selectedIds - id) }
            }
            // Selection mode ends here only after every delete has succeeded.
            _s.update { current -> current.copy(selectionMode = false, selectedIds = emptySet()) }
        }
    }

    fun resetPending() {
        // Closes the editor, then reloads; loadLevels does nothing if a load or an operation is
        // already running.
        _sel.value = null
        loadLevels()
    }

    fun selectLevel(level: PriceLevel) {
        // Consumed levels cannot be opened in the editor.
        if (_s.value.operation != null || _s.value.selectionMode || level.isConsumed) return
        _sel.value = makeEditor(level)
    }

    fun markLevelSelected(level: PriceLevel) {
        if (_s.value.operation != null) return
        val source = _s.value.levelsForTab()
        if (source.none { existing -> existing.id == level.id }) return
        // Turns selection mode on with only this level selected, discarding any earlier selection.
        _s.update { current -> current.copy(selectionMode = true, selectedIds = setOf(level.id)) }
    }

    fun exitSelectionMode() {
        // Selection mode cannot be left while an operation runs.
        if (_s.value.operation != null) return
        _s.update { current -> current.copy(selectionMode = false, selectedIds = emptySet()) }
    }
}
