/*
 * Gives an exchange account its REST and private-socket access. A signed spot account request
 * checks a key pair, and signed requests read spot and futures balances. Private user-data streams
 * are returned as Flows of AuthResult. Each stream is wrapped by stoppable, which watches a
 * per-public-key generation counter in streamGenerations, so cancelStreamJobs ends every stream
 * running for that key. Futures streams create a listen key, store it in currentListenKeys and
 * refresh it on a timer. Errors on either stream pass through recoverFromError, which reports them
 * to the error tracker and then either retries after a pause or stops.
 */
package app.balance

import app.binance.api.FuturesApi
import app.binance.api.SpotApi
import app.binance.stream.UserDataAuthenticator
import app.binance.stream.UserDataStreams
import app.exchange.ExchangeAccountSync2
import app.exchange.ExchangeErrorTracker
import app.exchange.ExpiredApiKeyStore
import app.exchange.error.ExchangeErrorMapper
import app.exchange2.HmacSigner
import app.exchange2.toErrorDetails
import app.stream.AuthResult
import app.trading.MarketType
import app.trading.SuccessResult
import com.binance.model.response.FutureBalance
import com.binance.model.response.SpotBalance
import com.domain.exception.ExchangeExceptionMessageKey
import com.domain.exception.ExchangeExceptionMessageLocalizer
import com.domain.exception.ValidateException
import com.domain.exception.isApiKeyUnavailable
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import trading.api.CredentialsSource
import trading.api.LeverageClient
import trading.api.TimeClient

/**
 * Binance account access: key validation and balances over REST, and the private user-data
 * sockets (futures through a listen key, spot through the signed WS-API subscription).
 */
