package session

import app.trading.AccountData2

/** A stored connection of the open session, as [SessionManager.findAccount] finds it. */
class SessionAccount(val account: AccountData2) {
    val accountData: AccountData2
        get() = account
}
