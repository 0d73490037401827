/*
 * Keeps a live list of an account's futures fills for one symbol: a signed REST request supplies
 * the starting trades, and the account's futures stream then updates that list. updateConfig
 * builds the flow, and loadUserTrades signs each REST request with the server time and clears the
 * tracked REST error after a successful load. Each stream event is folded into a running list by
 * scan, and every list is mapped to Fill models before it is emitted. On failure, retryWhen
 * reports the error. It then either emits an empty list and stops, when the account is marked in
 * the expired-key store, or waits 3 s and runs the whole flow again.
 */
package app.balance

import app.exchange.ExpiredApiKeyStore
import app.exchange.ExchangeErrorTracker
import app.exchange.error.ExchangeErrorMapper
import app.exchange2.HmacSigner
import app.exchange2.OrderMapper
import app.exchange2.StreamMessageParser
import app.exchange2.UserTradeMapper
import app.exchange2.sanitizeExchangeMessage
import app.exchange2.toErrorDetails
import app.trading.MarketType
import app.stream.AuthResult
import com.binance.model.response.ExecutionType
import com.binance.model.response.UserTrade
import com.domain.exception.ApiKeyExpiredException
import com.domain.exception.isApiKeyUnavailable
import java.net.URLEncoder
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
import logging.LogCategory
import model.Fill
import app.binance.api.FuturesApi
import trading.api.ConfigUpdater
import trading.api.CredentialsSource
import trading.api.TimeClient
import unnamed.RollingClefLogger

/**
 * Loads user trades for a symbol and listens for execution updates on the futures stream.
 *
 * Fetch: REST, signed.
 * Update: stream order update — only [com.binance.model.response.ExecutionType.TRADE] events
 * are appended (cancellations, expirations are filtered out); retries with 3 s backoff
 * unless the API key has expired.
 */
