/*
 * Tracks exchange errors per account and source and writes them to a store as either ongoing
 * periods or one-off terminal records. Reports enter through reportError and its two wrappers and
 * reach storeError. Under one mutex, storeError either records a terminal point or joins the
 * source to a RecoveryGroup that owns one ActivePeriod. When no source references a group any
 * more, its period's id goes to recordRetry. Failed recordRetry writes are kept with their
 * timestamp and replayed at the start of every later locked operation. Connectivity groups dropped
 * by a source are closed after a three-second delay, unless that source reports again first.
 */
package app.exchange

import app.trading.ConnectionType
import app.trading.MarketType
import com.domain.exception.ExchangeErrorCodeSource
import com.domain.exception.ExchangeErrorDetails
import com.domain.exception.ExchangeExceptionMessage
import com.domain.exception.ExchangeExceptionMessageKey
import com.domain.exception.ExchangeExceptionMessageLocalizer
import com.domain.exception.isApiKeyUnavailable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import trading.api.AlwaysEnabledFlag
import trading.api.FeatureFlag
import java.util.UUID

/**
 * All state lives in the private maps below and is read or changed only while holding mutex. Store
 * write failures other than cancellation are swallowed, so the in-memory state moves on even when
 * a write fails.
 */
class ExchangeErrorTracker(
    private val recordExchangeErrorUseCase: ExchangeAccountSync2,
    private val exceptionLocalizer: ExchangeExceptionMessageLocalizer,
    private val connectivityProvider: FeatureFlag = AlwaysEnabledFlag.INSTANCE,
    private val nowProvider: () -> Long = System::currentTimeMillis,
    private val callback: ExpiredApiKeyStore? = null,

) {
    /**
     * Not reentrant, so initialize is always called before withLock and never inside it.
     */
    private val mutex = Mutex()
    /**
     * SupervisorJob keeps one failed delayed-recovery job from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Account to source to group; several sources may point at the same group.
     */
    private val groups = mutableMapOf<String, MutableMap<String, RecoveryGroup>>()
    /**
     * Account to group to the single period shared by every source in that group.
     */
    private val activePeriods = mutableMapOf<String, MutableMap<RecoveryGroup, ActivePeriod>>()
    /**
     * Account to terminal signature to point; a repeated signature reuses the stored id and start
     * time.
     */
    private val terminalPoints = mutableMapOf<String, MutableMap<TerminalSignature, TerminalPoint>>()
    private val pendingRecoveries = mutableMapOf<RecoveryKey, PendingRecovery>()
    /**
     * Record id to the timestamp of a recordRetry call that has not yet succeeded.
     */
    private val recoveryTimestamps = mutableMapOf<String, Long>()
    /**
     * Bumped for each scheduled recovery and on reset, so a delayed job whose stamp no longer
     * matches does nothing.
     */
    private var generation = 0L
    /**
     * Becomes true once loadRecords succeeds, which makes later initialize calls return at once.
     */
    private var closed = false

    suspend fun reportError(
        accountId: String,
        connectionType: ConnectionType,
        sourceId: String,
        code: Int?,
        message: ExchangeExceptionMessage,
        rawMessage: String?,
        market: MarketType? = null,
        displayCode: String? = code?.toString(),
        connectivityFailure: Boolean = false,
        codeSource: ExchangeErrorCodeSource =
            if (code == null) ExchangeErrorCodeSource.NONE else ExchangeErrorCodeSource.EXCHANGE,
        replay: Boolean = true,
        expiredKey: ExpiredKeyEntry? = null
    ) {
        // Errors for an unavailable API key run inside runWithAccount with expiredKey, and the
        // callback then receives the message key.
        if (message.isApiKeyUnavailable) {
            recordExchangeErrorUseCase.runWithAccount(accountId, expiredKey) {
                storeError(
                    accountId, connectionType, sourceId, code, message, rawMessage,
                    market, displayCode, connectivityFailure, codeSource, replay
                )
                callback?.applyExchangeError(accountId, message.key)
            }
        } else {
            storeError(
                accountId, connectionType, sourceId, code, message, rawMessage,
                market, displayCode, connectivityFailure, codeSource, replay
            )
        }
    }

    /**
     * Forwards with replay true, so the error can open or extend an active period.
     */
    suspend fun reportErrorDetails(
        accountId: String,
        sourceId: String,
        details: ExchangeErrorDetails,
        expiredKey: ExpiredKeyEntry? = null
    ) {
        reportError(
            accountId, details.connectionType, sourceId,
            details.exceptionCode, details.message, details.rawMessage,
            details.market, details.displayCode, details.isConnectivityFailure,
            details.codeSource, true, expiredKey
        )
    }

    /**
     * Forwards with replay false and no expiredKey, so the error is stored as a terminal point and
     * any active group of this source is released.
     */
    suspend fun reportErrorSilently(
        accountId: String,
        sourceId: String,
        details: ExchangeErrorDetails
    ) {
        reportError(
            accountId, details.connectionType, sourceId,
            details.exceptionCode, details.message, details.rawMessage,
            details.market, details.displayCode, details.isConnectivityFailure,
            details.codeSource, false, null
        )
    }

    private suspend fun storeError(
        accountId: String, connectionType: ConnectionType, sourceId: String,
        code: Int?, message: ExchangeExceptionMessage, rawMessage: String?,
        market: MarketType?, displayCode: String?, connectivityFailure: Boolean,
        codeSource: ExchangeErrorCodeSource, replay: Boolean
    ) {
        initialize()
        // Checked once before locking to skip the work, then again under the lock.
        if (connectivityFailure && !connectivityProvider.isEnabled()) return
        val now = nowProvider()
        val signature = ErrorSignature(
            key = message.key,
            args = message.args,
            code = displayCode.takeIf {
                message.key == ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR
            },
            market = market
        )
        mutex.withLock {
            // Retry recovery writes that failed earlier before storing the new error.
            replayRecoveries()
            if (connectivityFailure && !connectivityProvider.isEnabled()) return
            // A new report from this source cancels any delayed recovery pending for it.
            cancelRecovery(accountId, sourceId)
            val apiKeyUnavailable = message.isApiKeyUnavailable
            if (apiKeyUnavailable || !replay) {
                if (apiKeyUnavailable) {
                    // An unavailable API key closes every active period of the account and cancels
                    // all of its pending recoveries.
                    retryActivePeriods(accountId, now)
                } else {
                    // A silent report takes this source out of its group, and the group's period
                    // is closed only if no other source still uses it.
                    val removed = groups[accountId]?.remove(sourceId)
                    if (removed != null) {
                        retryMissingGroup(accountId, removed, now)
                    }
                    pruneAccount(accountId)
                }
                val terminalMap = terminalPoints.getOrPut(accountId) { mutableMapOf() }
                // Unavailable API keys are recorded under one shared source key per account.
                val key = TerminalSignature(if (apiKeyUnavailable) "api-key" else sourceId, signature)
                val existingPoint = terminalMap[key]
                val point = if (existingPoint == null) {
                    TerminalPoint(UUID.randomUUID().toString(), now, connectionType, market,
                        code, displayCode, message, rawMessage)
                } else {
                    // Keeps the id and start time and fills in only the fields that the new report
                    // supplies as non-null.
                    existingPoint.copy(exceptionCode = code ?: existingPoint.exceptionCode,
                        displayCode = displayCode ?: existingPoint.displayCode,
                        rawMessage = rawMessage ?: existingPoint.rawMessage)
                }
                terminalMap[key] = point
                // Written on every report, including repeats of an existing signature.
                saveTerminalPoint(accountId, point)
                return
            }
            val group = if (connectivityFailure) {
                RecoveryGroup.Connectivity(market)
            } else {
                RecoveryGroup.Exchange(signature)
            }
            val groupMap = groups.getOrPut(accountId) { mutableMapOf() }
            val previousGroup = groupMap[sourceId]
            // A source that moves to another group releases the old one first; the old period
            // closes if no other source still uses it.
            if (previousGroup != null && previousGroup != group) {
                groupMap.remove(sourceId)
                retryMissingGroup(accountId, previousGroup, now)
            }
            groupMap[sourceId] = group
            val activeMap = activePeriods.getOrPut(accountId) { mutableMapOf() }
            val existing = activeMap[group]
            // The existing period is kept unless one of three holds: the new code source has a
            // higher priority; the new report brings a display code the period lacks; or both
            // share a code source, the old key is connection-unavailable and the new key is
            // restricted-area. Example: old code source priority 2 with display "E1", new priority
            // 2 with display null and an ordinary key gives keep.
            val keepExisting = existing != null &&
                (codeSource.priority <= existing.codeSource.priority) &&
                    (existing.displayCode != null || displayCode == null) &&
                    ((codeSource != existing.codeSource) ||
                        ((existing.message.key != ExchangeExceptionMessageKey.EXCHANGE_CONNECTION_UNAVAILABLE) ||
                            (message.key != ExchangeExceptionMessageKey.EXCHANGE_RESTRICTED_AREA)))
            val period = if (existing == null) {
                ActivePeriod(UUID.randomUUID().toString(), now, connectionType, market,
                    code, displayCode, message, rawMessage, codeSource)
            } else if (keepExisting) {
                existing
            } else {
                // A replacement keeps the id and start time, takes the new message and code
                // source, and keeps old codes where the new ones are null.
                existing.copy(exceptionCode = code ?: existing.exceptionCode,
                    displayCode = displayCode ?: existing.displayCode,
                    message = message,
                    rawMessage = rawMessage ?: existing.rawMessage,
                    codeSource = codeSource)
            }
            activeMap[group] = period
            // Saved even when the period is kept unchanged, so the store gets the latest now.
            saveActivePeriod(accountId, period, now)
        }
    }

    /**
     * Sends the period's original start and the current time, and swallows every failure except
     * cancellation.
     */
    private suspend fun saveActivePeriod(
        accountId: String, period: ActivePeriod, now: Long
    ) = try {
        recordExchangeErrorUseCase.recordActivePeriod(
            issueId = period.id, startedAtMs = period.createdAtMs, nowMs = now,
            accountId = accountId, connectionType = period.connectionType,
            code = period.exceptionCode, message = period.message,
            fallbackMessage = exceptionLocalizer.localize(period.message),
            rawMessage = period.rawMessage, marketType = period.market,
            exceptionCode = period.displayCode
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that coroutine cancellation still propagates through the
        // catch.
        throw e
    } catch (@Suppress("TooGenericExceptionCaught", "SwallowedException") e: Exception) {
    }

    private suspend fun saveTerminalPoint(
        accountId: String, point: TerminalPoint
    ) = try {
        recordExchangeErrorUseCase.recordTerminalPoint(
            issueId = point.id, nowMs = point.createdAtMs,
            accountId = accountId, connectionType = point.connectionType,
            code = point.exceptionCode, message = point.message,
            fallbackMessage = exceptionLocalizer.localize(point.message),
            rawMessage = point.rawMessage, marketType = point.market,
            exceptionCode = point.displayCode
        )
    } catch (e: CancellationException) {
        throw e
    } catch (@Suppress("TooGenericExceptionCaught", "SwallowedException") e: Exception) {
    }

    private suspend fun retryWithTimestamp(recordId: String, now: Long) {
        // Stored before the write so that a failure leaves the record queued for replayRecoveries
        // with this same time.
        recoveryTimestamps[recordId] = now
        try {
            recordExchangeErrorUseCase.recordRetry(recordId, now)
            recoveryTimestamps.remove(recordId)
        } catch (e: CancellationException) {
            throw e
        } catch (@Suppress("TooGenericExceptionCaught", "SwallowedException") e: Exception) { // Store best effort
        }
    }

    /**
     * The source's entry is removed in any case, but the group is checked for closing only when
     * the removed entry equals the expected group.
     */
    private suspend fun clearGroupEntry(
        accountId: String, sourceId: String, group: RecoveryGroup, now: Long
    ) {
        val removed = groups[accountId]?.remove(sourceId) ?: return
        if (removed != group) return
        retryMissingGroup(accountId, group, now)
    }

    /**
     * Drops empty per-account maps for groups and periods; terminal points are left as they are.
     */
    private fun pruneAccount(accountId: String) {
        val groupMap = groups[accountId]
        if (groupMap.isNullOrEmpty()) groups.remove(accountId)
        val activeMap = activePeriods[accountId]
        if (activeMap.isNullOrEmpty()) activePeriods.remove(accountId)
    }

    private suspend fun replayRecoveries() {
        // Iterates over a copy because successful entries are removed from the map during the
        // loop. Failed entries stay for the next attempt and keep their first timestamp.
        recoveryTimestamps.toMap().forEach { (recordId, timestamp) ->
            try {
                recordExchangeErrorUseCase.recordRetry(recordId, timestamp)
                recoveryTimestamps.remove(recordId)
            } catch (e: CancellationException) {
                throw e
            } catch (@Suppress("TooGenericExceptionCaught", "SwallowedException") e: Exception) { // Store best effort
            }
        }
    }

    private fun scheduleRecovery(
        accountId: String, sourceId: String, group: RecoveryGroup.Connectivity
    ) {
        val key = RecoveryKey(accountId, sourceId)
        // A pending recovery for the same group keeps its original timer instead of restarting it.
        if (pendingRecoveries[key]?.group == group) return
        cancelRecovery(accountId, sourceId)
        generation += 1
        val recoveryGeneration = generation
        // Started lazily so the PendingRecovery with this generation is in the map before the job
        // can run.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            delay(3_000)
            val now = nowProvider()
            mutex.withLock {
                val pending = pendingRecoveries[key]
                // A cancelled, replaced or reset recovery has a different generation or no entry,
                // and then does nothing.
                if (pending?.generation != recoveryGeneration) return@withLock
                pendingRecoveries.remove(key)
                // Clears the entry only if the source is still in the same connectivity group
                // after the delay.
                if (groups[accountId]?.get(sourceId) == group) {
                    clearGroupEntry(accountId, sourceId, group, now)
                    pruneAccount(accountId)
                }
            }
        }
        pendingRecoveries[key] = PendingRecovery(recoveryGeneration, group, job)
        job.start()
    }

    private fun cancelRecovery(accountId: String, sourceId: String) {
        pendingRecoveries.remove(RecoveryKey(accountId, sourceId))?.job?.cancel()
    }

    /**
     * Keys are collected into a list first, so the map is not changed while it is being filtered.
     */
    private fun removeRecoveriesWhere(predicate: (PendingRecovery) -> Boolean) {
        pendingRecoveries.filter { (_, recovery) ->
            predicate(recovery)
        }.keys.toList().forEach { key -> pendingRecoveries.remove(key)?.job?.cancel() }
    }

    private fun removeRecoveriesMatching(
        predicate: (RecoveryKey, PendingRecovery) -> Boolean
    ) {
        pendingRecoveries.filter { (key, recovery) ->
            predicate(key, recovery)
        }.keys.toList().forEach { key -> pendingRecoveries.remove(key)?.job?.cancel() }
    }

    /**
     * Closes all active periods of the account. Its terminal points are removed from memory only;
     * the store gets no call for them.
     */
    suspend fun resolveSource(accountId: String) {
        initialize()
        val now = nowProvider()
        mutex.withLock {
            replayRecoveries()
            retryActivePeriods(accountId, now)
            terminalPoints.remove(accountId)
        }
    }

    private suspend fun retryActivePeriods(accountId: String, now: Long) {
        removeRecoveriesMatching { key, _ -> key.accountId == accountId }
        groups.remove(accountId)
        val periods = (activePeriods.remove(accountId) ?: emptyMap()).values
        periods.forEach { retryWithTimestamp(it.id, now) }
    }

    /**
     * Does nothing while any source of the account still maps to this group, or when the group has
     * no period.
     */
    private suspend fun retryMissingGroup(
        accountId: String, group: RecoveryGroup, now: Long
    ) {
        if (groups[accountId]?.values?.any { it == group } == true) return
        val period = activePeriods[accountId]?.remove(group) ?: return
        retryWithTimestamp(period.id, now)
    }

    /**
     * Closes connectivity groups in every account at the given time and cancels their delayed
     * recoveries. Exchange groups and terminal points stay.
     */
    suspend fun sweepExpired(now: Long) {
        initialize()
        mutex.withLock {
            replayRecoveries()
            removeRecoveriesWhere { recovery ->
                recovery.group is RecoveryGroup.Connectivity
            }
            groups.forEach { (_, map) ->
                map.entries.removeAll { (_, group) ->
                    group is RecoveryGroup.Connectivity
                }
            }
            activePeriods.forEach { (_, map) ->
                map.keys.filterIsInstance<RecoveryGroup.Connectivity>()
                    .forEach { group ->
                        map.remove(group)?.let { retryWithTimestamp(it.id, now) }
                    }
            }
            // Copies the keys because pruneAccount can remove entries from groups.
            groups.keys.toList().forEach(::pruneAccount)
        }
    }

    suspend fun dropSource(accountId: String, sourceId: String) {
        initialize()
        mutex.withLock {
            replayRecoveries()
            terminalPoints[accountId]?.entries?.removeAll { it.key.sourceId == sourceId }
            if (terminalPoints[accountId].isNullOrEmpty()) terminalPoints.remove(accountId)
            // Connectivity groups close after the delayed recovery, while exchange groups are
            // released at once.
            when (val group = groups[accountId]?.get(sourceId)) {
                is RecoveryGroup.Connectivity -> scheduleRecovery(accountId, sourceId, group)
                is RecoveryGroup.Exchange -> clearGroupEntry(accountId, sourceId, group, nowProvider())
                null -> Unit
            }
            pruneAccount(accountId)
        }
    }

    /**
     * Under the lock this only replays queued recovery writes and returns Unit.
     */
    suspend fun peekSource(accountId: String, sourceId: String) {
        initialize()
        mutex.withLock {
            replayRecoveries()
            groups[accountId]?.get(sourceId)
        }
    }

    suspend fun reset() {
        // Jobs are cancelled under the lock but joined after it is released. A job may be waiting
        // for this mutex, so joining inside the lock could wait forever.
        val jobs = mutex.withLock {
            val jobs = pendingRecoveries.values.map { it.job }
            jobs.forEach { job ->
                job.cancel()
            }
            pendingRecoveries.clear()
            groups.clear()
            activePeriods.clear()
            terminalPoints.clear()
            recoveryTimestamps.clear()
            // Invalidates any job that gets past cancellation, and clearing closed makes the next
            // initialize call loadRecords again.
            generation += 1
            closed = false
            jobs
        }
        jobs.forEach { job ->
            job.join()
        }
    }

    suspend fun initialize() {
        mutex.withLock {
            // On a failed load, closed stays false and the load is tried again on the next call.
            if (closed) return
            try {
                recordExchangeErrorUseCase.loadRecords()
                closed = true
            } catch (e: CancellationException) {
                throw e
            } catch (@Suppress("TooGenericExceptionCaught", "SwallowedException") e: Exception) {
            }
        }
    }

    /**
     * Equality of these four fields decides which reports share a group or a terminal point.
     */
    private data class ErrorSignature(
        val key: ExchangeExceptionMessageKey, val args: List<String>,
        val code: String?, val market: MarketType?
    )

    /**
     * Connectivity groups split only by market, while exchange groups split by the full error
     * signature.
     */
    private sealed interface RecoveryGroup {
        data class Connectivity(val market: MarketType?) : RecoveryGroup
        data class Exchange(val signature: ErrorSignature) : RecoveryGroup
    }

    private data class PendingRecovery(
        val generation: Long, val group: RecoveryGroup, val job: Job
    )

    private data class RecoveryKey(val accountId: String, val sourceId: String)

    /**
     * The source id is "api-key" for unavailable-key errors, so those points are shared by all
     * sources of an account.
     */
    private data class TerminalSignature(val sourceId: String, val error: ErrorSignature)

    /**
     * The id stays the same across copies and is the id later passed to recordRetry.
     */
    private data class ActivePeriod(
        val id: String, val createdAtMs: Long, val connectionType: ConnectionType,
        val market: MarketType?, val exceptionCode: Int?, val displayCode: String?,
        val message: ExchangeExceptionMessage, val rawMessage: String?,
        val codeSource: ExchangeErrorCodeSource
    )

    private data class TerminalPoint(
        val id: String, val createdAtMs: Long, val connectionType: ConnectionType,
        val market: MarketType?, val exceptionCode: Int?, val displayCode: String?,
        val message: ExchangeExceptionMessage, val rawMessage: String?
    )
}
