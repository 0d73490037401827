package com.syvaria.trading.presentation.balance.detail

import alerts.presentation.BalanceDetailUiData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.exchange.BalanceLoader
import app.storage.HawkPreferences
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import app.trading2.DomainMappers
import balance.BALANCE_HIDDEN_KEY
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * The balances of one connection, futures and spot each under its subtotal. Null until the
 * connection's balance first arrives.
 */
class BalanceDetailViewModel(
    private val balanceLoader: BalanceLoader,
    private val preferences: HawkPreferences,
    private val analytics: AnalyticsTracker,
) : ViewModel() {

    private val hidden = MutableStateFlow(preferences.getBooleanValue(BALANCE_HIDDEN_KEY, false))
    private val state = MutableStateFlow<BalanceDetailUiData?>(null)
    private var loadJob: Job? = null

    val uiState: StateFlow<BalanceDetailUiData?> = state

    /** Loads the balances of connection [id] and follows them live until the next load. */
    fun load(id: String) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val account = balanceLoader.loadBalances(this)
                .mapNotNull { accounts -> accounts.firstOrNull { it.accountData.id == id } }
            combine(account, hidden) { balance, isHidden -> DomainMappers.toAccountGroup(balance, !isHidden) }
                .collect { state.value = it }
        }
    }

    /** Whether the balance is hidden. */
    fun isToggled(): Boolean = hidden.value

    fun setToggled(isHidden: Boolean) {
        // The balance list may already have stored it from this screen's result.
        if (isHidden != preferences.getBooleanValue(BALANCE_HIDDEN_KEY, false)) {
            preferences.putBooleanValue(BALANCE_HIDDEN_KEY, isHidden)
            analytics.logEvent(AnalyticsEvent.BALANCE_TOGGLE, emptyMap<String, String>())
        }
        hidden.value = isHidden
    }
}
