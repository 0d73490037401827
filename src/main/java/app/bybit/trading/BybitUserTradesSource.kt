/*
 * Streams the linear-category Bybit executions of one symbol for one account as a list, seeded by
 * a signed REST fetch and then kept current by the account's private connection. updateConfig
 * fetches once, then folds each AuthResult from connectPrivate into the list: Success refetches,
 * Message merges parsed executions, and Expired throws. Failures reach retryWhen, which reports
 * them to the error tracker. It then either emits an empty list and stops, when expiredApiKeyStore
 * marks the account, or logs and restarts after three seconds. fetchExecutions signs through
 * signQuery, and mergeExecutions dedupes by stableKey and caps the list size.
 */
package app.bybit.trading

import unnamed.RollingClefLogger
import app.stream.AuthResult
import app.bybit.api.TradeApi
import app.exchange.ExpiredApiKeyStore
import app.exchange.ExchangeErrorTracker
import logging.LogCategory
import bybit.errors.BybitExceptionMapper
import bybit.errors.ExecutionNormalizer
import bybit.errors.HmacSigner
import bybit.errors.ResponseParser
import com.selrolin.model.response.ByBitExecution
import com.domain.exception.ApiKeyExpiredException
import com.domain.exception.isApiKeyUnavailable
import com.google.gson.Gson
import exchange.errors.ExchangeErrorMapper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.scan
import trading.api.ConfigUpdater
import trading.api.CredentialsSource
import trading.api.TimeClient

