/*
 * Keeps a per-account cache of futures positions and their connection state, and publishes them as
 * flows that merge a user-data socket stream with mark-price ticker updates. Each account flow
 * first replays the cached state. It then folds socket events into a PositionScanState, where a
 * Connected event fetches a signed REST snapshot. After applying mark prices, it writes the result
 * back to the cache and maps it to AccountPosition. observePositions combines the per-account
 * flows into one list, and closePosition reads the same cache to place close orders in parallel.
 * Failures are reported to the error tracker and retried every 3 s, except for an unavailable API
 * key or an account flagged in the expired-key store.
 */
package app.balance

import app.stream.AuthResult
import app.binance.api.FuturesApi
import app.exchange.ExpiredApiKeyStore
import app.exchange.ExchangeErrorTracker
import app.exchange.error.ExchangeErrorMapper
import app.exchange2.HmacSigner
import app.exchange2.applyMarkPrices
import app.exchange2.mergeAccountUpdates
import app.exchange2.toErrorDetails
import app.exchange2.toPosition
import app.trading.AccountPosition
import app.trading.ClosePositionResult
import app.trading.ConnectionState
import app.trading.MarketType
import com.binance.model.response.FuturesPositionResponse
import com.domain.exception.ApiKeyExpiredException
import com.domain.exception.isApiKeyUnavailable
import com.domain.model.clean.request.ClosePositionRequest
import com.domain.model.clean.request.OrderRequest
import trading.api.CredentialsSource
import trading.api.OrderClient
import trading.api.PositionClient
import trading.api.TimeClient
import java.util.Collections
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.scan

