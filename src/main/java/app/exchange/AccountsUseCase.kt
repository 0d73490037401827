package app.exchange

import app.trading.AccountData2
import trading.api.AccountDataClient

/** The stored exchange connections, read once (ExpiredKeyFeed follows them as they change). */
class AccountsUseCase(private val repo: AccountDataClient) {
    suspend fun getAccounts(): List<AccountData2> = repo.fetchBalance()
}