class BybitUserTradesSource(
    private val api: TradeApi,
    private val accountRepo: BybitExchangeClient,
    private val credentialsRepo: CredentialsSource,
    private val logger: RollingClefLogger,
    private val serverInfoRepo: TimeClient,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val exceptionConverter: ExchangeErrorMapper,
    private val runtimeExchangeErrorTracker: ExchangeErrorTracker,
) : ConfigUpdater {

    private companion object {
        /**
         * Sent as recvWindow and also part of the signed string, so one constant keeps the two in
         * agreement.
         */
        const val RECV_WINDOW = 45_000L
        /**
         * Used both as the request limit and inside the signed query string.
         */
        const val EXECUTION_LIMIT = 50
        const val MAX_VISIBLE_EXECUTIONS = 200
        /**
         * Key under which this source's errors are reported to the tracker and later dropped.
         */
        const val SOURCE_ID = "bybit.trades.rest"
    }

    override suspend fun updateConfig(
        accountId: String,
        symbol: String,
        scope: CoroutineScope
    ): Flow<List<*>> {
        val flow = flow {
            // A marked account gets one empty list and then suspends until cancelled, so no
            // credentials are resolved and no request is made.
            if (expiredApiKeyStore.hasAccountStatus(accountId)) {
                emit(emptyList())
                awaitCancellation()
            }

            // One instance per collection, reused for every message parsed below.
            val gson = Gson()
            val credentials = credentialsRepo.resolveCredentials(accountId)
            val initialList = fetchExecutions(
                accountId = accountId,
                symbol = symbol,
                credentials = credentials
            )

            // Credentials are resolved once per collection; a retry reruns this whole block, so it
            // resolves them again and refetches.
            val updateFlow = accountRepo.connectPrivate(
                accountId = accountId,
                credentials = credentials,
                scope = scope
            )

            // scan emits initialList first and then one list per event. Messages keep only
            // executions whose category is linear, or missing and so treated as linear, and whose
            // symbol matches.
            emitAll(
                updateFlow
                    .scan(initialList) { acc, authResult ->
                        when (authResult) {
                            // These states leave the accumulated list unchanged; the Expired
                            // branch below throws into retryWhen.
                            AuthResult.Pending, AuthResult.Completed, is AuthResult.Failure -> acc
                            // A full refetch replaces everything accumulated so far.
                            AuthResult.Success ->
                                fetchExecutions(
                                    accountId = accountId,
                                    symbol = symbol,
                                    credentials = credentials
                                )

                            is AuthResult.Expired ->
                                throw ApiKeyExpiredException(
                                    rawMessage = authResult.rawMessage,
                                    exceptionCode = authResult.exceptionCode
                                )
                            is AuthResult.Message ->
                                mergeExecutions(
                                    currentExecutions = acc,
                                    updateExecutions = ResponseParser.parseExecutions(authResult.json, gson).orEmpty()
                                        .filter { (it.category ?: "linear") == "linear" && it.symbol == symbol }
                                )
                            else -> acc
                        }
                    }
                    .map { ExecutionNormalizer.normalize(it) }
            )
        }
            .retryWhen { cause, _ ->
                if (cause is CancellationException) throw cause

                // Mapping is wrapped so that a failure inside the mapper cannot escape retryWhen;
                // null means nothing is reported.
                val exchangeError = runCatching {
                    BybitExceptionMapper.toExchangeErrorDetails(cause, exceptionConverter)
                }.getOrNull()
                if (exchangeError != null) {
                    runtimeExchangeErrorTracker.reportErrorDetails(
                        accountId = accountId,
                        sourceId = SOURCE_ID,
                        details = exchangeError,
                    )
                }
                // True only when the mapped message flags the key as unavailable.
                val isExpired = exchangeError?.message?.isApiKeyUnavailable == true

                // Returning false ends retrying, so the flow completes after this empty list. This
                // branch also drops the private connection first.
                if (isExpired && expiredApiKeyStore.hasAccountStatus(accountId)) {
                    purgeTrades(accountId = accountId)
                    emit(emptyList())
                    false
                } else if (expiredApiKeyStore.hasAccountStatus(accountId)) {
                    emit(emptyList())
                    false
                } else {
                    logger.error(
                        messageTemplate = "Bybit user trades loading failed with exception {exception}, trying to reload",
                        category = LogCategory.EXCHANGE,
                        mapOf("exception" to cause)
                    )
                    // Fixed three-second wait with no attempt limit; cancellation is rethrown at
                    // the top, so cancelling ends the loop.
                    delay(3000)
                    true
                }
            }
            .onCompletion {
                // Runs on any completion, whether normal, failed or cancelled, and clears this
                // source's tracker entry.
                runtimeExchangeErrorTracker.dropSource(
                    accountId = accountId,
                    sourceId = SOURCE_ID,
                )
            }

        return expiredApiKeyStore.gateUpstream(accountId, flow)
    }

    private suspend fun fetchExecutions(
        accountId: String,
        symbol: String,
        credentials: CredentialsSource.Credentials
    ): List<ByBitExecution> {
        // One server timestamp is used for both the signature and the request.
        val timestamp = serverInfoRepo.getTime2()
        val signature = signQuery(
            credentials = credentials,
            symbol = symbol,
            timestamp = timestamp
        )
        val response = api.getExecutions(
            signature = signature,
            timestamp = timestamp,
            recvWindow = RECV_WINDOW,
            apiKey = credentials.publicKey,
            category = "linear",
            symbol = symbol,
            limit = EXECUTION_LIMIT
        )
        // dropSource below is reached only if this check returns normally.
        BybitExceptionMapper.checkExecutionListResponse(
            response = response,
            exceptionConverter = exceptionConverter
        )
        runtimeExchangeErrorTracker.dropSource(
            accountId = accountId,
            sourceId = SOURCE_ID
        )
        // A null result or list yields an empty list. Sorting is ascending by execTime parsed as a
        // number, and missing or unparsable times count as 0.0 and sort first.
        return response.result?.list
            .orEmpty()
            .sortedBy { it.execTime?.toDoubleOrNull() ?: 0.0 }
    }

    private fun mergeExecutions(
        currentExecutions: List<ByBitExecution>,
        updateExecutions: List<ByBitExecution>
    ): List<ByBitExecution> {
        // An empty update returns the current list as is, without re-sorting.
        if (updateExecutions.isEmpty()) return currentExecutions

        // putIfAbsent keeps the stored entry on a key clash. For example, current A, B plus update
        // B', C gives A, B, C with the original B. Duplicate keys in current keep the last one.
        val currentByStableKey = currentExecutions.associateBy { it.stableKey() }.toMutableMap()
        updateExecutions.forEach { execution ->
            currentByStableKey.putIfAbsent(execution.stableKey(), execution)
        }
        // After the ascending sort, takeLast keeps the newest entries; 199 existing plus 5 new
        // gives 204, and the oldest 4 are dropped.
        return currentByStableKey.values
            .sortedBy { it.execTime?.toDoubleOrNull() ?: 0.0 }
            // Keep the in-memory trade list bounded to the most recent executions.
            .takeLast(MAX_VISIBLE_EXECUTIONS)
    }

    private fun signQuery(
        credentials: CredentialsSource.Credentials,
        symbol: String,
        timestamp: Long
    ): String {
        // Mirrors the category, symbol and limit that fetchExecutions sends; changing one without
        // the other breaks the signature.
        val queryString = "category=linear&symbol=$symbol&limit=$EXECUTION_LIMIT"
        // Signed payload is timestamp, API key, recvWindow and query string concatenated with no
        // separators.
        val toSign = "$timestamp${credentials.publicKey}$RECV_WINDOW$queryString"

        return HmacSigner.sign(toSign, credentials.privateKey)
    }

    private suspend fun purgeTrades(accountId: String) {
        // Disconnects only while the store marks the account; a failing disconnect is ignored.
        if (!expiredApiKeyStore.hasAccountStatus(accountId)) return
        runCatching {
            accountRepo.disconnectPrivate(accountId = accountId)
        }
    }
}
