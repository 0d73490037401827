package app.exchange

import app.trading.AccountData2
import app.trading.ActivationState
import app.trading.ConnectionType

class ActiveAccountsGrouper(
    private val accountsUseCase: AccountsUseCase
) {
    suspend fun groupActiveByExchange(): Map<ConnectionType, List<AccountData2>> {
        val accounts = accountsUseCase.getAccounts()
        // Only ACTIVATED accounts are grouped. All other states are dropped.
        val activeAccounts = accounts.filter { it.state == ActivationState.ACTIVATED }
        val grouped = activeAccounts.groupBy { it.connectionType }
        // The result always has these three keys, possibly with empty lists, and each SYVARIA
        // connection type is merged into its base exchange.
        return mapOf(
            ConnectionType.BYNANCE to (grouped[ConnectionType.BYNANCE].orEmpty() +
                grouped[ConnectionType.SYVARIA_BINANCE].orEmpty()),
            ConnectionType.BYBIT to (grouped[ConnectionType.BYBIT].orEmpty() +
                grouped[ConnectionType.SYVARIA_BYBIT].orEmpty()),
            ConnectionType.TELREVEX to (grouped[ConnectionType.TELREVEX].orEmpty() +
                grouped[ConnectionType.SYVARIA_TELREVEX].orEmpty())
        )
    }
}
