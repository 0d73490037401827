/*
 * Wraps the Bybit REST and private-socket APIs for trading accounts. It checks API keys and
 * unified balances, reads risk-limit tiers and sets leverage. Signed calls hash the server time,
 * API key, receive window and payload with the secret. Failures become either a thrown
 * ValidateException or a result object carrying a localized message, and they are recorded or
 * reported along the way. Each account gets one shared private stream, kept in a map guarded by a
 * mutex. Each stream also has an AtomicReference connection state, which is replayed as an event
 * to subscribers that join later.
 */
package app.bybit.trading

import app.bybit.api.BybitApiService
import app.bybit.api.LeverageApiService
import app.exchange.ExpiredApiKeyStore
import app.exchange.ExchangeAccountSync2
import app.exchange.ExchangeErrorTracker
import app.socket.PrivateStreamClient
import app.stream.AuthResult
import app.trading.ConnectionState
import app.trading.ApiKeyExpirationInfo
import app.trading.ConnectionType
import app.trading.LeverageLimitsResult
import app.trading.Outcome
import app.trading.SuccessResult
import bybit.errors.BybitExceptionMapper
import bybit.errors.HmacSigner
import bybit.errors.RiskLimitMapper
import com.selrolin.model.BalanceResponse
import com.selrolin.model.ByBitAccount
import com.selrolin.model.response.ByBitActionResponse
import com.domain.exception.ApiError
import com.domain.exception.ByBitAccountException
import com.domain.exception.ExchangeErrorDetails
import com.domain.exception.ExchangeExceptionMessage
import com.domain.exception.ExchangeExceptionMessageKey
import com.domain.exception.ExchangeExceptionMessageLocalizer
import com.domain.exception.ValidateException
import com.domain.exception.isApiKeyUnavailable
import com.google.gson.Gson
import com.google.gson.JsonObject
import exchange.errors.ExchangeErrorMapper
import trading.api.CredentialsSource
import trading.api.LeverageClient
import trading.api.TimeClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference

