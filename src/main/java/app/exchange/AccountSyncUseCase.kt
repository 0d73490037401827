/*
 * Synchronizes one account with stored data while holding the expired-key store's exclusive lock.
 * An activated account is validated first. If validation fails because the API key is unavailable,
 * the exchange error is recorded only when the stored account and its request count are still as
 * they were at the start, and the error is then rethrown. Otherwise, the store update runs. The
 * request count is raised when the account is new or has changed, and tracked errors and status
 * are cleared for activated accounts.
 */
package app.exchange

import app.trading.AccountData2
import app.trading.ActivationState
import com.domain.exception.ValidateException
import com.domain.exception.isApiKeyUnavailable
import trading.api.AccountDataClient

class AccountSyncUseCase(
    private val repo: AccountDataClient,
    private val validateAccount: ExchangeRouter,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val runtimeExchangeErrorTracker: ExchangeErrorTracker
) {
    suspend fun syncAccount(account: AccountData2) {
        // Read before validation so that the check under the lock can detect an increment made by
        // a concurrent sync.
        val incrementKey = expiredApiKeyStore.getRequestCount(account.id)
        // Only activated accounts are validated
        if (account.state ==  ActivationState.ACTIVATED) {
            try {
                validateAccount.fetchFor(account)
            } catch (err: ValidateException) {
                if (err.isApiKeyUnavailable) {
                    expiredApiKeyStore.withExclusiveLock {
                        val accounts = repo.fetchBalance()
                        // Apply the error only if the stored account is unchanged since the request count was read
                        val oldAccount = accounts.find { it.id == account.id }
                        val accountExists = expiredApiKeyStore.getRequestCount(account.id) == incrementKey && oldAccount != null && SymbolKeyComparison.isSameKey(oldAccount, account)
                        if (accountExists) {
                            expiredApiKeyStore.applyExchangeError(
                                account.id,
                                err.exchangeMessageKey
                            )
                        }
                    }
                }
                // The error is rethrown whether or not it was recorded, so a failed validation
                // never reaches the update below.
                throw err
            }
        }

        expiredApiKeyStore.withExclusiveLock {
            val accounts = repo.fetchBalance()
            val oldBalance = accounts.find { it.id == account.id }
            // True for an unknown account, a different key, a changed state or a pending status.
            // For example, the same key and state with no status leave the count unchanged.
            val incrementCount = oldBalance == null || !SymbolKeyComparison.isSameKey(oldBalance, account) || oldBalance.state != account.state ||
                    expiredApiKeyStore.hasAccountStatus(account.id)

            repo.fetchPositions(account)
            if (incrementCount) {
                expiredApiKeyStore.incrementRequestCount(
                    account.id
                )
            }
            // An activated account only gets here after validation succeeded, so its runtime
            // errors and stored status are cleared.
            if (account.state == ActivationState.ACTIVATED) {
                runtimeExchangeErrorTracker.resolveSource(account.id)
                expiredApiKeyStore.clearAccountStatus(account.id)
            }
        }
    }
}
