/*
 * Declares history loading for one account id, and for one or many accounts as Flows of balance
 * data; those two suspend and also take a scope.
 */
package trading.api

import app.trading.AccountData2
import app.trading.BalanceAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface TradeHistoryClient {
    suspend fun fetchHistory(accountId: String)

    suspend fun fetchHistoryForAccount(account: AccountData2, scope: CoroutineScope): Flow<BalanceAccount>

    suspend fun fetchHistoryForIds(accounts: List<AccountData2>, scope: CoroutineScope): Flow<List<BalanceAccount>>
}