class BybitExchangeClient(
    private val apiService: BybitApiService,
    private val leverageApiService: LeverageApiService,
    private val socketService: PrivateStreamClient,
    private val credentialsRepo: CredentialsSource,
    private val serverInfoRepo: TimeClient,
    private val exceptionLocalizer: ExchangeExceptionMessageLocalizer,
    private val exceptionConverter: ExchangeErrorMapper,
    private val recordExchangeErrorUseCase: ExchangeAccountSync2,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val runtimeExchangeErrorTracker: ExchangeErrorTracker,
) : LeverageClient {

    /**
     * Holds at most one stream entry per account id. It is read and changed only inside
     * connectionMutex, by connectPrivate, disconnectPrivate and getDefaultLeverageInfo.
     */
    private val pendingConnections = mutableMapOf<String, AccountStreamEntry>()
    /**
     * Makes the reuse check and the cancel-and-replace step in connectPrivate atomic, so
     * concurrent connects for one account cannot both install a stream.
     */
    private val connectionMutex = Mutex()

    //  ── Private helpers ────────────────────────────────────────────────────────

    private suspend fun fetchUnifiedBalance(apiKey: String, apiSecret: String): BalanceResponse {
        // This serverTime is both signed and sent, so the signature and the timestamp header
        // always describe the same instant.
        val serverTime = serverInfoRepo.getTime2()
        // The query string is appended to the signed text. For example, time 1000 and key K give
        // "1000K45000accountType=UNIFIED".
        val preSign    = "$serverTime$apiKey${RECV_WINDOW_MS}accountType=$UNIFIED_ACCOUNT"
        val signature  = HmacSigner.sign(preSign, apiSecret)
        return apiService.getUnifiedBalance(
            apiKey,
            serverTime,
            RECV_WINDOW_MS,
            signature,
            UNIFIED_ACCOUNT
        )
    }

    /**
     * Returns the account whose type is UNIFIED. A null result or accountList yields no account,
     * which counts as a failure.
     */
    suspend fun getUnifiedAccount(apiKey: String, apiSecret: String): ByBitAccount {
        val response = fetchUnifiedBalance(apiKey, apiSecret)
        val account = response
            .result
            ?.accountList
            ?.firstOrNull { it.accountType == UNIFIED_ACCOUNT }
        // retMsg must be exactly "OK", and a UNIFIED entry must exist. An "OK" response without
        // that entry is still thrown as an error built from its retCode.
        if (response.retMsg != "OK" || account == null) {
            throw errorFromCode(response.retCode, response.retMsg)
        }
        return account
    }

    // Signs timestamp + API key + receive window + payload with the API secret.
    private fun signRequest(
        apiSecret: String,
        apiKey: String,
        serverTime: Long,
        payload: String
    ): String =
        HmacSigner.sign("$serverTime$apiKey$RECV_WINDOW_MS$payload", apiSecret)

    private fun toExchangeMessage(retCode: Int?, retMsg: String?): ExchangeExceptionMessage =
        exceptionConverter.toMessage(retCode, retMsg)

    /**
     * Prefers the parsed body's retMsg. It falls back to defError when there is no body or the
     * body has no retMsg.
     */
    private fun rawMessageOf(apiError: ApiError<ByBitActionResponse>): String =
        apiError.body?.retMsg ?: apiError.defError

    // Failures while recording the error are ignored.
    private suspend fun recordError(
        accountId: String,
        retCode: Int?,
        message: ExchangeExceptionMessage,
        localizedMessage: String,
        rawMessage: String?,
        errorCode: String? = retCode?.toString(),
    ) {
        runCatching {
            // exceptionCode gets errorCode, which by default is the retCode written as text (10001
            // becomes "10001"), or null when there is no code.
            recordExchangeErrorUseCase.record(
                accountId,
                ConnectionType.BYBIT,
                retCode,
                message,
                rawMessage = rawMessage,
                fallbackMessage = localizedMessage,
                exceptionCode = errorCode
            )
        }
    }

    /**
     * Returns null when the error body could not be parsed, so commandErrorMessage falls back to
     * defError.
     */
    private fun exchangeMessageOf(apiError: ApiError<ByBitActionResponse>): ExchangeExceptionMessage? {
        val body = apiError.body ?: return null
        return toExchangeMessage(body.retCode, body.retMsg)
    }

    /**
     * With no parsed body, defError serves as both the localized text and the raw message.
     * Otherwise the body's message is preferred over its retMsg.
     */
    private fun errorFromApiError(apiError: ApiError<ByBitAccountException>): ValidateException {
        val body = apiError.body
            ?: return ValidateException(apiError.defError, apiError.defError)
        return errorFromCode(body.retCode, body.message ?: body.retMsg)
    }

    /**
     * Keeps the whole details object on the exception, along with the localized text, the raw
     * message and the message key.
     */
    private fun errorFromDetails(details: ExchangeErrorDetails): ValidateException =
        ValidateException(
            exceptionLocalizer.localize(details.message),
            details.rawMessage,
            details.message.key,
            details
        )

    /**
     * Builds the localized text from the converter's message for this code. It keeps retMsg as the
     * raw message and passes the message key along.
     */
    private fun errorFromCode(retCode: Int?, retMsg: String?): ValidateException {
        val message = toExchangeMessage(retCode, retMsg)
        return ValidateException(exceptionLocalizer.localize(message), retMsg, message.key)
    }

    // Maps a failed account request (key check, balance) to a ValidateException.
    private fun toAccountValidateException(error: Exception): ValidateException {
        // The mapper is tried first. The generic ApiError path below runs only when the mapper
        // gives no details.
        val details = BybitExceptionMapper.toExchangeErrorDetails(error, exceptionConverter)
        if (details != null) {
            return errorFromDetails(details)
        }
        // Starts from the generic text. IOException switches to the connection text. HttpException
        // keeps the generic text and tries to parse the error body as ByBitAccountException; an
        // empty or unparseable body leaves body null. Any other exception uses its localized
        // message.
        val base = ApiError<ByBitAccountException>(SYSTEM_UNAVAILABLE)
        val localizedMessage = error.localizedMessage ?: SYSTEM_UNAVAILABLE
        val apiError = when (error) {
            is IOException -> base.copy(CONNECTION_FAILED, base.body, error)
            is HttpException -> base.copy(
                body = error.response()?.errorBody()?.string()?.let { json ->
                    runCatching { Gson().fromJson(json, ByBitAccountException::class.java) }.getOrNull()
                }
            )
            else -> base.copy(localizedMessage, base.body, error)
        }
        // A parsed body yields a code-based message. Otherwise the chosen default text is used.
        return errorFromApiError(apiError)
    }

    // Reports a network failure of a leverage command and returns the message to show.
    private suspend fun commandIoErrorMessage(accountId: String, error: IOException): String {
        // When the mapper gives no details, nothing is reported and the fixed connection text is
        // returned.
        val details = BybitExceptionMapper.toExchangeErrorDetails(error, exceptionConverter)
        val message = details?.message?.let { exceptionLocalizer.localize(it) } ?: CONNECTION_FAILED
        if (details != null) {
            runtimeExchangeErrorTracker.reportErrorSilently(accountId, LEVERAGE_COMMAND_SOURCE, details)
        }
        return message
    }

    // Reports any other failure of a leverage command and returns the message to show.
    private suspend fun commandErrorMessage(accountId: String, error: Exception): String {
        // The mapper call is wrapped here, so a mapper that throws falls back to the generic
        // ApiError path instead of escaping.
        val details = runCatching { BybitExceptionMapper.toExchangeErrorDetails(error, exceptionConverter) }.getOrNull()
        // apiError is built only when details is null, so exactly one of the two is non-null
        // below.
        val apiError = if (details == null) {
            val base = ApiError<ByBitActionResponse>(SYSTEM_UNAVAILABLE)
            val localizedMessage = error.localizedMessage ?: SYSTEM_UNAVAILABLE
            when (error) {
                is IOException -> base.copy(CONNECTION_FAILED, base.body, error)
                is HttpException -> base.copy(
                    body = error.response()?.errorBody()?.string()?.let { json ->
                        runCatching { Gson().fromJson(json, ByBitActionResponse::class.java) }.getOrNull()
                    }
                )
                else -> base.copy(localizedMessage, base.body, error)
            }
        } else {
            null
        }
        // The message comes from the mapper's details first, then from the parsed body's retCode
        // and retMsg. It is null when neither exists.
        val message = details?.message ?: apiError?.let { exchangeMessageOf(it) }
        // Without a message, the text falls back to the ApiError's defError: the generic text, the
        // connection text or the exception's localized message.
        val localizedMessage = message?.let { exceptionLocalizer.localize(it) }
            ?: if (apiError != null) apiError.defError else error.message.orEmpty()
        // Mapped failures go to the runtime tracker under the leverage-command source. Unmapped
        // ones are recorded instead, with the unspecified-error key when no message was found.
        if (details != null) {
            runtimeExchangeErrorTracker.reportErrorSilently(accountId, LEVERAGE_COMMAND_SOURCE, details)
        } else {
            recordError(
                accountId,
                apiError?.body?.retCode,
                message ?: ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR),
                localizedMessage,
                apiError?.let { rawMessageOf(it) }
            )
        }
        return localizedMessage
    }

    // ── Overridden implementations ─────────────────────────────────────────────

    override suspend fun getLeverageOrNull(apiSecret: String, apiKey: String): ApiKeyExpirationInfo? =
        try {
            // The payload is empty, so only time, key and window are signed.
            val serverTime = serverInfoRepo.getTime2()
            val signature = signRequest(apiSecret, apiKey, serverTime, "")
            val response = apiService.getApiKeyInfo(apiKey, serverTime, RECV_WINDOW_MS, signature)
            val result = response.result
            val retCode = response.retCode
            // Only retCode 0 with a non-null result succeeds. A null retCode fails too.
            if (retCode == null || retCode != 0 || result == null) {
                throw errorFromCode(response.retCode, response.retMsg)
            }
            ApiKeyInfoMapper.toApiKeyInfo(result)
        } catch (e: ValidateException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw toAccountValidateException(e)
        }

    /**
     * Validates credentials through the unified balance call. On success the result carries the
     * response's retMsg, which is "OK" here.
     */
    override suspend fun requestLeverage(apiSecret: String, apiKey: String): SuccessResult =
        try {
            val response = fetchUnifiedBalance(apiKey, apiSecret)
            // Unlike getUnifiedAccount, this does not require a UNIFIED entry in the response.
            if (response.retMsg != "OK") {
                throw errorFromCode(response.retCode, response.retMsg)
            }
            SuccessResult(response.retMsg)
        } catch (e: ValidateException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw toAccountValidateException(e)
        }

    /**
     * Fetches risk-limit tiers for the symbol in the linear category, without signing. Failures
     * come back as an UnsupportedFeatureException result instead of being thrown; only
     * cancellation propagates.
     */
    override suspend fun rejectLeverage(accountId: String, symbol: String): LeverageLimitsResult =
        expiredApiKeyStore.executeRequest(accountId) {
            try {
                val riskResponse = leverageApiService.getRiskLimit(LEVERAGE_CATEGORY, symbol)
                LeverageLimitsResult.Success(RiskLimitMapper.toRiskLimitTiers(riskResponse.result.list, symbol))
            } catch (e: IOException) {
                LeverageLimitsResult.UnsupportedFeatureException(commandIoErrorMessage(accountId, e))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LeverageLimitsResult.UnsupportedFeatureException(commandErrorMessage(accountId, e))
            }
        }

    override suspend fun setLeverage(accountId: String, symbol: String, leverage: Int): Outcome =
        expiredApiKeyStore.executeRequest(accountId) {
            try {
                // publicKey is sent as the API key, and privateKey is used as the signing secret.
                val credentials = credentialsRepo.resolveCredentials(accountId)
                val serverTime = serverInfoRepo.getTime2()
                val params = LeverageParams.INSTANCE.leverageParams(symbol, leverage)
                val gson = Gson()
                // The params are serialized once. The same string is signed, and the request body
                // is parsed back from it, so both come from one JSON text.
                val payload = gson.toJson(params)
                val body = gson.fromJson(payload, JsonObject::class.java)
                val signature = signRequest(credentials.privateKey, credentials.publicKey, serverTime, payload)
                val postResponse = leverageApiService.setLeverage(
                    credentials.publicKey,
                    serverTime,
                    RECV_WINDOW_MS,
                    signature,
                    body
                )
                // Only an exact "OK" succeeds. Any other reply is recorded with its code and
                // returned as OutcomeError instead of thrown.
                if (postResponse.retMsg == "OK") {
                    Outcome.OutcomeSuccess.INSTANCE
                } else {
                    val message = toExchangeMessage(postResponse.retCode, postResponse.retMsg)
                    val localizedMessage = exceptionLocalizer.localize(message)
                    recordError(accountId, postResponse.retCode, message, localizedMessage, postResponse.retMsg)
                    Outcome.OutcomeError(localizedMessage)
                }
            } catch (e: IOException) {
                Outcome.OutcomeError(commandIoErrorMessage(accountId, e))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Outcome.OutcomeError(commandErrorMessage(accountId, e))
            }
        }

    // Reuses the running stream for the account while its credentials, job and session are
    // still valid; otherwise replaces it with a new shared stream. A collector's first events come
    // once it is subscribed, so a push that arrives while it handles them waits for it.
    suspend fun connectPrivate(
        accountId: String,
        credentials: CredentialsSource.Credentials,
        scope: CoroutineScope,
    ): Flow<AuthResult> {
        // A session is created on every call, before the status check.
        val session = expiredApiKeyStore.createRequest(accountId)
        // An account that already has a status gets a one-event flow and no socket: Failure when
        // expired, otherwise Unavailable.
        if (expiredApiKeyStore.hasAccountStatus(accountId)) {
            return flowOf(
                if (expiredApiKeyStore.isExpired(accountId)) AuthResult.Failure() else AuthResult.Unavailable
            )
        }
        return connectionMutex.withLock {
            val existing = pendingConnections[accountId]
            // Reuse requires the same credentials, a live job and a session the store still treats
            // as current. Any mismatch replaces the stream.
            if (existing != null &&
                existing.credentials == credentials &&
                existing.job.isActive &&
                expiredApiKeyStore.isCurrentRequest(existing.credentialRequest)
            ) {
                // The shared flow does not replay, so a joining subscriber first gets an event for
                // the current state (CONNECTING gives Pending), then live events.
                return@withLock (existing.flow as SharedFlow<AuthResult>).onSubscription { ConnectionStateCollector(existing)(this) }
            }
            // The old job is cancelled and its socket subscription dropped before the new entry
            // overwrites it in the map.
            existing?.job?.cancel()
            if (existing != null) {
                socketService.unsubscribePrivate(accountId)
            }
            // The job is a child of the caller scope's Job, so cancelling that scope also ends the
            // stream. Being a SupervisorJob, a failing child does not cancel its siblings.
            val job         = SupervisorJob(scope.coroutineContext[Job])
            val streamScope = CoroutineScope(scope.coroutineContext + job)
            // Starts as CONNECTING. AuthenticateFlow, ErrorRecovery and MarkConnecting update it,
            // and ConnectionStateCollector reads it for joining subscribers.
            val stateRef    = AtomicReference(ConnectionState.CONNECTING)
            // Both flows are passed as lambdas, so neither is built at this point.
            val source      = expiredApiKeyStore.whenAccountAvailable(
                accountId,
                { socketFlow(accountId) },
                { reconnectingFlow(accountId, credentials, stateRef) }
            )
            // WhileSubscribed() starts the upstream on the first subscriber and stops it as soon
            // as the last one leaves. Each subscriber of a newly created stream first receives
            // Unknown.
            val resultFlow  = expiredApiKeyStore
                .gateUpstream(accountId, source, request = session)
                .shareIn(streamScope, SharingStarted.WhileSubscribed())
                .onSubscription { EmitDefaultEvent()(this) }
            // The session is stored so that a later connect can check it with isCurrentRequest.
            pendingConnections[accountId] = AccountStreamEntry(credentials, resultFlow, job, stateRef, session)
            resultFlow
        }
    }

    /**
     * Tears down every stream: it copies the jobs, clears the map, cancels each job and
     * disconnects the socket, all under the lock.
     */
    override suspend fun getDefaultLeverageInfo() {
        connectionMutex.withLock {
            val jobs = pendingConnections.values.map { it.job }
            pendingConnections.clear()
            jobs.forEach { it.cancel() }
            socketService.disconnect()
        }
    }

    /**
     * When this source is chosen, it emits Completed and then disconnects the account's stream.
     */
    private fun socketFlow(accountId: String): Flow<AuthResult> = flow {
        ReconnectOnDisconnect(this@BybitExchangeClient, accountId)(this)
    }

    /**
     * Authenticates and forwards socket results, and retries failures through ErrorRecovery. When
     * the flow ends for any reason, including an error or cancellation, MarkConnecting resets the
     * state and clears the socket error source.
     */
    private fun reconnectingFlow(
        accountId: String,
        credentials: CredentialsSource.Credentials,
        stateRef: AtomicReference<ConnectionState>
    ): Flow<AuthResult> =
        flow<AuthResult> {
            AuthenticateFlow(this@BybitExchangeClient, accountId, credentials, stateRef)(this)
        }.retryWhen { cause, attempt ->
            ErrorRecovery(this@BybitExchangeClient, accountId, stateRef)(this, cause, attempt)
        }.onStart {
        }.onCompletion { cause ->
            MarkConnecting(this@BybitExchangeClient, accountId, stateRef)(this, cause)
        }

    /**
     * Removal and unsubscribe happen under the lock. The job is cancelled only after the lock is
     * released. This also runs from inside the stream (ReconnectOnDisconnect, ErrorRecovery), so
     * the cancel can reach the calling coroutine itself.
     */
    suspend fun disconnectPrivate(accountId: String) {
        val job = connectionMutex.withLock {
            val entry = pendingConnections.remove(accountId)
            socketService.unsubscribePrivate(accountId)
            entry?.job
        }
        job?.cancel()
    }

    private class ReconnectOnDisconnect(
        private val client: BybitExchangeClient,
        private val accountId: String,
    ) : suspend (FlowCollector<AuthResult>) -> Unit {

        override suspend fun invoke(
            collector: FlowCollector<AuthResult>,
        ) {


            // Completed is emitted before the disconnect, so subscribers see it before this
            // stream's job is cancelled.
            collector.emit(AuthResult.Completed)

            client.disconnectPrivate(accountId)

        }

    }

    private class EmitDefaultEvent(

    ) : suspend (FlowCollector<AuthResult>) -> Unit {

        override suspend fun invoke(
            collector: FlowCollector<AuthResult>,
        ) {


            // Runs once per subscription of a newly built stream, ahead of any shared event.
            collector.emit(AuthResult.Unknown())

        }

    }

    /**
     * Opens the authenticated socket for the account, and a successful authentication drops the
     * socket error source. Every result updates the state in onEach, before conflate. A slow
     * collector may therefore miss intermediate results, while the state still reflects each one.
     */
    private class AuthenticateFlow(
        private val client: BybitExchangeClient,
        private val accountId: String,
        private val credentials: CredentialsSource.Credentials,
        private val state: AtomicReference<ConnectionState>,
    ) : suspend (FlowCollector<AuthResult>) -> Unit {

        override suspend fun invoke(

            collector: FlowCollector<AuthResult>,
        ) {


            // accountId serves as the connection id, the same id unsubscribePrivate uses.
            client.socketService.connectAuthenticated(
                connectionId = accountId,
                apiKey = credentials.publicKey,
                secretKey = credentials.privateKey,
                onAuthenticated = {

                    client.runtimeExchangeErrorTracker.dropSource(
                        accountId = accountId,
                        sourceId = "bybit.private-socket"
                    )
                },
            ).onEach { result ->

                when (result) {

                    is AuthResult.Failure -> {

                        // A failure marks the stream disconnected. It reports its details only
                        // when it carries some.
                        state.set(ConnectionState.DISCONNECTED)

                        result.details?.let {
                            client.runtimeExchangeErrorTracker.reportErrorDetails(
                                accountId = accountId,
                                sourceId = "bybit.private-socket",
                                details = it
                            )
                        }

                    }

                    // Success means the socket is authenticated and connected.
                    AuthResult.Success ->
                        state.set(ConnectionState.CONNECTED)
                    AuthResult.Completed ->
                        state.set(ConnectionState.DISCONNECTED)

                    else -> Unit

                }

            }.conflate().collect {

                collector.emit(it)

            }

        }

    }

    /**
     * Decides whether the socket flow should be retried: returns true after a short
     * pause for transient errors, false once the API key is no longer usable.
     */
    private class ErrorRecovery(
        private val client: BybitExchangeClient,
        private val accountId: String,
        private val state: AtomicReference<ConnectionState>,
    ) : suspend (FlowCollector<AuthResult>, Throwable, Long) -> Boolean {

        /**
         * Runs for each upstream error. A true result resubscribes to AuthenticateFlow; a false
         * result lets the error end the flow.
         */
        override suspend fun invoke(
            collector: FlowCollector<AuthResult>,
            cause: Throwable,
            attempt: Long,
        ): Boolean {

            // Cancellation is never retried; it propagates as is.
            if (cause is CancellationException) throw cause

            // Set first, so a subscriber joining during the retry pause gets Completed.
            state.set(ConnectionState.DISCONNECTED)

            // A mapper that throws gives null details, which skips reporting and the
            // key-unavailable branch.
            val details = runCatching { BybitExceptionMapper.toExchangeErrorDetails(
                exception = cause,
                exceptionConverter = client.exceptionConverter,
            ) }.getOrNull()

            if (details != null) {

                client.runtimeExchangeErrorTracker.reportErrorDetails(
                    accountId = accountId,
                    sourceId = "bybit.private-socket",
                    details = details,
                )

            }

            // Retrying stops here only if the error maps to a key-unavailable message and the
            // store also marks the account as expired.
            val apiKeyUnavailableDetected = details != null
                    && details.message.isApiKeyUnavailable
                    && client.expiredApiKeyStore.isExpired(accountId)

            if (apiKeyUnavailableDetected) {

                // An expired key yields Expired with the raw message and code. Any other
                // key-unavailable reason yields Completed.
                val invalidEmission: AuthResult = when (details.message.key) {

                    ExchangeExceptionMessageKey.EXCHANGE_API_KEY_EXPIRED -> {
                        AuthResult.Expired(
                            rawMessage = details.rawMessage,
                            exceptionCode = details.exceptionCode,
                        )
                    }

                    else -> {
                        AuthResult.Completed
                    }

                }

                collector.emit(invalidEmission)

                // Removes and cancels this account's stream. Returning false stops further
                // retries.
                client.disconnectPrivate(accountId)

                return false

            } else if (client.expiredApiKeyStore.isExpired(accountId)) {

                // An expired account also stops retrying when the error itself did not map to
                // key-unavailable.
                collector.emit(AuthResult.Completed)

                client.disconnectPrivate(accountId)

                return false

            } else {

                // Retries have no attempt limit. Each transient failure waits 3000 ms, so three
                // failures in a row add about 9 seconds before the fourth try.
                delay(3000L)

                return true

            }

        }

    }

    private class MarkConnecting(
        private val client: BybitExchangeClient,
        private val accountId: String,
        private val state: AtomicReference<ConnectionState>,
    ) : suspend (FlowCollector<AuthResult>, Throwable?) -> Unit {

        override suspend fun invoke(
            collector: FlowCollector<AuthResult>,
            cause: Throwable?,
        ) {

            // Resets to CONNECTING whenever the reconnecting flow ends, normally or not.
            state.set(ConnectionState.CONNECTING)

            client.runtimeExchangeErrorTracker.dropSource(
                accountId = accountId,
                sourceId = "bybit.private-socket"
            )

        }

    }

    private class ConnectionStateCollector(
        private val session: AccountStreamEntry,
    ) : suspend (FlowCollector<AuthResult>) -> Unit {

        override suspend fun invoke(

            collector: FlowCollector<AuthResult>,
        ) {

            // Turns the shared state into the event a joining subscriber sees first: CONNECTING
            // gives Pending, CONNECTED gives Success, DISCONNECTED gives Completed.
            val emission = when (session.connectionState.get()) {

                ConnectionState.CONNECTING -> {
                    AuthResult.Pending
                }

                ConnectionState.CONNECTED -> {
                    AuthResult.Success
                }

                ConnectionState.DISCONNECTED -> {
                    AuthResult.Completed
                }

            }

            collector.emit(emission)

        }

    }

    // ── Companion ──────────────────────────────────────────────────────────────

    private companion object {
        /**
         * Sent as the receive-window parameter and also included in every signed string, so both
         * always carry the same 45000.
         */
        private const val RECV_WINDOW_MS = 45000L
        private const val UNIFIED_ACCOUNT = "UNIFIED"
        /**
         * Used only for the risk-limit request.
         */
        private const val LEVERAGE_CATEGORY = "linear"
        /**
         * Source id for leverage-command errors, kept separate from the "bybit.private-socket" id
         * that the stream reports under.
         */
        private const val LEVERAGE_COMMAND_SOURCE = "bybit.leverage.command"
        /**
         * The default text for failures that have no mapped details and no more specific message.
         */
        private const val SYSTEM_UNAVAILABLE = "System unavailable. Try again later."
        private const val CONNECTION_FAILED = "Connection failed. Please check your internet."
    }
}
