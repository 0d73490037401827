package app.ui.orderbook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.exchange.ExpiredApiKeyStore
import app.exchange.AccountSyncUseCase
import app.exchange.AccountsUseCase
import app.exchange.ApiKeyMonitor
import app.tiers.ExchangeMappers
import app.trading.AccountData2
import app.trading.ActivationState
import app.trading.ConnectionType
import app.trading.Exchange
import app.trading.MarketCategory
import app.trading.MarketType
import app.trading.PriceLevelInstrument
import app.trading2.DomainMappers
import app.trading2.MarketFilters
import com.domain.model.clean.PriceLevel
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import session.SessionManager
import java.util.UUID
import java.util.concurrent.CancellationException

class AccountViewModel(
    private val getAccounts: AccountsUseCase,
    private val saveAccount: AccountSyncUseCase,
    private val session: SessionManager,
    private val expiredKeys: ExpiredApiKeyStore,
    private val checkExpiration: ApiKeyMonitor,
) : ViewModel() {
    private val uiState = MutableStateFlow<AccountStep?>(null)
    val uiStateFlow: kotlinx.coroutines.flow.StateFlow<AccountStep?> = uiState.asStateFlow()

    private val eventFlow = MutableSharedFlow<Unit>()
    val events: SharedFlow<Unit> = eventFlow.asSharedFlow()

    private var pendingSelection: SelectionState? = null
    private var pendingJob: Job? = null

    init {
        session.registerViewModel(viewModelScope)
    }

    /**
     * A selection counts as current only while it is still the exact pendingSelection instance and
     * the session generation has not moved since it was created, so any newer selectSymbol or
     * clearSelection, or a generation change, makes older coroutines drop their results.
     */
    private fun SelectionState.isCurrent() =
        pendingSelection === this && timestamp == session.generation

    /**
     * Builds a route with no account id, used when the session is locked or no account supports
     * the exchange.
     */
    private fun SelectionState.toOpenTrading() = AccountStep.OpenTrading(
        requestId,
        TradingDashboardRoute(
            exchange,
            symbol,
            market,
            null
        )
    )

    /**
     * The flag is true when at least one of the given accounts has a stored status whose
     * isInvalidFlag() is true; accounts with no stored status do not count.
     */
    private fun SelectionState.toCredentialsUnavailable(accounts: List<AccountData2>): AccountStep.CredentialsUnavailable {
        val result = AccountStep.CredentialsUnavailable(
            requestId,
            accounts.any {
                expiredKeys.getAccountStatus(it.id)?.isInvalidFlag() == true
            })
        return result
    }

    // Whether the account's connection can trade on the given exchange.
    private fun isSupported(exchange: Exchange, connectionType: ConnectionType): Boolean =
        when (exchange) {
            Exchange.Binance -> connectionType.isBinance()
            Exchange.ByBit -> connectionType.isByBit()
            Exchange.Telrevex -> connectionType.isTelrevex()
        }

    /**
     * Turns one account into the next step, or null when the selection went stale or the account
     * changed during key validation. Only activated Telrevex accounts are validated when
     * validateKey is true; an activated account opens trading with the exchange derived from its
     * connection type, any other asks for activation.
     */
    private suspend fun SelectionState.resolve(
        account: AccountData2, validateKey: Boolean = true
    ): AccountStep? {
        if (!isCurrent()) return null
        if (expiredKeys.hasAccountStatus(account.id)) return toCredentialsUnavailable(listOf(account))
        if (validateKey && account.state == ActivationState.ACTIVATED && account.connectionType.isTelrevex()) {
            checkExpiration.validateApiKey(account)
            if (!isCurrent()) return null
            val refreshed = getAccounts.getAccounts().firstOrNull { it.id == account.id }
            // Data-class inequality covers both a removed account (refreshed is null) and any
            // edited field, and in either case no step is shown.
            if (refreshed != account) return null
            if (expiredKeys.hasAccountStatus(account.id)) {
                return toCredentialsUnavailable(listOf(account))
            }
        }
        return if (account.state == ActivationState.ACTIVATED) AccountStep.OpenTrading(
            requestId, TradingDashboardRoute(
                ExchangeMappers.toExchange(account.connectionType),
                symbol,
                market,
                account.id
            )
        ) else {
            // Remembered so activateByAccount can accept a confirmation only for this exact
            // account.
            selectedAccount = account
            AccountStep.ActivateAccount(
                requestId,
                account.id,
                account.displayName
            )
        }
    }

    fun openTrading(level: PriceLevel) {
        val instrument = PriceLevelInstrument.factory.fromPriceLevel(level)
        if (instrument == null) {
            clearSelection()
            return
        }
        selectSymbol(instrument.symbol, instrument.market, instrument.exchange)
    }

    fun selectSymbol(
        symbol: String,
        market: MarketCategory,
        exchange: Exchange,
    ) {
        // With the default argument the previous selection is always dropped and its job cancelled
        // before anything else, even when the new symbol is then rejected.
        clearSelection()
        val trimmed = symbol.trim()
        if (trimmed.isEmpty()) return
        if (!MarketFilters.isDerivativeEligible(market, exchange, trimmed)) return
        val state = SelectionState(
            symbol = trimmed,
            market = if (market == MarketCategory.Spot) MarketType.SPOT else MarketType.FUTURES,
            exchange = exchange, timestamp = session.generation
        ).also { pendingSelection = it }

        pendingJob = viewModelScope.launch {
            try {
                // When the session is not unlocked, trading opens without an account and no
                // accounts are read.
                if (!session.isUnlocked) {
                    uiState.value = state.toOpenTrading()
                    return@launch
                }
                val accounts = getAccounts.getAccounts()
                val matching =
                    accounts
                        .filter { isSupported(state.exchange, it.connectionType) }
                // Accounts with any stored key status are dropped, then the rest are ordered
                // activated first, because false sorts before true, and by createdAt within each
                // group. For example, A (not activated, created 1), B (activated, 5) and C
                // (activated, 3) come out as C, B, A.
                val filteredAccounts = matching.filter {
                        !expiredKeys.hasAccountStatus(it.id)
                    }.sortedWith(compareBy<AccountData2> {
                        it.state != ActivationState.ACTIVATED
                    }.thenBy { it.createdAt })

                if (!state.isCurrent()) return@launch

                // Only these ids may later be chosen through activateBySymbol.
                state.allowedAccountIds = filteredAccounts.map { it.id }.toSet()
                uiState.value = when {
                    // No supported account at all opens trading without one. Supported accounts
                    // that were all filtered out for a stored key status show the credentials step
                    // instead.
                    filteredAccounts.isEmpty() -> when {
                        matching.isEmpty() -> state.toOpenTrading()
                        else -> state.toCredentialsUnavailable(matching)
                    }

                    // A single candidate skips the picker, and a null result from resolve leaves
                    // the state empty.
                    filteredAccounts.size == 1 -> state.resolve(filteredAccounts.first(), true)
                    else -> AccountStep.SelectAccount(
                        state.requestId, filteredAccounts.map { account ->
                            DomainMappers.toAccountSummary(account)
                        })
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a job cancelled by clearSelection ends quietly
                // instead of being shown as an Error step.
                throw e
            } catch (e: Exception) {
                // Failures of a superseded selection are discarded so they cannot overwrite a
                // newer step.
                if (state.isCurrent()) {
                    uiState.value =
                        AccountStep.Error(state.requestId, e.message)
                }
            }
        }
    }

    /**
     * Handles the answer to SelectAccount. A null or empty id dismisses the selection, while
     * answers for another request, ids that were not offered, or answers arriving while a job is
     * still running are ignored.
     */
    fun activateBySymbol(accountId: String?, requestId: String?) {
        val state = pendingSelection ?: return
        if (state.requestId != requestId) return
        if (accountId.isNullOrEmpty()) {
            clearSelection(state.requestId)
            return
        }
        if (!state.allowedAccountIds.contains(accountId)) return
        if (pendingJob?.isActive == true) return
        // The picker is cleared before loading so it cannot be answered twice.
        uiState.value = null

        pendingJob = viewModelScope.launch {
            try {
                val account = getAccounts.getAccounts()
                    .firstOrNull { it.id == accountId && isSupported(state.exchange, it.connectionType) }
                if (!state.isCurrent()) return@launch
                // An account that vanished or no longer supports the exchange yields Unavailable.
                uiState.value = account?.let { state.resolve(it, true) }
                    ?: AccountStep.Unavailable(state.requestId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (state.isCurrent()) {
                    uiState.value =
                        AccountStep.Error(state.requestId, e.message)
                }
            }
        }
    }

    /**
     * Handles confirmation of ActivateAccount. It only proceeds for the account that resolve
     * stored on this selection.
     */
    fun activateByAccount(accountId: String, requestId: String) {
        val state = pendingSelection ?: return
        if (state.requestId != requestId) return
        val selectedAccount = state.selectedAccount ?: return
        if (selectedAccount.id != accountId) return
        if (pendingJob?.isActive == true) return

        uiState.value = null
        pendingJob = viewModelScope.launch {
            try {
                val account = getAccounts.getAccounts().firstOrNull { it.id == accountId }
                ensureActive()
                if (!state.isCurrent()) return@launch
                // Both copies replace only the state argument, so this compares every other field
                // with the stored account. A change of activation state elsewhere is tolerated,
                // but any other edit yields Unavailable.
                if (account == null || account.copy(
                        account.id, account.connectionType, account.publicKey, account.privateKey, account.displayName,
                        account.color, account.createdAt, selectedAccount.state, account.passphrase, account.marginMode
                    ) != selectedAccount
                ) {
                    uiState.value = AccountStep.Unavailable(state.requestId)
                    return@launch
                }
                if (account.state != ActivationState.ACTIVATED) {
                    // If the session has no such account, the job ends with the state left empty.
                    val sessionAccount = session.findAccount(accountId, false) ?: return@launch
                    // The account is saved as ACTIVATED inside the session's context for that
                    // account, and events then emits once. A MutableSharedFlow with no replay
                    // waits for current subscribers and drops the value if there are none.
                    session.withAccount(sessionAccount, action = {
                        saveAccount.syncAccount(
                            account.copy(
                                account.id, account.connectionType, account.publicKey, account.privateKey, account.displayName,
                                account.color, account.createdAt, ActivationState.ACTIVATED, account.passphrase, account.marginMode
                            )
                        )
                        eventFlow.emit(Unit)
                    })
                }
                // The save suspended, so cancellation and staleness are checked again before the
                // step is replaced.
                ensureActive()
                if (!state.isCurrent()) return@launch

                val refreshed =
                    getAccounts.getAccounts().firstOrNull { it.id == accountId } ?: return@launch
                // The key check is skipped here, and an account still not activated produces
                // ActivateAccount again.
                uiState.value = state.resolve(refreshed, false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (state.isCurrent()) {
                    uiState.value =
                        AccountStep.Error(state.requestId, e.message)
                }
            }
        }
    }

    /**
     * Only acts when the id matches the pending selection, so a dismissal for an older request is
     * ignored. When both are null it still cancels any job and empties the state.
     */
    fun clearSelection(requestId: String? = pendingSelection?.requestId) {
        if (pendingSelection?.requestId != requestId) return
        pendingSelection = null
        pendingJob?.cancel()
        pendingJob = null
        uiState.value = null
    }

    // Clears the state only if it still holds the given step.
    fun dispatch(action: AccountStep) {
        // compareAndSet compares by equals, so a step that has already been replaced by a
        // different one stays untouched.
        uiState.compareAndSet(action, null)
    }

    /**
     * One instance per selectSymbol call. timestamp holds the session generation at creation, and
     * isCurrent compares against it.
     */
    private class SelectionState(
        val symbol: String,
        val market: MarketType,
        val exchange: Exchange,
        val timestamp: Long,
    ) {
        /**
         * A fresh random id is created for each selection, and callers must pass it back so that
         * their answers are matched to this selection.
         */
        val requestId = UUID.randomUUID().toString()
        var allowedAccountIds: Set<String> = emptySet()
        var selectedAccount: AccountData2? = null
    }
}
