package app.exchange

import app.trading.AccountData2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * One request made with an account's API key: the account's request count when it started, and the
 * account it was made for when known. ExpiredApiKeyStore puts it into the coroutine context, so
 * nested calls find it and go stale together once the count moves on.
 */
data class ExpiredKeyEntry(
    val accountId: String,
    val count: Long,
    val accountInfo: AccountData2? = null,
) : AbstractCoroutineContextElement(ExpiredKeyEntry) {
    companion object Key : CoroutineContext.Key<ExpiredKeyEntry>
}
