/*
 * Fetches account records from the client and can drop those the expired-key store marks as
 * expired.
 */
package app.exchange

import app.trading.AccountData2
import trading.api.AccountDataClient

class ApiKeyFilter(
    private val repo: AccountDataClient,
    private val expiredApiKeyStore: ExpiredApiKeyStore
) {
    /**
     * Expiry is checked against each record's id.
     */
    suspend fun loadActiveKeys(): List<AccountData2> =
        loadAllKeys().filterNot { expiredApiKeyStore.isExpired(it.id) }

    suspend fun loadAllKeys(): Collection<AccountData2> =
        repo.fetchBalance()
}
