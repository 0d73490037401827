/*
 * Builds a flow of balance states for one stored account. An unknown id ends the flow with nothing
 * emitted, and a non-activated account emits one completed snapshot. An activated account first
 * emits its mapped state, then every value from the history client chosen by its connection type.
 */
package app.exchange

import app.trading.AccountData2
import app.trading.ActivationState
import app.trading.BalanceAccount
import app.trading.LoadState
import app.balance.AccountMapper
import trading.api.TradeHistoryClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class ExchangeAccountSync(
    private val binanceRepo: TradeHistoryClient,
    private val byBitRepo: TradeHistoryClient,
    private val accountsUseCase: AccountsUseCase,
    private val telrevexRepo: TradeHistoryClient,
) {
    fun syncAccount(id: String, scope: CoroutineScope): Flow<BalanceAccount> =
        flow {
            // If several accounts share the id, the first one in the list is used.
            val account = accountsUseCase.getAccounts().firstOrNull { it.id == id } ?: return@flow

            if (account.state != ActivationState.ACTIVATED) {
                emit(buildCompletedResult(account))
                return@flow
            }

            emit(AccountMapper.toBalanceAccount(account))

            // Telrevex is checked before ByBit, and any other connection type uses the Binance
            // client.
            val repo = when {
                account.connectionType.isTelrevex() -> telrevexRepo

                account.connectionType.isByBit() -> byBitRepo

                else -> binanceRepo
            }

            // The history flow is collected inside this flow, so its values follow the initial
            // snapshot in order.
            emitAll(repo.fetchHistoryForAccount(account, scope))
        }

    /**
     * Copies the mapped account, keeping accountData and balance, with the load state set to
     * COMPLETE.
     */
    private fun buildCompletedResult(account: AccountData2): BalanceAccount =
        AccountMapper.toBalanceAccount(account).run { copy(accountData, balance, LoadState.COMPLETE) }
}