class UserTradesRepository(
    private val api: FuturesApi,
    private val accountRepo: AccountRepository,
    private val credentialsRepo: CredentialsSource,
    private val logger: RollingClefLogger,
    private val serverInfoRepo: TimeClient,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val exceptionConverter: ExchangeErrorMapper,
    private val runtimeExchangeErrorTracker: ExchangeErrorTracker,
) : ConfigUpdater {

    /**
     * Returns only the HMAC-SHA256 signature, not the query. The string it signs must list the
     * same symbol, timestamp and recvWindow values that loadUserTrades sends, or the signature
     * will not match the request.
     */
    private fun buildSignedQuery(symbol: String, secret: String, timestamp: Long): String {
        val query = "symbol=$symbol&timestamp=$timestamp&recvWindow=45000"
        val signature = HmacSigner.signHmacSha256(query, secret)
        return signature
    }

    private suspend fun loadUserTrades(
        sourceId: String,
        symbol: String,
        credentials: CredentialsSource.Credentials,
    ): List<UserTrade> {
        // The timestamp comes from serverInfoRepo rather than the local clock, and the same value
        // is both signed and sent.
        val timestamp = serverInfoRepo.getTime2()
        // The symbol is encoded once, and that encoded form is used both in the signed string and
        // in the request parameter.
        val encodedSymbol = URLEncoder.encode(symbol, Charsets.UTF_8.name())
        val signature = buildSignedQuery(encodedSymbol, credentials.privateKey, timestamp)

        val balances = api.getUserTrades(
            timestamp = timestamp,
            recvWindow = 45000L,
            signature = signature,
            symbol = encodedSymbol,
            apiKey = credentials.publicKey,
        )
        // Runs only after getUserTrades returns without throwing. It clears any error recorded for
        // this account under the "binance.trades.rest" source.
        runtimeExchangeErrorTracker.dropSource(sourceId, "binance.trades.rest")
        return balances
    }

    /**
     * Returns a cold [Flow] of current user trades for [symbol], immediately emitting
     * the REST snapshot then streaming order-filled updates via [scope].
     */
    override suspend fun updateConfig(accountId: String, symbol: String, scope: CoroutineScope): Flow<List<Fill>> {
        return expiredApiKeyStore.gateUpstream(
            accountId,
            flow<List<Fill>> {
                // Check if API key has expired
                if (expiredApiKeyStore.hasAccountStatus(accountId)) {
                    // With the account already marked, the flow emits one empty list and then
                    // suspends until it is cancelled, so neither the REST request nor the stream
                    // is started.
                    emit(emptyList())
                    awaitCancellation()
                }

                val credentials = credentialsRepo.resolveCredentials(accountId)
                val seedTrades = loadUserTrades(accountId, symbol, credentials)
                // scan emits seedTrades first, then one list per stream event. Each event either
                // replaces, extends or keeps the previous list.
                accountRepo.startFuturesStream(accountId, credentials.publicKey, scope)
                    .scan(seedTrades) { accumulated, event ->
                        when (event) {
                            // After a (re)connection, the whole list is reloaded from REST instead
                            // of being extended. This discards trades that were appended earlier.
                            AuthResult.Connected -> loadUserTrades(accountId, symbol, credentials)

                            is AuthResult.Message -> {
                                val orderUpdate = StreamMessageParser.parseOrderUpdate(event.json)
                                // Only TRADE executions are appended, one UserTrade per event,
                                // using the last filled price and quantity. Unparseable messages
                                // and other execution types leave the list unchanged.
                                if (orderUpdate != null && orderUpdate.executionType == ExecutionType.TRADE) {
                                    accumulated + UserTrade(
                                        symbol = orderUpdate.symbol,
                                        side = OrderMapper.sideToString(orderUpdate.side),
                                        price = orderUpdate.lastFilledPrice,
                                        qty = orderUpdate.lastFilledQuantity,
                                        time = orderUpdate.time,
                                    )
                                } else {
                                    accumulated
                                }
                            }

                            is AuthResult.Expired -> {
                                // Throwing here ends the stream collection and hands the error to
                                // retryWhen below.
                                throw ApiKeyExpiredException(event.rawMessage, exceptionCode = event.exceptionCode)
                            }

                            else -> accumulated
                        }
                    }
                    .map(UserTradeMapper::toUserTrades)
                    .let { this@flow.emitAll(it) }
            }.retryWhen { cause: Throwable, _ ->
                if (cause is CancellationException) {
                    // Rethrowing lets cancellation end the flow instead of being treated as a
                    // retryable failure.
                    throw cause
                }

                // If mapping the error itself fails, errorDetails becomes null. Reporting is then
                // skipped, and the checks below fall through to the expiry-store test.
                val errorDetails = runCatching { cause.toErrorDetails(MarketType.FUTURES, exceptionConverter) }.getOrNull()
                if (errorDetails != null) {
                    runtimeExchangeErrorTracker.reportErrorSilently(accountId, "binance.trades.rest", errorDetails)
                }

                // A key-unavailable error on an account marked as expired also cancels that public
                // key's stream jobs, emits an empty list and stops retrying.
                if (errorDetails?.message?.isApiKeyUnavailable == true && expiredApiKeyStore.hasAccountStatus(accountId)) {
                    val credentials = credentialsRepo.resolveCredentials(accountId)
                    accountRepo.cancelStreamJobs(credentials.publicKey)
                    emit(emptyList())
                    false
                } else if (expiredApiKeyStore.hasAccountStatus(accountId)) {
                    emit(emptyList())
                    false
                } else {
                    logger.error(
                        "User trades loading failed with exception {exception}, trying to reload",
                        LogCategory.EXCHANGE,
                        mapOf("exception" to sanitizeExchangeMessage(cause.message)),
                    )
                    // Returning true after the 3 s delay re-collects the whole upstream flow. This
                    // repeats the expiry check, the credential lookup and the REST snapshot.
                    delay(3_000L)
                    true
                }
            }.onCompletion {
                // Runs on normal completion, on failure and on cancellation, so the REST error
                // source is cleared whenever collection ends.
                runtimeExchangeErrorTracker.dropSource(accountId, "binance.trades.rest")
            },
        )
    }
}
