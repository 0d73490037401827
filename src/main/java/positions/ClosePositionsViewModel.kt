package positions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.SessionAccount
import session.SessionManager
import com.core.presentation.ViewState
import com.domain.model.clean.request.ClosePositionData
import com.domain.model.clean.request.ClosePositionRequest
import connection.ConnectionStateManager
import app.trading2.AnalyticsEvent
import core.AnalyticsManager
import core.safeCall
import core.toAccountFromDomain
import core.toUiData
import domain.Account
import domain.AccountPositions
import app.trading.ClosePositionResult
import app.trading.ConnectionState
import app.trading.ConnectionType
import domain.ExchangeInfo
import app.trading.MarketType
import app.trading.OrderStatus
import domain.PositionSide
import java.math.BigDecimal
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import tracking.ConnectionCache
import tracking.withConnectionStates
import alerts.presentation.AccountPositionsUiData
import alerts.presentation.AccountUiData
import alerts.presentation.CloseEvent
import alerts.presentation.PositionUiState
import usecase.ClosePositionsUseCase
import usecase.GetAccountsFlowUseCase
import usecase.GetExchangeInfoUseCase
import usecase.GetPositionsUseCase
import util.emitIn

/** Holds the positions shown on the close-positions screen and runs close actions. */
class ClosePositionsViewModel(
    private val session: SessionManager,
    private val getPositionsUseCase: GetPositionsUseCase,
    private val getAccountsFlowUseCase: GetAccountsFlowUseCase,
    private val closePositionsUseCase: ClosePositionsUseCase,
    private val getExchangeInfoUseCase: GetExchangeInfoUseCase,
    private val connectionStateManager: ConnectionStateManager,
    private val analyticsManager: AnalyticsManager,
) : ViewModel() {
    private var refreshJob: Job? = null

    init {
        session.prepareSession(viewModelScope)
    }

    private val _uiState = MutableStateFlow(PositionUiState())

    /**
     * Emits the current state of the UI.
     */
    val uiState: StateFlow<PositionUiState> = _uiState.asStateFlow()

    // Symbols per account whose close request is still in flight
    private val positionsByAccount = MutableStateFlow<Map<String, List<String>>>(emptyMap())

    private val connectionCache = ConnectionCache()

    /**
     * Starts watching the user's positions.
     *
     * Does nothing if the session isn't unlocked yet.
     */
    fun startObserving() {
        // Returns without observing, so this must be called again once the session is unlocked.
        if (!session.isUnlocked()) return

        val previousJob = refreshJob
        refreshJob = viewModelScope.launch {
            // Waits for the previous collector to stop before setting Loading, so two collectors
            // never publish into the state at once.
            previousJob?.cancelAndJoin()
            _uiState.value = _uiState.value.copy(viewState = ViewState.Loading)
            val positions = combine(
                getPositionsUseCase.observePositions(viewModelScope),
                positionsByAccount,
                getAccountsFlowUseCase.observeAccounts(),
            ) { accountPositions, closingSymbols, accounts ->
                buildPositions(
                    positions = accountPositions,
                    closingSymbols = closingSymbols,
                    accounts = accounts,
                )
            }.withConnectionStates(
                connectionCache,
                keySelector = { it.accountData.id },
                isTracked = { it.positions.isNotEmpty() },
                connectionState = { it.connectionState },
                markConnecting = { it.copy(connectionState = ConnectionState.CONNECTING) },
                markStale = { it.copy(isStale = true) },
            )
            // Combine waits for both flows to emit once, so Loading stays until the connection
            // state is known.
            combine(positions, connectionStateManager.observeConnection()) { list, connected -> list to connected }
                .collect { (list, connected) ->
                    publishPositions(
                        positions = list,
                        connected = connected,
                    )
                }
        }
    }

    private suspend fun buildPositions(
        positions: List<AccountPositions>,
        closingSymbols: Map<String, List<String>>,
        accounts: List<Account>,
    ): List<AccountPositionsUiData> {
        val exchangeInfo = mapAccountsToPositions(positions, accounts)
        // Positions whose account isn't in the accounts list are dropped.
        return positions.mapNotNull { p ->
            val account = accounts.find { it.id == p.accountId } ?: return@mapNotNull null
            p.toUiData(account, closingSymbols[p.accountId], exchangeInfo[p.accountId] ?: emptyMap())
        }
    }

    private fun publishPositions(
        positions: List<AccountPositionsUiData>,
        connected: Boolean,
    ) {
        // The sort is by account creation time, ascending. It is stable, so accounts with equal
        // times keep their incoming order.
        val ordered = positions.sortedWith(PositionComparator())
        _uiState.emitIn(
            viewModelScope,
            PositionUiState(
                positions = ordered,
                positionCount = ordered.sumOf { it.positions.size },
                viewState = ViewState.Success,
                connection = connected,
            )
        )
    }

    private fun showCloseError(results: List<ClosePositionResult>) {
        // Only the first failing result is shown. If every result succeeded, the state is left
        // unchanged.
        val failed = results.firstOrNull {
            it.status is OrderStatus.PartialSuccess || it.status is OrderStatus.Error
        } ?: return
        val message = when (val s = failed.status) {
            is OrderStatus.PartialSuccess ->
                "Closed ${s.succeededCount}/${s.totalCount} orders before failure: ${s.message}"
            is OrderStatus.Error -> s.message
            // Unreachable after the filter above; present only so the when covers every status.
            OrderStatus.Success -> return
        }
        _uiState.emitIn(viewModelScope, _uiState.value.copy(viewState = ViewState.Error(message)))
    }

    private class PositionComparator : Comparator<AccountPositionsUiData> {
        override fun compare(o1: AccountPositionsUiData, o2: AccountPositionsUiData): Int {
            return compareValues(o1.accountData.createdAt, o2.accountData.createdAt)
        }
    }

    /**
     * Loads the futures exchange info of every account's position symbols, keyed by account id.
     */
    private suspend fun mapAccountsToPositions(
        positions: List<AccountPositions>,
        accounts: List<Account>,
    ): Map<String, Map<String, ExchangeInfo>> {
        return positions.mapNotNull { p ->
            val a = accounts.find { it.id == p.accountId } ?: return@mapNotNull null
            val symbols = p.positions.map { pos -> pos.symbol }.distinct()
            // An account with no positions skips the exchange info call.
            if (symbols.isEmpty()) {
                p.accountId to emptyMap()
            } else {
                // A failed lookup yields an empty map, so those symbols get no exchange info
                // instead of failing the positions flow.
                val exchangeInfo = safeCall {
                    getExchangeInfoUseCase.getExchangeInfo(a.type, MarketType.FUTURES)
                } ?: emptyMap()
                // Symbols that are missing from the exchange info are left out of the account's
                // map.
                p.accountId to symbols.mapNotNull { symbol ->
                    exchangeInfo[symbol]?.let { symbol to it }
                }.toMap()
            }
        }.toMap()
    }

    /**
     * Finds the session account matching [account], if any.
     */
    fun findMatchingAccount(account: AccountUiData): SessionAccount? {
        // A session account found by id is returned only if its account equals the given one;
        // otherwise the result is null.
        return session.findAccount(account.id)?.takeIf {
            it.account == account.toAccountFromDomain()
        }
    }

    fun closeAccountPositions(
        event: CloseEvent.AllPositions,
        connectionType: ConnectionType,
        accountId: String,
        sessionAccount: SessionAccount?,
    ): Job = viewModelScope.launch {
        // The session account must match both the id and the connection type; otherwise the job
        // ends without signing in or sending anything.
        val scope = sessionAccount?.takeIf {
            it.account?.id == accountId && it.account?.type == connectionType
        } ?: return@launch
        session.signInWith(scope) {
            // Copies the list so the map's current value isn't mutated in place.
            val currentPositions = positionsByAccount.value[accountId]?.toMutableList() ?: mutableListOf()
            val requests = event.positions.map { position ->
                ClosePositionData(
                    position.symbol,
                    position.quantity,
                    position.closeMode?.let { PositionSide.valueOf(it.name) }
                )
            }

            val result = ClosePositionRequest(accountId, connectionType, requests)
            // Symbols are marked as closing before the request is sent, so the combined flow can
            // show them in flight while it runs.
            currentPositions.addAll(requests.map { it.symbol })
            positionsByAccount.emit(mapOf(accountId to currentPositions))

            val latestPositions = closePositionsUseCase.closePositions(result, true)

            // Re-reads the map after the suspending close call, because other close calls may have
            // changed it meanwhile. Only symbols that have a matching result are removed.
            val refreshedPositions = positionsByAccount.value[accountId]?.toMutableList() ?: mutableListOf()
            refreshedPositions.removeAll { symbol -> latestPositions.any { it.matchesSymbol(symbol) } }
            positionsByAccount.emit(positionsByAccount.value.toMutableMap().also { map -> map[accountId] = refreshedPositions })

            showCloseError(latestPositions)
            analyticsManager.logEvent(AnalyticsEvent.CLOSE_ALL_POSITIONS)
        }
    }

    fun closeOnePosition(
        event: CloseEvent.SingleClose,
        connectionType: ConnectionType,
        accountId: String,
        sessionAccount: SessionAccount?,
    ): Job = viewModelScope.launch {
        // The session account must match both the id and the connection type; otherwise the job
        // ends without signing in or sending anything.
        val scope = sessionAccount?.takeIf {
            it.account?.id == accountId && it.account?.type == connectionType
        } ?: return@launch

        session.signInWith(scope) {
            val currentPositions = positionsByAccount.value[accountId]?.toMutableList() ?: mutableListOf()
            currentPositions.add(event.symbol)
            positionsByAccount.emit(mapOf(accountId to currentPositions))

            // Multiplies through BigDecimal built from the decimal strings to avoid binary
            // rounding; e.g. quantity 0.3 with ratio 0.1 gives 0.03 rather than
            // 0.030000000000000002.
            val finalQty = BigDecimal(event.quantity.toString())
                .multiply(BigDecimal(event.closeRatio.toString()))
                .toDouble()
            val request = ClosePositionData(
                event.symbol,
                finalQty,
                event.closeMode?.let { PositionSide.valueOf(it.name) }
            )
            val result = ClosePositionRequest(accountId, connectionType, listOf(request))

            // The flag is true only when the ratio is exactly 1.0; any other ratio is sent as a
            // partial quantity.
            val latestPositions = closePositionsUseCase.closePositions(result, event.closeRatio == 1.0)
            if (event.closeRatio == 1.0) {
                analyticsManager.logEvent(AnalyticsEvent.CLOSE_SINGLE_POSITION)
            } else {
                analyticsManager.logEvent(
                    AnalyticsEvent.PARTIAL_CLOSE_SINGLE_POSITION,
                    mapOf("percentage" to (event.closeRatio * 100).toString())
                )
            }

            // Re-reads the map after the suspending close call, because other close calls may have
            // changed it meanwhile.
            val existingPositions = positionsByAccount.value[accountId]?.toMutableList() ?: mutableListOf()
            existingPositions.removeAll { symbol -> latestPositions.any { it.matchesSymbol(symbol) } }
            positionsByAccount.emit(positionsByAccount.value.toMutableMap().also { map -> map[accountId] = existingPositions })

            showCloseError(latestPositions)
        }
    }

    private fun ClosePositionResult.matchesSymbol(symbol: String): Boolean {
        return symbol == this.symbol
    }
}
