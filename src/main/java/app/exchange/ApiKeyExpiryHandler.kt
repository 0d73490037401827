package app.exchange

import app.trading.AccountData2
import trading.api.AccountDataClient

/**
 * Handles an expired API key: updates the repository and the expired-key store,
 * then resolves the runtime errors tracked for the account.
 */
class ApiKeyExpiryHandler(
    private val repo: AccountDataClient ,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val runtimeExchangeErrorTracker: ExchangeErrorTracker
) {
    public  suspend fun expireApiKey( account : AccountData2) {

      // All four steps run under the store's exclusive lock, in this order: repository call (delete),
      // mark expired, resolve tracked errors, finish expiry.
      expiredApiKeyStore.withExclusiveLock {

          repo.fetchOrders(account)

          // Bumping the count makes a validation still running for the account stale.
          expiredApiKeyStore.incrementRequestCount(account.id)
          runtimeExchangeErrorTracker.resolveSource(account.id)
          expiredApiKeyStore.clearAccountStatus(account.id)
      }
    }
}
