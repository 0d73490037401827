/*
 * Writes error history entries for exchange accounts and, for API-key-unavailable errors, gates
 * the write behind a per-account lock held by an optional expired-key store. Each write path first
 * passes a cutoff 30 days before the current time to fetchServerTime, then loads the local account
 * list to resolve display name and connection type, and finally builds an ErrorHistoryItem. New
 * entries go to submitOrderData, and entries with a caller-supplied issue id go to
 * cancelOrderData. The clock comes from nowProvider, and runWithAccount takes an ExpiredKeyEntry
 * from its argument or from the coroutine context.
 */
package app.exchange

import app.trading.AccountKind
import app.trading.ConnectionType
import app.trading.ErrorHistoryItem
import app.trading.MarketType
import com.domain.exception.ExchangeExceptionMessage
import com.domain.exception.isApiKeyUnavailable
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import trading.api.AccountDataClient
import trading.api.MarketDataApi

/**
 * When cache is null, key-unavailable errors are written with no token, lock or key check, and no
 * store update follows.
 */
class ExchangeAccountSync2(
    private val repository: MarketDataApi,
    private val localAccountRepo: AccountDataClient,
    private val nowProvider: () -> Long = System::currentTimeMillis,
    private val cache: ExpiredApiKeyStore? = null
) {

    /**
     * Builds a new entry with a random UUID id and one clock reading for all three timestamps,
     * then hands it to submitOrderData.
     */
    private suspend fun storeExchangeAccount(
        accountId: String,
        connectionType: ConnectionType,
        code: Int?,
        message: ExchangeExceptionMessage,
        rawMessage: String?,
        fallbackMessage: String?,
        marketType: MarketType?,
        exceptionCode: String?
    ) {
        val nowMs = nowProvider()
        val deadlineMs = nowMs - GRACE_DURATION_MS
        repository.fetchServerTime(deadlineMs)
        val allAccounts = localAccountRepo.fetchBalance()
        // If the account is not in the local list, the id stands in for the display name and the
        // caller's connection type is kept.
        val account = allAccounts.firstOrNull { it.id == accountId }
        val accountDisplayName = account?.displayName ?: accountId
        val resolvedConnectionType = account?.connectionType ?: connectionType

        val item = ErrorHistoryItem(
            UUID.randomUUID().toString(),
            accountId,
            resolvedConnectionType,
            marketType,
            accountDisplayName,
            AccountKind.EXCHANGE,
            nowMs,
            nowMs,
            nowMs,
            exceptionCode,
            message.key,
            message.args,
            fallbackMessage,
            rawMessage
        )

        repository.submitOrderData(item)

    }

    suspend fun recordRetry(accountId: String, nowMs: Long) {

        repository.fetchCandlesSince(accountId, nowMs)
    }

    suspend fun loadRecords() {

        repository.fetchMarketStatus()
    }

    /**
     * Same lookup as storeExchangeAccount, but it reuses the caller's issueId and nowMs, so
     * repeated calls target one entry instead of creating new ones.
     */
    suspend fun recordTerminalPoint(
        issueId: String,
        nowMs: Long,
        accountId: String,
        connectionType: ConnectionType,
        code: Int?,
        message: ExchangeExceptionMessage,
        rawMessage: String?,
        fallbackMessage: String?,
        marketType: MarketType?,
        exceptionCode: String?
    ) {
        // With nowMs 3,000,000,000 the cutoff is 3,000,000,000 minus 2,592,000,000, which is
        // 408,000,000.
        val deadlineMs = nowMs - GRACE_DURATION_MS
        repository.fetchServerTime(deadlineMs)
        val allAccounts = localAccountRepo.fetchBalance()
        val account = allAccounts.firstOrNull { it.id == accountId }
        val accountDisplayName = account?.displayName ?: accountId
        val resolvedConnectionType = account?.connectionType ?: connectionType

        val item = ErrorHistoryItem(
            issueId,
            accountId,
            resolvedConnectionType,
            marketType,
            accountDisplayName,
            AccountKind.EXCHANGE,
            nowMs,
            nowMs,
            nowMs,
            exceptionCode,
            message.key,
            message.args,
            fallbackMessage,
            rawMessage
        )

        repository.cancelOrderData(item)
    }

    /**
     * exceptionCode defaults to the code as text, so code 401 gives "401" and a null code gives
     * null.
     */
    suspend fun record(
        accountId: String,
        connectionType: ConnectionType,
        code: Int?,
        message: ExchangeExceptionMessage,
        rawMessage: String?,
        fallbackMessage: String? = null,
        marketType: MarketType? = null,
        exceptionCode: String? = code?.toString()
    ) {
        // Only key-unavailable messages go through runWithAccount, so the entry and the store
        // update are either both done or both skipped.
        if (message.isApiKeyUnavailable) {
            runWithAccount(accountId) {
                storeExchangeAccount(accountId, connectionType, code, message, rawMessage, fallbackMessage, marketType, exceptionCode)
                cache?.applyExchangeError(accountId, message.key)
            }
        } else {
            storeExchangeAccount(accountId, connectionType, code, message, rawMessage, fallbackMessage, marketType, exceptionCode)
        }
    }

    suspend fun recordActivePeriod(
        issueId: String,
        startedAtMs: Long,
        nowMs: Long,
        accountId: String,
        connectionType: ConnectionType,
        code: Int?,
        message: ExchangeExceptionMessage,
        rawMessage: String?,
        fallbackMessage: String?,
        marketType: MarketType?,
        exceptionCode: String?
    ) {
        val deadlineMs = nowMs - GRACE_DURATION_MS
        repository.fetchServerTime(deadlineMs)
        val allAccounts = localAccountRepo.fetchBalance()
        val account = allAccounts.firstOrNull { it.id == accountId }
        val accountDisplayName = account?.displayName ?: accountId
        val resolvedConnectionType = account?.connectionType ?: connectionType

        // Keeps startedAtMs as the first timestamp and leaves the third null, unlike
        // recordTerminalPoint, which sets all three to nowMs.
        val item = ErrorHistoryItem(
            issueId,
            accountId,
            resolvedConnectionType,
            marketType,
            accountDisplayName,
            AccountKind.EXCHANGE,
            startedAtMs,
            nowMs,
            null,
            exceptionCode,
            message.key,
            message.args,
            fallbackMessage,
            rawMessage
        )

        repository.cancelOrderData(item)
    }

    /**
     * Runs block only when the caller still holds a valid expired-key token for this account, or
     * unconditionally when no store exists.
     */
    suspend fun runWithAccount(
        accountId: String,
        keyToken: ExpiredKeyEntry? = null,
        block: suspend () -> Unit
    ) {
        // Throws at once if the coroutine is already cancelled, before the store is touched.
        currentCoroutineContext().ensureActive()
        val store = cache
        if (store == null) {
            block()
            return
        }

        val token = keyToken ?: currentCoroutineContext()[ExpiredKeyEntry]
        // With no token, or a token for another account, the block is skipped without any error.
        val activeToken = token?.takeIf { it.accountId == accountId } ?: return

        store.withExclusiveLock {
            // A request count that differs from the token's count marks the token as stale, so the
            // block is skipped.
            if (store.getRequestCount(accountId) != activeToken.count) return@withExclusiveLock

            val allAccounts = try {
                localAccountRepo.fetchBalance()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                return@withExclusiveLock
            }

            val account = allAccounts.firstOrNull { it.id == accountId } ?: return@withExclusiveLock

            val tokenAccount = activeToken.accountInfo
            // A token that carries account info must match the stored account's key, otherwise the
            // block is skipped.
            if (tokenAccount != null && !SymbolKeyComparison.isSameKey(tokenAccount, account)) {
                return@withExclusiveLock
            }

            block()
        }
    }

    /**
     * Every write subtracts this span from the current time to get the cutoff handed to
     * fetchServerTime.
     */
    private companion object {
        // 30 days
        const val GRACE_DURATION_MS = 2_592_000_000L
    }
}
