/*
 * Runs a multi-step "add alert" sheet whose steps (History, TeamSelection, PresetSelection) live
 * in stepState, while presetState holds the team ids chosen as recipients. Alert presets from the
 * NotificationViewModel are combined with the current recipient, passed through
 * withHardcodedSources and applySourceFilter, and republished as alertStateFlow. Team-state
 * callbacks either skip team selection when there is a single source or fall back to History when
 * alerts cannot be sent. submit reads the stored team ids, builds a send request and launches at
 * most one send at a time. On success it returns to History and clears the recipient.
 */
package app.alerts.add

import alerts.presentation.NotificationAlertContextUiData
import alerts.presentation.NotificationAlertPresetUiData
import alerts.presentation.NotificationAlertPresetsUiState
import alerts.presentation.NotificationPresetRecipientUiData
import alerts.presentation.NotificationSheetStep
import alerts.presentation.NotificationSheetUiData
import alerts.presentation.NotificationTeamUiData
import alerts.presentation.NotificationTeamsUiState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.trading.LoadResult
import app.trading.NotificationAlertSendRequest
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import com.core.presentation.ViewState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import session.SessionManager
import session.SessionState
import java.util.Locale
import java.util.UUID

class AlertAddViewModel(
    private val session: SessionManager,
    private val notificationsStateHolder: NotificationViewModel,
    private val analyticsManager: AnalyticsTracker
) : ViewModel() {

    /**
     * Keeps the in-flight send so launchSubmit can ignore repeated taps while it is still active.
     */
    private var submitJob: Job? = null

    private val alertState = MutableStateFlow(NotificationAlertPresetsUiState(ViewState.Empty.INSTANCE, emptyList<NotificationAlertPresetUiData>()))
    val alertStateFlow = alertState.asStateFlow()

    /**
     * Recipient state has team ids, a single selected id (null after confirming several teams) and
     * a flag that only onTeamsConfirmed sets to true. The empty value means no recipient, which
     * turns submit into a no-op.
     */
    private val presetState = MutableStateFlow(NotificationPresetRecipientUiData(emptyList<String>(), null, false))

    private val stepState = MutableStateFlow(NotificationSheetUiData(NotificationSheetStep.History))
    val stepFlow = stepState.asStateFlow()

    /**
     * True while the session's lockedState is SignedOut. It is seeded from isSignedIn so a value
     * exists before the first mapped emission.
     */
    val teamsFlow = session.lockedState.map { it is SessionState.SignedOut }.stateIn(viewModelScope, SharingStarted.Eagerly, !session.isSignedIn)
    val notificationsFlow = notificationsStateHolder.notificationsStateFlow
    val notificationsStateFlow = notificationsStateHolder.priceSignalStateFlow


    /**
     * collectLatest re-filters the presets whenever either the alerts state or the recipient
     * changes, so selecting a team immediately narrows alertStateFlow.
     */
    init {
        viewModelScope.launch {
            notificationsStateHolder.alertsStateFlow
                .combine(presetState) { alertsState, recipient ->
                    alertsState.withHardcodedSources().applySourceFilter(recipient)
                }
                .collectLatest(alertState::emit)
        }
    }

    private fun launchSubmit(request: NotificationAlertSendRequest, onSuccess: () -> Unit) {
        if (submitJob?.isActive == true) return

        // Launched in the session's scope rather than viewModelScope. If that scope is null,
        // nothing is sent and submitJob becomes null, so a later tap can try again.
        submitJob = session.scope?.launch {
            if (!session.isSignedIn) return@launch
            val outcome = notificationsStateHolder.sendAlert(request)
            // Only an exact LoadSuccess navigates and calls onSuccess. Any other outcome leaves
            // the step and the recipient untouched.
            if (outcome == LoadResult.LoadSuccess.INSTANCE) {
                goToHistory()
                onSuccess()
            }
        }
    }

    private fun createAlert(teamIds: List<String>, preset: NotificationAlertPresetUiData, alertContext: NotificationAlertContextUiData, onSuccess: () -> Unit) {
        val request = NotificationAlertSendRequest(
            UUID.randomUUID().toString().uppercase(Locale.US),

            teamIds,
            preset.presetId,
            preset.type,

            alertContext.symbol,
            alertContext.exchange,
            alertContext.section
        )
        launchSubmit(request, onSuccess)
    }

    private fun setStep(step: NotificationSheetStep) {
        stepState.value = stepState.value.copy(step)
    }

    private fun clearPresets() {
        presetState.value = NotificationPresetRecipientUiData(emptyList<String>(), null, false)
    }

    private fun goToHistory() {
        setStep(NotificationSheetStep.History)
        clearPresets()
    }

    fun onTeamsStateChanged(teamsState: NotificationTeamsUiState) {
        if (!teamsState.canSendAlerts) {
            if (stepState.value.step != NotificationSheetStep.History) {
                goToHistory()
            }
            return
        }

        // Auto-selects the only team, but only while the team step is showing. first() needs the
        // teams list to hold at least one entry.
        if (stepState.value.step == NotificationSheetStep.TeamSelection && teamsState.isSingleSource) {
            selectTeam(teamsState.teams.first())
        }
    }


    fun refreshTeams(): Job? = session.scope?.launch {
        if (session.isSignedIn) {
            notificationsStateHolder.loadData()
        }
    }

    fun onInitialAddTap() {
        analyticsManager.logEvent(AnalyticsEvent.ALERT_ADD_TAP_INITIAL, emptyMap<String, String>())
    }

    fun onPresetTap() {
        analyticsManager.logEvent(AnalyticsEvent.ALERT_ADD_TAP_PRESET, emptyMap<String, String>())
    }

    fun onBackPressed(teamsState: NotificationTeamsUiState) {
        // From PresetSelection with a single source, the team step was skipped, so back goes
        // straight to History instead of TeamSelection.
        val target = when (stepState.value.step) {
            NotificationSheetStep.History -> NotificationSheetStep.History
            NotificationSheetStep.TeamSelection -> NotificationSheetStep.History

            NotificationSheetStep.PresetSelection ->
                if (teamsState.isSingleSource) NotificationSheetStep.History else NotificationSheetStep.TeamSelection
        }
        setStep(target)
    }

    fun onTeamTap() {
        analyticsManager.logEvent(AnalyticsEvent.ALERT_ADD_TAP_TEAM, emptyMap<String, String>())
    }

    /**
     * Decides the first step after teams load: History when sending is not allowed, presets for a
     * lone team, otherwise team selection with a cleared recipient.
     */
    fun onTeamsLoaded(teamsState: NotificationTeamsUiState) {
        if (!teamsState.canSendAlerts) {
            goToHistory()
            return
        }
        if (teamsState.isSingleSource) {
            selectTeam(teamsState.teams.first())
        } else {
            clearPresets()
            setStep(NotificationSheetStep.TeamSelection)
        }
    }

    fun onTeamsConfirmed(teamsState: NotificationTeamsUiState) {
        // Confirming sends to every listed team, e.g. teams a and b give teamIds [a, b] with no
        // single selected id.
        presetState.value = NotificationPresetRecipientUiData(teamsState.teams.map { it.id }, null, true)
        setStep(NotificationSheetStep.PresetSelection)
    }

    fun selectTeam(team: NotificationTeamUiData) {
        presetState.value = NotificationPresetRecipientUiData(listOf(team.id), team.id, false)
        setStep(NotificationSheetStep.PresetSelection)
    }

    /**
     * Uses the team ids stored by selectTeam or onTeamsConfirmed. With none stored, the tap is
     * silently dropped and no analytics or request is produced.
     */
    fun submit(preset: NotificationAlertPresetUiData, alertContext: NotificationAlertContextUiData, onSuccess: () -> Unit) {
        val teamIds = presetState.value.teamIds
        if (teamIds.isEmpty()) {
            return
        }

        createAlert(teamIds, preset, alertContext, onSuccess)
    }
}