class AccountRepository(
    private val spotApi: SpotApi,
    internal val futuresApi: FuturesApi,
    internal val spotSocket: UserDataAuthenticator,
    internal val futuresSocket: UserDataStreams,
    private val credentialsRepo: CredentialsSource,
    private val serverInfoRepo: TimeClient,
    internal val errorResources: ExchangeExceptionMessageLocalizer,
    internal val exceptionConverter: ExchangeErrorMapper,
    internal val expiredKeyStore: ExpiredApiKeyStore,
    private val recordExchangeErrorUseCase: ExchangeAccountSync2,
    internal val runtimeErrorTracker: ExchangeErrorTracker,
) : LeverageClient {
    /** Bumped by cancelStreamJobs; a running private stream ends when its key's value changes. */
    private val streamGenerations = ConcurrentHashMap<String, MutableStateFlow<Long>>()

    /**
     * The counter starts at 0 on first use. The ConcurrentMap overload of getOrPut returns the
     * stored instance even under concurrent calls, so a stream and cancelStreamJobs always share
     * one counter per key.
     */
    private fun generationOf(key: String) = streamGenerations.getOrPut(key) { MutableStateFlow(0L) }

    /** The key is checked with a signed spot account request. */
    override suspend fun requestLeverage(privateKey: String, publicKey: String): SuccessResult =
        try {
            // The balances are thrown away; only whether the signed request succeeds matters.
            getSpotBalances(privateKey, publicKey)
            SuccessResult("OK")
        } catch (e: CancellationException) {
            // Cancellation is rethrown unchanged so coroutine cancellation still propagates.
            throw e
        } catch (e: ValidateException) {
            // A ValidateException is already in its final form and is not wrapped a second time.
            throw e
        } catch (e: Exception) {
            // If the error cannot be mapped to spot error details, the original exception is
            // rethrown. Otherwise it becomes a ValidateException carrying the localized text, the
            // raw message, the message key and the details.
            val details = e.toErrorDetails(MarketType.SPOT, exceptionConverter) ?: throw e
            throw ValidateException(errorResources.localize(details.message), details.rawMessage, details.message.key, details)
        }

    private suspend fun signedQuery(privateKey: String): Pair<Long, String> {
        // The timestamp comes from the time client rather than the local clock, so the request
        // falls inside RECV_WINDOW of the server's time.
        val timestamp = serverInfoRepo.getTime2()
        // The signature covers exactly this query string, so the API call must send the same
        // timestamp and recvWindow values for the signature to match.
        return timestamp to HmacSigner.sign("timestamp=$timestamp&recvWindow=$RECV_WINDOW", privateKey)
    }

    suspend fun getSpotBalances(privateKey: String, publicKey: String): List<SpotBalance> {
        val (timestamp, signature) = signedQuery(privateKey)
        return spotApi.getAccount(publicKey, timestamp, RECV_WINDOW, signature).balances
    }

    suspend fun getFuturesBalances(privateKey: String, publicKey: String): List<FutureBalance> {
        val (timestamp, signature) = signedQuery(privateKey)
        return futuresApi.getBalances(publicKey, timestamp, RECV_WINDOW, signature)
    }

    suspend fun createListenKeyVia(apiKey: String): String = futuresApi.createListenKey(apiKey).listenKey

    suspend fun keepListenKeyAliveVia(apiKey: String, listenKey: String) {
        futuresApi.keepAliveListenKey(apiKey)
    }

    suspend fun requestListenKey(apiKey: String): String = createListenKeyVia(apiKey)

    /** Ends every private stream started for [streamKey] (the account's public key). */
    fun cancelStreamJobs(streamKey: String) {
        // Raising the value wakes each stoppable watcher that recorded an older value. A stream
        // that starts later records the new value, so a bump made before it starts does not stop
        // it.
        generationOf(streamKey).value++
    }

    fun closeAccount(streamKey: String) = cancelStreamJobs(streamKey)

    /** Runs [upstream] until cancelStreamJobs is called for [streamKey]. */
    private fun stoppable(streamKey: String, upstream: Flow<AuthResult>): Flow<AuthResult> = channelFlow {
        val generation = generationOf(streamKey)
        // Only bumps made after this point end this run.
        val started = generation.value
        val upstreamJob = launch { upstream.collect { send(it) } }
        val watcher = launch {
            // Suspends until the value differs from the recorded one. Because of StateFlow
            // conflation, several quick bumps still count as one change.
            generation.first { it != started }
            upstreamJob.cancel()
        }
        // Cancelling the child upstream job only makes join return; it does not fail the
        // channelFlow.
        upstreamJob.join()
        // channelFlow waits for its children, so the watcher must be cancelled or the flow would
        // never complete.
        watcher.cancel()
    }

    /**
     * Futures user data for the account; [scope] is the caller's scope (the listen key is kept
     * alive while the stream is collected).
     */
    fun startFuturesStream(accountId: String, publicKey: String, scope: CoroutineScope): Flow<AuthResult> =
        stoppable(
            publicKey,
            channelFlow {
                // Runs beside the subscription in the same channelFlow scope and refreshes the
                // listen key every 30 minutes.
                val keepAlive = launch {
                    while (true) {
                        delay(LISTEN_KEY_KEEP_ALIVE_MS)
                        // Refresh failures are swallowed so they cannot end the stream. An
                        // iteration is skipped while no listen key is stored for publicKey.
                        runCatching { pollListenKey(publicKey, currentListenKeys[publicKey] ?: continue) }
                    }
                }
                // When recoverFromError returns true, retryWhen runs subscribe again, and that run
                // creates a new listen key.
                flow<AuthResult> { subscribe(accountId, publicKey) }
                    .retryWhen { cause, attempt -> recoverFromError(accountId, publicKey, cause, attempt) }
                    .collect { send(it) }
                // The keep-alive loop never ends by itself, so it is cancelled once the
                // subscription finishes; otherwise channelFlow would wait on it forever.
                keepAlive.cancel()
            },
        )

    fun observeFuturesAccount(accountId: String, publicKey: String, scope: CoroutineScope): Flow<AuthResult> =
        startFuturesStream(accountId, publicKey, scope)

    /** Spot user data through the signed WS-API subscription. */
    fun startSpotStream(accountId: String, publicKey: String, privateKey: String, scope: CoroutineScope): Flow<AuthResult> =
        stoppable(
            publicKey,
            flow<AuthResult> {
                // For an account whose key is marked expired, the flow emits Pending once and
                // completes without opening a socket.
                if (expiredKeyStore.isExpired(accountId)) {
                    emit(AuthResult.Pending)
                    return@flow
                }
                // closeSpot is handed to the authenticator as a callback that clears the spot
                // socket's error source for this account.
                emitAll(spotSocket.authenticate(publicKey, privateKey) { closeSpot(accountId) })
            }.retryWhen { cause, attempt -> recoverFromError(accountId, publicKey, cause, attempt, MarketType.SPOT) },
        )

    fun observeSpotAccount(accountId: String, publicKey: String, privateKey: String, scope: CoroutineScope): Flow<AuthResult> =
        startSpotStream(accountId, publicKey, privateKey, scope)

    /**
     * Holds the newest listen key per public key. subscribe writes it, and the keep-alive loop
     * reads it.
     */
    private val currentListenKeys = ConcurrentHashMap<String, String>()

    private suspend fun FlowCollector<AuthResult>.connect() {
        emit(AuthResult.Pending)
    }

    /**
     * Emits Pending, then ends every stream for the key through the generation counter.
     */
    private suspend fun FlowCollector<AuthResult>.resubscribe(streamKey: String) {
        emit(AuthResult.Pending)
        cancelStreamJobs(streamKey)
    }

    private suspend fun FlowCollector<AuthResult>.stop() {
        emit(AuthResult.Pending)
    }

    private suspend fun FlowCollector<AuthResult>.retry(streamKey: String) {
        emit(AuthResult.Pending)
        cancelStreamJobs(streamKey)
    }

    private suspend fun FlowCollector<AuthResult>.closeFlow(accountId: String, cause: Throwable?) {
        runtimeErrorTracker.dropSource(accountId, "binance.futures.private-socket")
    }

    private suspend fun FlowCollector<AuthResult>.reconnect() {
        emit(AuthResult.Connected)
    }

    /**
     * Clears the tracked spot-socket error source for the account.
     */
    private suspend fun closeSpot(accountId: String) {
        runtimeErrorTracker.dropSource(accountId, "binance.spot.private-socket")
    }

    private suspend fun CoroutineScope.pollListenKey(apiKey: String, listenKey: String) {
        keepListenKeyAliveVia(apiKey, listenKey)
    }

    private suspend fun CoroutineScope.fetchListenKey(key: String) = requestListenKey(key)

    private suspend fun FlowCollector<AuthResult>.subscribe(
        accountId: String,
        apiKey: String,
    ) {
        if (expiredKeyStore.isExpired(accountId)) {
            emit(AuthResult.Pending)
            return
        }
        // Each run, including each retry, asks for a new listen key and replaces the stored one.
        val listenKey = createListenKeyVia(apiKey)
        currentListenKeys[apiKey] = listenKey

        emitAll(
            futuresSocket.subscribeUserData(listenKey).onEach { status ->
                when (status) {
                    // On completion the listen key is closed on the exchange and the error source
                    // is cleared.
                    AuthResult.Completed -> {
                        futuresApi.closeListenKey(apiKey, listenKey)
                        runtimeErrorTracker.dropSource(
                            accountId,
                            "binance.futures.private-socket",
                        )
                    }

                    // A successful connection clears any error recorded earlier for the futures
                    // socket.
                    AuthResult.Connected -> {
                        runtimeErrorTracker.dropSource(
                            accountId,
                            "binance.futures.private-socket",
                        )
                    }

                    is AuthResult.Failure -> {
                        // A failure is reported only when it carries mapped details.
                        status.details?.let {
                            runtimeErrorTracker.reportErrorDetails(accountId, "binance.futures.private-socket", it)
                        }
                    }

                    else -> Unit
                }
            }
        )
    }

    // Returns true when the socket should be retried after a short pause.
    private suspend fun FlowCollector<AuthResult>.recoverFromError(
        accountId: String,
        streamKey: String,
        error: Throwable,
        attempt: Long,
        market: MarketType = MarketType.FUTURES,
    ): Boolean {
        // Rethrowing stops retryWhen from treating cancellation as a retryable error.
        if (error is CancellationException) throw error
        // If mapping itself throws, details becomes null. The error is then handled without being
        // reported.
        val details = runCatching { error.toErrorDetails(market, exceptionConverter) }.getOrNull()
        details?.let {
            runtimeErrorTracker.reportErrorDetails(
                accountId,
                if (market == MarketType.SPOT) "binance.spot.private-socket" else "binance.futures.private-socket",
                it,
            )
        }
        // The stop path needs both conditions: the message marks the key as unavailable, and the
        // store already lists the account as expired. For example, EXCHANGE_API_KEY_EXPIRED emits
        // Expired with the raw message and code, while any other unavailable key emits Pending.
        val normalizedMessage = details?.message
        if (
            details != null &&
            normalizedMessage != null &&
            normalizedMessage.isApiKeyUnavailable &&
            expiredKeyStore.isExpired(accountId)
        ) {
            emit(
                when (normalizedMessage.key) {
                    ExchangeExceptionMessageKey.EXCHANGE_API_KEY_EXPIRED -> AuthResult.Expired(
                        details.rawMessage,
                        details.exceptionCode,
                    )
                    else -> AuthResult.Pending
                }
            )
            // The bump ends all streams registered under this public key, not only the one that
            // failed.
            cancelStreamJobs(streamKey)
            // When the predicate returns false, retryWhen passes the error on to the collector
            // instead of retrying.
            return false
        }
        // An expired account whose error is not a key-unavailable message stops without emitting
        // anything.
        if (expiredKeyStore.isExpired(accountId)) {
            return false
        }
        // The pause is the same 3 seconds on every attempt, and retries continue for as long as
        // this path is reached.
        delay(3_000)
        return true
    }


    private companion object {
        /**
         * The receive window is 45,000 ms, or 45 seconds, and is sent with every signed request.
         */
        const val RECV_WINDOW = 45_000L
        /** Binance closes a listen key after 60 minutes without a keep-alive. */
        const val LISTEN_KEY_KEEP_ALIVE_MS = 30 * 60 * 1000L
    }
}
