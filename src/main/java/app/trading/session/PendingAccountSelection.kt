package app.trading.session

import app.trading.AccountData2
import app.trading2.NotificationTradeTarget

/** The accounts offered, under [requestId], for a trade [request] that more than one account matched. */
data class PendingAccountSelection(
    val requestId: String,
    val request: NotificationTradeTarget,
    val accounts: Map<String, AccountData2>,
)
