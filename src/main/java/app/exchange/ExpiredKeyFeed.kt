package app.exchange

import app.trading.AccountData2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import trading.api.AccountDataClient

/**
 * combine emits only after both sources have emitted, then again whenever either the key list or
 * the key statuses change.
 */
class ExpiredKeyFeed(
    private val repo: AccountDataClient,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
) {
    fun observeKeys(): Flow<List<AccountData2>> = repo.observeBalance()

    /** Accounts whose id is not among the expired keys. */
    fun observeActiveKeys(): Flow<List<AccountData2>> =
        observeKeys()
            .combine(expiredApiKeyStore.accountStatusesFlow) { keys, statuses ->
                keys.filter { statuses[it.id]?.isExpired() != true }
            }
}
