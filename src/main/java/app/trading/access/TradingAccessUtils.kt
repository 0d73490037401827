@file:JvmName("TradingAccessUtils")

package app.trading.access

import app.exchange.ExpiredKeyFeed
import app.trading.AccountData2
import app.trading.ConnectionType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import session.SessionManager
import session.SessionState

/**
 * True when any account uses one of the listed connection types.
 */
fun List<AccountData2>.hasSyvariaExchange(): Boolean {
    // An empty account list yields false without building the type list.
    if (this.isEmpty()) return false
    return this.any {
        listOf(ConnectionType.SYVARIA_BINANCE, ConnectionType.SYVARIA_BYBIT, ConnectionType.SYVARIA_TELREVEX)
            .contains(it.connectionType)
    }
}

/**
 * Signed-in sessions follow the accounts feed; any other session state yields [AccessState.SIGN_IN].
 */
fun createSignInStateFlow(
    session: SessionManager,
    accounts: ExpiredKeyFeed,
): Flow<AccessState> {
    // transformLatest cancels the accounts collection when the session state changes, so a
    // signed-out session stops following the key feed.
    return session.lockedState
        .transformLatest { sessionState ->
            val flow = when (sessionState) {
                is SessionState.Unlocked -> {
                    AccessStatusFlow(accounts.observeKeys())
                }
                else -> flowOf(AccessState.SIGN_IN)
            }
            // Suspends for as long as the inner flow runs, until the next session state cancels
            // it.
            emitAll(flow)
        }
        .distinctUntilChanged()
}

private class AccessStatusFlow(
    private val delegate: Flow<List<AccountData2>>,
) : Flow<AccessState> {
    override suspend fun collect(collector: FlowCollector<AccessState>) {
        // Every accounts list maps to a state, and an empty list gives CONNECT_SYVARIA.
        delegate.collect { accounts ->
            collector.emit(if (accounts.hasSyvariaExchange()) AccessState.AVAILABLE else AccessState.CONNECT_SYVARIA)
        }
    }
}
