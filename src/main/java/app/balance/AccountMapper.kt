package app.balance

import app.trading.AccountData2
import app.trading.BalanceAccount
import app.trading.LoadState

/** Placeholder balances: the account with no coins yet, still loading. */
object AccountMapper {
    fun toBalanceAccount(account: AccountData2): BalanceAccount =
        BalanceAccount(account, emptyMap(), LoadState.LOADING)

    fun toBalanceAccounts(accounts: List<AccountData2>): List<BalanceAccount> =
        accounts.map(::toBalanceAccount)
}
