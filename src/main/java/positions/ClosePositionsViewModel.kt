/*
 * Builds the close-positions screen state from three feeds and sends close orders for the user's
 * positions. startObserving combines loaded positions, the map of symbols with closes in flight
 * and the account list, and runs them through buildPositions, which first fetches futures exchange
 * info for each account. The result passes through syncFeed with connectionCache and is then
 * joined with the network state, sorted and published as a PositionUiState. closeOnePosition and
 * closeAccountPositions add their symbols to positionsByAccount before calling the close use case
 * and remove the symbols that got results afterwards, so the combined feed re-emits around each
 * close. Failed results surface as an Error view state through showCloseError.
 */
package positions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import session.SessionAccount
import session.SessionManager
import com.core.presentation.ViewState
import com.domain.model.clean.request.ClosePositionData
import com.domain.model.clean.request.ClosePositionRequest
import app.core.NetworkStateMonitor
import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import app.trading2.runCatchingIo
import app.trading2.DomainMappers
import app.trading2.PortfolioMapper
import app.trading.AccountData2
import app.trading.AccountPosition
import app.trading.ClosePositionResult
import app.trading.ConnectionState
import app.trading.ConnectionType
import app.trading.ExchangeInstrumentInfo
import app.trading.MarketType
import app.trading.OrderStatus
import app.trading.OrderSide
import java.math.BigDecimal
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.feed.Labels
import app.feed.syncFeed
import alerts.presentation.AccountPositionsUiData
import alerts.presentation.AccountUiData
import alerts.presentation.CloseEvent
import alerts.presentation.PositionUiState
import app.exchange.ClosePositionOrderLoader
import app.exchange.ExpiredKeyFeed
import app.exchange.ItemMapper
import app.exchange.PositionSync
import app.lifecycle.emitInScope

