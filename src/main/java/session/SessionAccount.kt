package session

import app.trading.AccountData2

/** A stored connection as the open session knows it; [generation] is the session it was found in. */
data class SessionAccount(val account: AccountData2, val generation: Long) {
    val accountData: AccountData2
        get() = account
}
