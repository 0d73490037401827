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
    private val runtimeExchangeErrorTracker: RuntimeExchangeErrorTracker
) {
    public  suspend fun expireApiKey( account : AccountData2) {

      // All four steps run inside one execute block of the store, in this order: repository call,
      // mark expired, resolve tracked errors, finish expiry.
      expiredApiKeyStore.execute {

          repo.fetchOrders(account)

          expiredApiKeyStore.markExpired(account.id)
          runtimeExchangeErrorTracker.resolveSource(account.id)
          expiredApiKeyStore.finishExpiry(account.id)
      }
    }
}