/** Holds the positions shown on the close-positions screen and runs close actions. */
class ClosePositionsViewModel(
    private val session: SessionManager,
    private val getPositionsUseCase: PositionSync,
    private val getAccountsFlowUseCase: ExpiredKeyFeed,
    private val closePositionsUseCase: ClosePositionOrderLoader,
    private val getExchangeInfoUseCase: ItemMapper,
    private val connectionStateManager: NetworkStateMonitor,
    private val analyticsManager: AnalyticsTracker,
) : ViewModel() {
    /**
     * Each startObserving call cancels and awaits the previous job before collecting, so an older
     * collector cannot keep publishing alongside the new one.
     */
    private var refreshJob: Job? = null

    /**
     * Kotlin runs initializers in declaration order, so this block runs before _uiState and the
     * fields below it are set.
     */
    init {
        session.registerViewModel(viewModelScope)
    }

    /**
     * The last argument is the isBlocked flag, which publishPositions later fills with the
     * network-state value.
     */
    private val _uiState = MutableStateFlow(PositionUiState(emptyList(), 0, ViewState.Loading.INSTANCE, false))

    /**
     * Emits the current state of the UI.
     */
    val uiState: StateFlow<PositionUiState> = _uiState.asStateFlow()

    // Symbols per account whose close request is still in flight
    private val positionsByAccount = MutableStateFlow<Map<String, List<String>>>(emptyMap())

    /**
     * This is created once per view model and reused by every startObserving call, so it outlives
     * each refreshJob.
     */
    private val connectionCache = Labels()

    /**
     * Starts watching the user's positions.
     *
     * Does nothing if the session isn't unlocked yet.
     */
    fun startObserving() {
        // Returning early leaves uiState unchanged, which is Loading on first use.
        if (!session.isUnlocked) return

        val previousJob = refreshJob
        refreshJob = viewModelScope.launch {
            // The new job waits until the old collector has fully stopped, so that collector
            // cannot publish after the Loading state set on the next line.
            previousJob?.cancelAndJoin()
            // Only viewState changes, so the accounts and count from the last emission stay
            // visible while reloading.
            _uiState.value = _uiState.value.let { it.copy(it.accounts, it.positionsCount, ViewState.Loading.INSTANCE, it.isBlocked) }
            // An emission from any of the three sources rebuilds every account. A close call that
            // changes positionsByAccount therefore repeats all exchange info lookups.
            val positions = combine(
                getPositionsUseCase.loadPositions(viewModelScope),
                positionsByAccount,
                getAccountsFlowUseCase.observeKeys(),
            ) { accountPositions, closingSymbols, accounts ->
                buildPositions(
                    positions = accountPositions,
                    closingSymbols = closingSymbols,
                    accounts = accounts,
                )
            }.syncFeed(
                connectionCache,
                id = { it.accountData.id },
                hasItems = { it.positionsUi.isNotEmpty() },
                stateOf = { it.connectionState },
                asConnecting = { it.copy(it.accountData, it.totalPnl, it.totalPnlColor, it.positionsUi, ConnectionState.CONNECTING, it.isConnectionSettled) },
                settled = { it.copy(it.accountData, it.totalPnl, it.totalPnlColor, it.positionsUi, it.connectionState, true) },
            )
            // The network value is only paired with the latest list. A change in connectivity
            // republishes that list without rebuilding it.
            combine(positions, connectionStateManager.getStateFlow()) { list, offline -> list to offline }
                .collect { (list, offline) ->
                    publishPositions(
                        positions = list,
                        offline = offline,
                    )
                }
        }
    }

    private suspend fun buildPositions(
        positions: List<AccountPosition>,
        closingSymbols: Map<String, List<String>>,
        accounts: List<AccountData2>,
    ): List<AccountPositionsUiData> {
        // Positions whose accountId matches no account are dropped here and in the mapping below,
        // so the two results stay aligned.
        val exchangeInfo = mapAccountsToPositions(positions, accounts)
        return positions.mapNotNull { p ->
            val account = accounts.find { it.id == p.accountId } ?: return@mapNotNull null
            // closingSymbols[p.accountId] is null when no close is pending for that account. An
            // account with no exchange info gets an empty map.
            PortfolioMapper.buildPortfolioSummary(p, account, closingSymbols[p.accountId], exchangeInfo[p.accountId] ?: emptyMap())
        }
    }

    private fun publishPositions(
        positions: List<AccountPositionsUiData>,
        offline: Boolean,
    ) {
        // Accounts are ordered by createdAt, oldest first. sortedWith is stable, so accounts with
        // equal createdAt keep their incoming order.
        val ordered = positions.sortedWith(PositionComparator())
        _uiState.emitInScope(
            viewModelScope,
            PositionUiState(
                ordered,
                ordered.sumOf { it.positionsUi.size },
                ViewState.Success.INSTANCE,
                offline,
            )
        )
    }

    private fun showCloseError(results: List<ClosePositionResult>) {
        // Only the first PartialSuccess or Error result is reported, and later failures in the
        // batch are ignored. If there is none, the state is left untouched.
        val failed = results.firstOrNull {
            it.status is OrderStatus.PartialSuccess || it.status is OrderStatus.Error
        } ?: return
        // For example, a PartialSuccess with 2 of 3 succeeded gives "Closed 2/3 orders before
        // failure: " followed by its message.
        val message = when (val s = failed.status) {
            is OrderStatus.PartialSuccess ->
                "Closed ${s.succeededCount}/${s.totalCount} orders before failure: ${s.message}"
            is OrderStatus.Error -> s.message
            else -> return
        }
        // Only viewState changes. The next feed emission goes through publishPositions and sets
        // Success again.
        _uiState.emitInScope(viewModelScope, _uiState.value.let { it.copy(it.accounts, it.positionsCount, ViewState.Error(message), it.isBlocked) })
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
        positions: List<AccountPosition>,
        accounts: List<AccountData2>,
    ): Map<String, Map<String, ExchangeInstrumentInfo>> {
        return positions.mapNotNull { p ->
            val a = accounts.find { it.id == p.accountId } ?: return@mapNotNull null
            val symbols = p.positions.map { pos -> pos.symbol }.distinct()
            if (symbols.isEmpty()) {
                p.accountId to emptyMap()
            } else {
                // A null result from runCatchingIo becomes an empty map, so that account's symbols
                // get no info instead of failing the whole build. Exchange info is fetched once
                // per account, even when accounts share a connection type.
                val exchangeInfo = runCatchingIo {
                    getExchangeInfoUseCase.getExchangeInfo(a.connectionType, MarketType.FUTURES)
                } ?: emptyMap()
                // Symbols without an entry are left out. For example, symbols [A, B] with info
                // only for A give {A: info}.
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
        // The result is null when no session account has this id, or when its account differs from
        // the domain mapping of the given account.
        return session.findAccount(account.id)?.takeIf {
            it.account == DomainMappers.toAccountFromDomain(account)
        }
    }

    fun closeAccountPositions(
        event: CloseEvent.BulkClose,
        connectionType: ConnectionType,
        accountId: String,
        sessionAccount: SessionAccount?,
    ): Job = viewModelScope.launch {
        // The close is skipped silently when sessionAccount is null or its account's id or
        // connection type differs from the arguments. In that case the returned Job simply
        // completes.
        val scope = sessionAccount?.takeIf {
            it.account?.id == accountId && it.account?.connectionType == connectionType
        } ?: return@launch
        session.withAccount(scope) {
            // New symbols are appended to any already pending for this account. A symbol that is
            // already pending appears twice, and the removal after the call drops every copy of
            // it.
            val currentPositions = positionsByAccount.value[accountId]?.toMutableList() ?: mutableListOf()
            // The rows put a position's size in SingleClose's price slot and the fraction to close
            // in its quantity slot (1.0 for each position of a close-all).
            val requests = event.positions.filterIsInstance<CloseEvent.SingleClose>().map { position ->
                ClosePositionData(
                    position.symbol,
                    position.price,
                    position.closeMode?.let { OrderSide.valueOf(it.name) }
                )
            }

            // Only SingleClose entries of the event become requests, and any other entry kinds are
            // ignored. The true flag matches closeOnePosition, which passes true only for a full
            // close.
            val result = ClosePositionRequest(accountId, connectionType, requests)
            currentPositions.addAll(requests.map { it.symbol })
            // Emitting before the network call lets the feed rebuild with these symbols pending
            // while the request runs.
            positionsByAccount.emit(positionsByAccount.value.toMutableMap().also { map -> map[accountId] = currentPositions })

            // The pending list is cleared only after this call returns. If the call throws, the
            // symbols stay in positionsByAccount.
            val latestPositions = closePositionsUseCase.closePositions(result, true)

            // The map is re-read instead of reusing currentPositions, so symbols added by other
            // closes during the call are kept.
            val refreshedPositions = positionsByAccount.value[accountId]?.toMutableList() ?: mutableListOf()
            // A symbol with no matching result stays pending until a later close returns a result
            // for it.
            refreshedPositions.removeAll { symbol -> latestPositions.any { it.matchesSymbol(symbol) } }
            positionsByAccount.emit(positionsByAccount.value.toMutableMap().also { map -> map[accountId] = refreshedPositions })

            showCloseError(latestPositions)
            // The event is logged after every bulk attempt that reaches here, whatever the
            // results.
            analyticsManager.logEvent(AnalyticsEvent.CLOSE_ALL_POSITIONS, emptyMap<String, Any>())
        }
    }

    fun closeOnePosition(
        event: CloseEvent.SingleClose,
        connectionType: ConnectionType,
        accountId: String,
        sessionAccount: SessionAccount?,
    ): Job = viewModelScope.launch {
        val scope = sessionAccount?.takeIf {
            it.account?.id == accountId && it.account?.connectionType == connectionType
        } ?: return@launch

        session.withAccount(scope) {
            val currentPositions = positionsByAccount.value[accountId]?.toMutableList() ?: mutableListOf()
            // This is emitted before the request is built, so the row counts as pending while the
            // order is sent.
            currentPositions.add(event.symbol)
            positionsByAccount.emit(positionsByAccount.value.toMutableMap().also { map -> map[accountId] = currentPositions })

            // Size (price slot) times the fraction to close (quantity slot), see closeAccountPositions.
            // Multiplies through BigDecimal built from the decimal strings to avoid binary
            // rounding; e.g. quantity 0.3 with ratio 0.1 gives 0.03 rather than
            // 0.030000000000000002.
            val finalQty = BigDecimal(event.price.toString())
                .multiply(BigDecimal(event.quantity.toString()))
                .toDouble()
            val request = ClosePositionData(
                event.symbol,
                finalQty,
                event.closeMode?.let { OrderSide.valueOf(it.name) }
            )
            val result = ClosePositionRequest(accountId, connectionType, listOf(request))

            // The flag is true only when quantity is exactly 1.0, meaning the whole position is
            // closed.
            val latestPositions = closePositionsUseCase.closePositions(result, event.quantity == 1.0)
            if (event.quantity == 1.0) {
                analyticsManager.logEvent(AnalyticsEvent.CLOSE_SINGLE_POSITION, emptyMap<String, Any>())
            } else {
                analyticsManager.logEvent(
                    AnalyticsEvent.PARTIAL_CLOSE_SINGLE_POSITION,
                    mapOf("percentage" to (event.quantity * 100).toString())
                )
            }

            // The map is re-read after the call so that pending symbols from concurrent closes on
            // this account survive. Only symbols with a result are removed.
            val existingPositions = positionsByAccount.value[accountId]?.toMutableList() ?: mutableListOf()
            existingPositions.removeAll { symbol -> latestPositions.any { it.matchesSymbol(symbol) } }
            positionsByAccount.emit(positionsByAccount.value.toMutableMap().also { map -> map[accountId] = existingPositions })

            showCloseError(latestPositions)
        }
    }

    /**
     * Matching uses exact, case-sensitive equality with the result's symbol.
     */
    private fun ClosePositionResult.matchesSymbol(symbol: String): Boolean {
        return symbol == this.symbol
    }
}