class FuturesPositionRepository(
    private val api: FuturesApi,
    private val marketRepo: CandleRepository,
    private val accountRepo: AccountRepository,
    private val credentialsRepo: CredentialsSource,
    private val orderRepo: OrderClient,
    private val tradingLogger: TradeLogger,
    private val serverInfoRepo: TimeClient,
    private val exceptionConverter: ExchangeErrorMapper,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val runtimeExchangeErrorTracker: ExchangeErrorTracker
) : PositionClient {

    /**
     * Accumulator for the scan in positionsFlowFor: the latest merged positions and the connection
     * state that goes with them.
     */
    private data class PositionScanState(
        val positions: List<FuturesPositionResponse>,
        val connection: ConnectionState
    )

    /**
     * Written by cacheState from flows running on Dispatchers.IO and read by callers of
     * closePosition and findPosition, so both maps are wrapped to synchronize each individual get,
     * put and remove.
     */
    private val positionsByAccount = Collections.synchronizedMap(mutableMapOf<String, List<FuturesPositionResponse>>())
    private val connectionStates = Collections.synchronizedMap(mutableMapOf<String, ConnectionState>())

    /**
     * A stored state always wins; otherwise it is inferred from the cache, so two cached positions
     * with no stored state yield CONNECTED and an empty cache yields CONNECTING.
     */
    private fun connectionStateOf(accountId: String, positions: List<FuturesPositionResponse>): ConnectionState {
        connectionStates[accountId]?.let { return it }
        return if (positions.isNotEmpty()) ConnectionState.CONNECTED else ConnectionState.CONNECTING
    }

    /**
     * The signed query must match the arguments sent in requestPositions, including recvWindow
     * 45000, or the exchange rejects the signature.
     */
    private fun signRequest(secret: String, timestamp: Long): String {
        return HmacSigner.sign("timestamp=$timestamp&recvWindow=45000", secret)
    }

    /**
     * Only symbols found in the cached positions get an order; unknown symbols are still logged,
     * with a null position, then skipped. An account with no cache returns an empty list and logs
     * nothing.
     */
    override suspend fun closePosition(request: ClosePositionRequest): List<ClosePositionResult> {
        val accountId = request.id
        val cached = positionsByAccount[accountId] ?: return emptyList()
        val closeRequests = mutableListOf<Pair<FuturesPositionResponse, OrderRequest.ClosePosition>>()
        request.positions.forEach { closeData ->
            val positionResponse = cached.firstOrNull { it.symbol == closeData.symbol }
            tradingLogger.logClosingPosition(
                request.id,
                closeData.symbol,
                closeData.quantity,
                positionResponse?.toPosition(),
            )
            if (positionResponse != null) {
                closeRequests.add(positionResponse to OrderRequest.ClosePosition(positionResponse.symbol, closeData.quantity))
            }
        }
        // Orders are placed concurrently and awaitAll keeps the results in request order; if any
        // placeOrder throws, the scope cancels the rest and rethrows.
        return coroutineScope {
            closeRequests
                .map { (positionResponse, closeRequest) ->
                    async {
                        val response = orderRepo.placeOrder(closeRequest, accountId)
                        tradingLogger.logClosePositionResult(
                            accountId,
                            positionResponse,
                            closeRequest,
                            response,
                        )
                        ClosePositionResult(response, positionResponse.symbol)
                    }
                }
                .awaitAll()
        }
    }

    /**
     * Fetches nothing: it clears the account's cache and stored connection state, so the next
     * subscription starts empty and reports CONNECTING.
     */
    override suspend fun getPositions(accountId: String) {
        positionsByAccount.remove(accountId)
        connectionStates.remove(accountId)
    }

    /**
     * combine emits only after every account flow has emitted once, producing the list in
     * accountIds order. An empty accountIds list would never emit from combine, so onStart emits
     * an empty list for that case.
     */
    override suspend fun observePositions(accountIds: List<String>, scope: CoroutineScope): Flow<List<AccountPosition>> {
        return flow {
            coroutineScope {
                val flows = accountIds
                    .map { accountId -> async { positionsFlowFor(accountId, scope) } }
                    .awaitAll()
                emitAll(combine(flows) { it.toList() })
            }
        }.onStart {
            if (accountIds.isEmpty()) emit(emptyList())
        }
    }

    /**
     * Reads only the cache, returning null when the account has no cache or the symbol is absent.
     */
    fun findPosition(accountId: String, symbol: String): FuturesPositionResponse? {
        return positionsByAccount[accountId]?.firstOrNull { it.symbol == symbol }
    }

    private fun PositionScanState.toAccountPosition(accountId: String): AccountPosition {
        return AccountPosition(
            accountId,
            positions.map { it.toPosition() },
            connection,
        )
    }

    private fun cacheState(accountId: String, state: PositionScanState) {
        positionsByAccount[accountId] = state.positions
        connectionStates[accountId] = state.connection
    }

    /**
     * A successful call clears any error recorded for the REST source; a failure propagates out of
     * the scan into retryWhen.
     */
    private suspend fun requestPositions(
        accountId: String,
        credentials: CredentialsSource.Credentials
    ): List<FuturesPositionResponse> {
        val timestamp = serverInfoRepo.getTime2()
        val signature = signRequest(credentials.privateKey, timestamp)
        val response = api.getPositions(credentials.publicKey, timestamp, 45000, signature)
        runtimeExchangeErrorTracker.dropSource(accountId, BinancePositionsRestSource)
        return response
    }

    private suspend fun applyAuthEvent(
        accountId: String,
        credentials: CredentialsSource.Credentials,
        state: PositionScanState,
        authResult: AuthResult
    ): PositionScanState {
        // Expired throws to end the stream. Message merges an incremental socket update into the
        // current positions. Completed and Failure keep the positions but mark the state
        // DISCONNECTED. Any other event leaves the state unchanged.
        return when (authResult) {
            is AuthResult.Expired -> throw ApiKeyExpiredException(authResult.rawMessage, exceptionCode = authResult.exceptionCode)
            is AuthResult.Message -> state.copy(positions = state.positions.mergeAccountUpdates(authResult.json))
            // A new socket connection triggers a full REST snapshot that replaces the merged
            // state, so updates accumulated earlier are discarded.
            AuthResult.Connected -> {
                val positions = requestPositions(accountId, credentials)
                PositionScanState(positions = positions, connection = ConnectionState.CONNECTED)
            }
            AuthResult.Completed -> state.copy(connection = ConnectionState.DISCONNECTED)
            is AuthResult.Failure -> state.copy(connection = ConnectionState.DISCONNECTED)
            else -> state
        }
    }

    private fun positionsFlowFor(accountId: String, scope: CoroutineScope): Flow<AccountPosition> {
        // Reads the cache at collection time, not when the flow is built, so each resubscription
        // sees the latest cached state.
        val initialFlow = flow {
            val cachedPositions = positionsByAccount[accountId] ?: emptyList()
            emit(
                PositionScanState(
                    positions = cachedPositions,
                    connection = connectionStateOf(accountId, cachedPositions)
                ).toAccountPosition(accountId)
            )
        }

        // Credentials and streams are resolved inside the flow, so a retry resolves them again.
        val liveFlow = flow {
            val initialPositions = positionsByAccount[accountId] ?: emptyList()
            val initialState = PositionScanState(
                positions = initialPositions,
                connection = connectionStateOf(accountId, initialPositions)
            )
            val credentials = credentialsRepo.resolveCredentials(accountId)
            val marketUpdates = marketRepo.getOrCreateTickerScope(scope)
            val accountUpdates = accountRepo.startFuturesStream(accountId, credentials.publicKey, scope)
            // scan emits initialState before any socket event, so combine can emit as soon as the
            // first ticker value arrives. After that, each new state or ticker update re-applies
            // mark prices, and the priced positions are what gets cached.
            val merged = accountUpdates
                .scan(initialState) { state, authResult ->
                    applyAuthEvent(accountId, credentials, state, authResult)
                }
                .combine(marketUpdates) { state, marketResult ->
                    state.copy(positions = state.positions.applyMarkPrices(marketResult.future))
                }
                .onEach { cacheState(accountId, it) }
                .map { state -> state.toAccountPosition(accountId) }
                .flowOn(Dispatchers.IO)

            emitAll(merged)
        }.onStart {
            // The cached state is emitted again on every (re)subscription.
            emitAll(initialFlow)
        }.retryWhen { cause, _ ->
            if (cause is CancellationException) throw cause
            // If mapping the error itself fails, nothing is reported and the later branches decide
            // whether to retry.
            val error = runCatching {
                cause.toErrorDetails(MarketType.FUTURES, exceptionConverter)
            }.getOrNull()
            if (error != null) {
                runtimeExchangeErrorTracker.reportErrorSilently(accountId, BinancePositionsRestSource, error)
            }
            // Stop on an unavailable API key or a flagged account, otherwise retry after 3 s.
            when {
                // Emits an empty DISCONNECTED position so subscribers see the loss before the flow
                // stops retrying. The cleanup in handleApiKeyExpiry runs only if the store already
                // flags the account.
                error != null && error.message.isApiKeyUnavailable -> {
                    handleApiKeyExpiry(accountId)
                    emit(AccountPosition(accountId, emptyList(), ConnectionState.DISCONNECTED))
                    false
                }

                // A flagged account stops without emitting anything further.
                expiredApiKeyStore.hasAccountStatus(accountId) -> false
                else -> {
                // Subscribers get the cached state during the 3000 ms wait. The retry then runs
                // onStart again, which emits the cache once more.
                val cachedPositions = positionsByAccount[accountId] ?: emptyList()
                emit(
                    PositionScanState(
                        positions = cachedPositions,
                        connection = connectionStateOf(accountId, cachedPositions)
                    ).toAccountPosition(accountId)
                )
                delay(3000)
                    true
                }
            }
        }

        // onCompletion runs on normal end, error or cancellation, clearing the tracked error
        // source. catch swallows the error only for a flagged account; otherwise the error reaches
        // the subscriber.
        return expiredApiKeyStore.gateUpstream(
            accountId = accountId,
            upstream = liveFlow
                .onCompletion {
                    runtimeExchangeErrorTracker.dropSource(accountId, BinancePositionsRestSource)
                }
                .catch { cause ->
                    if (!expiredApiKeyStore.hasAccountStatus(accountId)) {
                        throw cause
                    }
                }
        )
    }

    /**
     * Does nothing unless the store flags the account. Otherwise it clears the cache, cancels
     * orders and stops the socket jobs, ignoring failures from credential lookup or cancellation.
     */
    private suspend fun handleApiKeyExpiry(accountId: String) {
        if (!expiredApiKeyStore.hasAccountStatus(accountId)) return
        getPositions(accountId)
        orderRepo.cancelAllOrders(accountId)
        runCatching {
            val credentials = credentialsRepo.resolveCredentials(accountId)
            accountRepo.cancelStreamJobs(credentials.publicKey)
        }
    }

    private companion object {
        // Error source key for the positions REST endpoint.
        const val BinancePositionsRestSource = "binance.positions.rest"
    }

}
