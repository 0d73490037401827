package balance

import alerts.presentation.BalanceUiData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.exchange.BalanceLoader
import app.storage.HawkPreferences
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import app.trading2.DomainMappers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Hawk key of the balance mask, shared by the balance list and the balance detail. */
const val BALANCE_HIDDEN_KEY = "balance hidden"

/**
 * The balance cards of the active connections, one per connection, oldest first. While the balance
 * is hidden every amount is masked.
 */
class BalanceViewModel(
    private val balanceLoader: BalanceLoader,
    private val preferences: HawkPreferences,
    private val analytics: AnalyticsTracker,
) : ViewModel() {

    private val cards = MutableStateFlow<List<BalanceUiData>>(emptyList())
    private var loadJob: Job? = null

    fun balances(): Flow<List<BalanceUiData>> = cards

    /** Loads the balances again and follows them live until the next refresh. */
    fun refresh() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            balanceLoader.loadBalances(this).collect { accounts ->
                cards.value = DomainMappers.toSortedGroups(accounts.toList(), !isBalanceHidden())
            }
        }
    }

    fun isBalanceHidden(): Boolean = preferences.getBooleanValue(BALANCE_HIDDEN_KEY, false)

    /**
     * Stores the mask (true hides the amounts) and shows [balances], the cards on screen, with it at
     * once; the next load keeps it.
     */
    fun setBalanceHidden(isHidden: Boolean, balances: List<BalanceUiData>) {
        if (isHidden != isBalanceHidden()) {
            preferences.putBooleanValue(BALANCE_HIDDEN_KEY, isHidden)
            analytics.logEvent(AnalyticsEvent.BALANCE_TOGGLE, emptyMap<String, String>())
        }
        cards.value = balances.map {
            it.copy(it.id, it.total, it.balance, it.displayName, it.color, it.icon, it.balanceState, !isHidden, it.connectionType)
        }
    }
}
