package prices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.NotificationApi
import app.exchange.SnapshotFetcher
import com.domain.repository.PriceLevelsException
import com.syvaria.model.response.NotificationResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import trading.api.ErrorReason

/**
 * The team alerts tab of the price levels screen: the alerts the user's teams sent, newest first,
 * read from the backend (each team's alert history).
 */
class PricesViewModel(
    private val api: NotificationApi,
    private val userData: SnapshotFetcher,
) : ViewModel() {
    private val _state = MutableStateFlow(TeamAlertsState())
    val state: StateFlow<TeamAlertsState> = _state.asStateFlow()

    /** Loads the history again; a call while a load runs does nothing. */
    fun load() {
        if (_state.value.isLoading) return
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                val user = userData.fetchSnapshot() ?: throw PriceLevelsException(ErrorReason.UNAVAILABLE)
                val key = Pair(user.apiKey, user.secretKey)
                val alerts = api.getTeams(key).flatMap { team ->
                    api.getAlertHistory(key, team.teamUuid).map { TeamAlert(team.title, it) }
                }.sortedByDescending { it.alert.date }
                _state.update { TeamAlertsState(alerts = alerts, loaded = true) }
            } catch (cancelled: CancellationException) {
                _state.update { it.copy(isLoading = false) }
                throw cancelled
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, error = e) }
            }
        }
    }
}

/** One alert of the history, with the title of the team that sent it. */
data class TeamAlert(val teamTitle: String, val alert: NotificationResponse)

data class TeamAlertsState(
    val alerts: List<TeamAlert> = emptyList(),
    val isLoading: Boolean = false,
    val error: Exception? = null,
    val loaded: Boolean = false,
)
