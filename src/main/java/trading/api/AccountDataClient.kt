/*
 * Declares suspending fetches of balances and of one account's orders and positions, plus a
 * balance Flow.
 */
package trading.api

import app.trading.AccountData2
import kotlinx.coroutines.flow.Flow

interface AccountDataClient {
    suspend fun fetchBalance(): List<AccountData2>

    suspend fun fetchOrders(account: AccountData2)

    suspend fun fetchPositions(account: AccountData2)

    fun observeBalance(): Flow<List<AccountData2>>
}
