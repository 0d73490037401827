/*
 * Drives an edit sheet for global volume settings: on creation it reads the first settings value,
 * keeps it, and exposes an amount grid built from a copyDefault-adjusted copy as state. Edit calls
 * rewrite the state through update, which re-validates the grid each time. Save, only when the
 * state reports canSave, logs an analytics tap, applies the grid back onto the kept settings,
 * persists them, then emits a Unit event. State stays null until loading finishes, so edits made
 * before then are dropped.
 */
package app.ui.compression

import alerts.presentation.EditVolumesSheetUiData
import alerts.presentation.TradingControlUiData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.exchange.SettingsFlowProvider
import app.exchange.SettingsResetter
import app.tiers.amountGridFromSettings
import app.tiers.applyAmountGrid
import app.tiers.validateAmountGrid
import app.trading.InstrumentSettings2
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class VolumeSettingsViewModelImpl(
    private val getGlobalVolumeSettingsUseCase: SettingsFlowProvider,
    private val saveGlobalVolumeSettingsUseCase: SettingsResetter,
    private val analyticsManager: AnalyticsTracker,
) : ViewModel() {

    /**
     * Null until the first settings value arrives; save and update both return early while it is
     * null.
     */
    private val mutableState = MutableStateFlow<EditVolumesSheetUiData?>(null)
    val state: StateFlow<EditVolumesSheetUiData?> = mutableState.asStateFlow()

    // Emits once the settings have been saved
    private val mutableEvents = MutableSharedFlow<Unit>()
    val events: SharedFlow<Unit> = mutableEvents.asSharedFlow()

    /**
     * Replaced by the loaded settings; save merges the edited grid onto this copy rather than the
     * adjusted one shown in state.
     */
    private var volumeSettings: InstrumentSettings2 = InstrumentSettings2.createDefault()

    init {
        loadSettings()
    }

    private fun loadSettings() {
        viewModelScope.launch {
            getGlobalVolumeSettingsUseCase.settingsFlow().first().apply {
                volumeSettings = this
                mutableState.value = (
                    InstrumentSettings2.copyDefault(this, 0, null, null, null, null, 0.0, null, false, false, 383, null)
                ).amountGridFromSettings()
            }
        }
    }

    fun save() {
        val state = mutableState.value
        // A null state, or canSave being false or null, aborts before anything is logged or saved.
        if (state?.canSave != true) {
            return
        }

        analyticsManager.logEvent(AnalyticsEvent.GLOBAL_SETTINGS_SAVE_VOLUME_TAP, emptyMap<String, String>())

        // The event is emitted only after resetSettings returns, so listeners see it once
        // persistence is done; a throw there skips the emit.
        viewModelScope.launch {
            val updated = state.applyAmountGrid(volumeSettings)
            saveGlobalVolumeSettingsUseCase.resetSettings(
                InstrumentSettings2.copyDefault(updated, 0, null, null, null, null, 0.0, null, false, false, 383, null)
            )
            mutableEvents.emit(Unit)
        }
    }

    fun selectAmountType(type: TradingControlUiData.AmountType) {
        update { state ->
                state.copy(selectedAmountType = type)
        }
    }

    fun updateDollar(amountId: String, value: String) {
        // Only rows whose dollarId matches get the new text, and the id and type of this edit are
        // recorded alongside.
        update { state ->
            state.copy(
                rows = state.rows.map { row ->
                    if (row.dollarId == amountId) row.copy(dollarText = value) else row
                },
                lastEditedAmountId = amountId,
                lastEditedAmountType = TradingControlUiData.AmountType.DOLLARS,
            )
        }
    }

    fun updateLot(amountId: String, value: String) {
        update { state ->
            state.copy(
                rows = state.rows.map { row ->
                    if (row.lotId == amountId) row.copy(lotText = value) else row
                },
                lastEditedAmountId = amountId,
                lastEditedAmountType = TradingControlUiData.AmountType.LOT_SIZE,
            )
        }
    }

    private fun update(change: (EditVolumesSheetUiData) -> EditVolumesSheetUiData) {
        val state = mutableState.value ?: return

        // Validation runs after every change, so the stored state is always the validated form of
        // the latest edit.
        mutableState.value = change(state).validateAmountGrid()
    }
}
