/*
 * Holds an editable multiplier grid for global compression settings and writes it back through the
 * saver. On creation it reads the first settings emission, keeps it in a field, and derives the UI
 * state from a copy. Until then the state is null and every edit is dropped. Edits replace text on
 * matching rows, record which row and mode changed, then rerun grid validation. Saving needs
 * loaded, savable state; it logs an analytics event, merges the grid into the stored settings,
 * saves them, and emits one event for the screen.
 */
package app.ui.compression

import alerts.presentation.EditCompressionSheetUiData
import alerts.presentation.TradingControlUiData
import app.exchange.SettingsFlowUseCase
import app.exchange.SettingsSaver
import app.tiers.applyMultiplierGrid
import app.tiers.multiplierGridFromSettings
import app.tiers.validateMultiplierGrid
import app.trading.InstrumentSettings2
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class GlobalVolumesViewModel(
    private val getGlobalCompressionSettingsUseCase: SettingsFlowUseCase,
    private val saveGlobalCompressionSettingsUseCase: SettingsSaver,
    private val analyticsManager: AnalyticsTracker,
) : ViewModel() {

    /**
     * Null means settings have not loaded yet; save() and updateState() both return early on it.
     */
    private val mutableState = MutableStateFlow<EditCompressionSheetUiData?>(null)
    /**
     * No replay buffer, so an emission made while nothing is collecting is lost.
     */
    private val mutableEvents = MutableSharedFlow<Unit>()
    /**
     * Overwritten by the loaded value; save() passes it to applyMultiplierGrid as the base to
     * merge into.
     */
    private var settings: InstrumentSettings2 = InstrumentSettings2.createDefault()

    val state: StateFlow<EditCompressionSheetUiData?> = mutableState.asStateFlow()
    val events: SharedFlow<Unit> = mutableEvents.asSharedFlow()

    init {
        loadSettings()
    }

    private fun loadSettings() {
        viewModelScope.launch {
            // Takes only the first emission, so later changes on the flow do not reach an open
            // screen.
            val loaded = getGlobalCompressionSettingsUseCase.settingsFlow().first()
            settings = loaded
            mutableState.value = InstrumentSettings2.copyDefault(loaded, 0, null, null, null, null, 0.0, null, false, false, 255, null)
                .multiplierGridFromSettings()
        }
    }

    fun selectMode(mode: TradingControlUiData.CompressionMode) {
        updateState { it.copy(selectedMode = mode) }
    }

    /**
     * Rows are matched by rowId. An unknown id leaves every row unchanged but still sets
     * lastEditedRowId and lastEditedMode.
     */
    fun updateMultiplier(rowId: String, value: String) {
        updateState { state ->
            state.copy(
                rows = state.rows.map { row ->
                    if (row.rowId == rowId) row.copy(multiplierText = value) else row
                },
                lastEditedRowId = rowId,
                lastEditedMode = TradingControlUiData.CompressionMode.MULTIPLIER,
            )
        }
    }

    fun updatePercent(rowId: String, value: String) {
        updateState { state ->
            state.copy(
                rows = state.rows.map { row ->
                    if (row.rowId == rowId) row.copy(percentText = value) else row
                },
                lastEditedRowId = rowId,
                lastEditedMode = TradingControlUiData.CompressionMode.PERCENT,
            )
        }
    }

    fun save() {
        // Returns silently if settings have not loaded or validation has marked the grid as not
        // savable.
        val current = mutableState.value ?: return
        if (!current.canSave) return
        analyticsManager.logEvent(AnalyticsEvent.GLOBAL_SETTINGS_SAVE_SCALE_TAP, emptyMap<String, String>())
        viewModelScope.launch {
            val updated = InstrumentSettings2.copyDefault(current.applyMultiplierGrid(settings), 0, null, null, null, null, 0.0, null, false, false, 255, null)
            saveGlobalCompressionSettingsUseCase.saveSettings(updated)
            // Runs only after saveSettings returns. If saving throws, no event goes out and the
            // screen stays open.
            mutableEvents.emit(Unit)
        }
    }

    // Applies the edit and re-validates the grid; ignored until settings are loaded.
    private fun updateState(transform: (EditCompressionSheetUiData) -> EditCompressionSheetUiData) {
        val current = mutableState.value ?: return
        val updated = transform(current)
        // Validation runs after every edit so canSave always reflects the latest text.
        mutableState.value = updated.validateMultiplierGrid()
    }
}
