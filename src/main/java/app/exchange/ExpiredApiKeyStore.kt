/*
 * Tracks API-key trouble for each account using two StateFlows: a per-account request count that
 * only ever increases, and a map of expiry or invalid statuses. A request is an ExpiredKeyEntry
 * that captures an account's count at one moment. It stays current only while the stored count
 * still equals that value, so incrementRequestCount retires every request already handed out for
 * the account. gateUpstream ties a flow to one request, and executeRequest places a request in the
 * coroutine context so that nested findOrCreateRequest calls reuse it. applyExchangeError turns
 * exchange error keys into statuses.
 */
package app.exchange

import app.trading.AccountData2
import app.trading.ApiKeyExpirationInfo
import com.domain.exception.ExchangeExceptionMessageKey
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ExpiredApiKeyStore() {
    private val mutex = Mutex()

    private val requestCounts = MutableStateFlow<Map<String, Long>>(emptyMap())
    val requestCountsFlow = requestCounts.asStateFlow()

    private val accountStatuses = MutableStateFlow<Map<String, ApiKeyExpirationInfo>>(emptyMap())
    val accountStatusesFlow = accountStatuses.asStateFlow()



    /**
     * Forwards [upstream] while [request] is still the current request of the account;
     * the upstream is cancelled as soon as the account's request count changes.
     */
    fun <T> gateUpstream(
        accountId: String,
        upstream: Flow<T>,
        accountInfo: AccountData2? = null,
        request: ExpiredKeyEntry = createRequest(accountId, accountInfo)
    ): Flow<T> = channelFlow {
        // The default request is built when gateUpstream is called, not when the flow is
        // collected, so a count that moved in between makes the flow complete empty without
        // touching upstream.
        if (!isCurrentRequest(request)) {
            return@channelFlow
        }

        // Adding the request to the context lets findOrCreateRequest, called inside upstream,
        // return this same request.
        val upstreamJob = launch(request) {
            collectUpstream(upstream, request, channel)
        }

        // StateFlow replays its current value, so a change made after the check above is still
        // seen: with request.count 3, an increment to 4 ends first() and cancels upstream.
        val countWatcher = launch {
            requestCountsFlow.first { map ->
                (map[accountId] ?: 0L) != request.count
            }
            upstreamJob.cancel()
        }

        try {
            upstreamJob.join()
        } finally {
            // The watcher is a child of the channelFlow scope, and the flow cannot finish while it
            // still runs, so it is cancelled once upstream ends.
            countWatcher.cancel()
        }
    }



    private suspend fun <T> collectUpstream(
        upstream: Flow<T>,
        request: ExpiredKeyEntry,
        producer: SendChannel<T>
    ) {
        try {
            upstream.collect {
                producer.send(it)
            }
        } catch (throwable: Throwable) {
            // A cancellation that arrives after the request stopped being current is not pushed
            // into the channel, so downstream sees a normal close. Other errors, or a cancellation
            // while the request is still current, close the channel with the error.
            if (throwable !is CancellationException || isCurrentRequest(request)) {
                producer.close(throwable)
            }

            throw throwable
        } finally {
            // The channel is also closed on normal completion, which ends channelFlow; after an
            // earlier close(throwable) this second close has no effect.
            producer.close()
        }
    }



    fun createRequest(
        accountId: String,
        accountInfo: AccountData2? = null,
        count: Long = getRequestCount(accountId)
    ): ExpiredKeyEntry {
        return ExpiredKeyEntry(
            accountId = accountId,
            count = count,
            accountInfo = accountInfo
        )
    }

    fun getRequestCount(accountId: String): Long {
        return requestCounts.value[accountId] ?: 0L
    }

    fun incrementRequestCount(accountId: String) {
        // update reapplies the lambda if another writer races it; an unknown account starts from
        // 0, so its first increment stores 1.
        requestCounts.update { map ->
            val current = map[accountId] ?: 0L
            map + (accountId to current + 1)
        }
    }



    suspend fun findOrCreateRequest(accountId: String): ExpiredKeyEntry {
        val parentRequest = coroutineContext[ExpiredKeyEntry]
        // A request in the context is reused only for the same account; otherwise a fresh one
        // captures the current count.
        return if (parentRequest != null && parentRequest.accountId == accountId) {
            parentRequest
        } else {
            createRequest(accountId)
        }
    }



    fun getAccountStatus(accountId: String): ApiKeyExpirationInfo? {
        return accountStatuses.value[accountId]
    }

    fun isCurrentRequest(request: ExpiredKeyEntry): Boolean {
        return getRequestCount(request.accountId) == request.count
    }

    /**
     * An account with no status counts as not expired.
     */
    fun isExpired(accountId: String) = getAccountStatus(accountId)?.isExpired() == true

    fun hasAccountStatus(accountId: String): Boolean {
        return accountStatuses.value.containsKey(accountId)
    }




    /**
     * Clear status for account
     */
    fun clearAccountStatus(accountId: String) {
        accountStatuses.update { map ->
            map - accountId
        }
    }

    /**
     * Mark account as expired unless it is already flagged as invalid
     */
    fun markAccountExpired(accountId: String) {
        accountStatuses.update { map ->
            val existing = map[accountId]
            // An invalid flag wins: expiry never replaces it, while markAccountInvalid overwrites
            // any status.
            if (existing == null || !existing.isInvalidFlag()) {
                map + (accountId to ApiKeyExpirationInfo.factory.createExpired())
            } else {
                map
            }
        }
    }

    /**
     * Mark account as invalid when invalid apiKey detected
     */
    fun markAccountInvalid(accountId: String) {
        accountStatuses.update { map ->
            map + (accountId to ApiKeyExpirationInfo.factory.createInvalid())
        }
    }

    /**
     * Apply exchange error to account status
     */
    fun applyExchangeError(accountId: String, key: ExchangeExceptionMessageKey?) {
        when (key) {
            ExchangeExceptionMessageKey.EXCHANGE_API_KEY_EXPIRED -> {
                markAccountExpired(accountId)
            }

            ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY,
            ExchangeExceptionMessageKey.EXCHANGE_API_KEY_INVALID_FORMAT -> {
                markAccountInvalid(accountId)
            }
            else -> {
                // No change needed for other errors
            }
        }
    }

    /**
     * Clear all account statuses (reset state)
     */
    fun clearAllStatuses() {
        accountStatuses.value = emptyMap()
    }

    fun <T> whenAccountAvailable(
        accountId: String,
        unavailable: () -> Flow<T>,
        available: () -> Flow<T>
    ): Flow<T> = accountStatusesFlow
        .map { it.containsKey(accountId) }
        .distinctUntilChanged()
        .transformLatest { isAvailable ->
            emitAll(if (isAvailable) unavailable() else available())
        }



    /**
     * Every call shares one Mutex, which is not reentrant, so calling this again from inside block
     * suspends forever.
     */
    suspend fun <T> withExclusiveLock(block: suspend () -> T): T {
        return mutex.withLock {
            block()
        }
    }



    suspend fun <T> executeRequest(
        accountId: String,
        accountInfo: AccountData2? = null,
        block: suspend () -> T
    ): T {
        val parentRequest = findOrCreateRequest(accountId)
        // The copy keeps the parent's count, so it stays current exactly as long as the parent
        // does.
        val effectiveRequest = if (accountInfo == null) {
            parentRequest
        } else {
            ExpiredKeyEntry(
                accountId = accountId,
                count = parentRequest.count,
                accountInfo = accountInfo
            )
        }
        // Code in block that calls findOrCreateRequest for this account gets effectiveRequest.
        return withContext(effectiveRequest) { block() }
    }
}
