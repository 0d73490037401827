package app.bybit.trading

import app.bybit.api.BybitApiService
import app.bybit.api.LeverageApiService
import app.exchange.ExpiredApiKeyStore
import app.exchange.AccountSession
import app.exchange.ExchangeAccountSync
import app.exchange.ExchangeErrorTracker
import app.socket.PrivateStreamClient
import app.stream.StreamEvent
import app.trading.ConnectionState
import app.trading.ExchangeType
import app.trading.LeverageOutcome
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
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference

/**
 * Bybit implementation of LeverageClient. Signed calls use server time from TimeClient and
 * RECV_WINDOW_MS, and per-account private streams are kept in pendingConnections.
 */
class BybitExchangeClient(
    private val apiService: BybitApiService,
    private val leverageApiService: LeverageApiService,
    private val socketService: PrivateStreamClient,
    private val credentialsRepo: CredentialsSource,
    private val serverInfoRepo: TimeClient,
    private val exceptionLocalizer: ExchangeExceptionMessageLocalizer,
    private val exceptionConverter: ExchangeErrorMapper,
    private val recordExchangeErrorUseCase: ExchangeAccountSync,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val runtimeExchangeErrorTracker: ExchangeErrorTracker,
) : LeverageClient {

    /**
     * One entry per account id. It is read and written only while holding connectionMutex.
     */
    private val pendingConnections = mutableMapOf<String, AccountStreamEntry>()
    private val connectionMutex = Mutex()

    //  ── Private helpers ────────────────────────────────────────────────────────

    private suspend fun fetchUnifiedBalance(apiKey: String, apiSecret: String): BalanceResponse {
        val serverTime = serverInfoRepo.getTime()
        // This is the signRequest layout, with the query string as payload. It must equal the
        // accountType query parameter the request sends, or the signature is rejected.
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

    suspend fun getUnifiedAccount(apiKey: String, apiSecret: String): ByBitAccount {
        val response = fetchUnifiedBalance(apiKey, apiSecret)
        val account = response
            .result
            ?.accountList
            ?.firstOrNull { it.accountType == UNIFIED_ACCOUNT }
        // Success needs both retMsg exactly "OK" and an account of type UNIFIED. An "OK" response
        // without one still throws, using whatever retCode came back.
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
        exceptionConverter.convert(retCode, retMsg)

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
            recordExchangeErrorUseCase.record(
                accountId,
                ExchangeType.BYBIT,
                retCode,
                message,
                localizedMessage,
                rawMessage,
                errorCode = errorCode
            )
        }
    }

    private fun exchangeMessageOf(apiError: ApiError<ByBitActionResponse>): ExchangeExceptionMessage? {
        val body = apiError.body ?: return null
        return toExchangeMessage(body.retCode, body.retMsg)
    }

    private fun errorFromApiError(apiError: ApiError<ByBitAccountException>): ValidateException {
        val body = apiError.body
            ?: return ValidateException(apiError.defError, apiError.defError)
        // The exception's message is preferred over retMsg when both are present.
        return errorFromCode(body.retCode, body.message ?: body.retMsg)
    }

    private fun errorFromDetails(details: ExchangeErrorDetails): ValidateException =
        ValidateException(
            exceptionLocalizer.localize(details.message),
            details.rawMessage,
            details.message.key,
            details
        )

    private fun errorFromCode(retCode: Int?, retMsg: String?): ValidateException {
        val message = toExchangeMessage(retCode, retMsg)
        return ValidateException(exceptionLocalizer.localize(message), retMsg, message.key)
    }

    // Maps a failed account request (key check, balance) to a ValidateException.
    private fun toAccountValidateException(error: Exception): ValidateException {
        val details = BybitExceptionMapper.toErrorDetails(error, exceptionConverter)
        // Mapper details take precedence. The ApiError fallback below runs only when the mapper
        // returns null.
        if (details != null) {
            return errorFromDetails(details)
        }
        val base = ApiError<ByBitAccountException>(SYSTEM_UNAVAILABLE)
        val localizedMessage = error.localizedMessage ?: SYSTEM_UNAVAILABLE
        // IOException becomes CONNECTION_FAILED. HttpException keeps SYSTEM_UNAVAILABLE as
        // defError and parses the error body. An unparsable or missing body leaves body null, so
        // the user sees SYSTEM_UNAVAILABLE.
        val apiError = when (error) {
            is IOException -> base.copy(CONNECTION_FAILED, base.body, error)
            is HttpException -> base.copy(
                body = error.response()?.errorBody()?.string()?.let { json ->
                    runCatching { Gson().fromJson(json, ByBitAccountException::class.java) }.getOrNull()
                }
            )
            else -> base.copy(localizedMessage, base.body, error)
        }
        return errorFromApiError(apiError)
    }

    // Reports a network failure of a leverage command and returns the message to show.
    private suspend fun commandIoErrorMessage(accountId: String, error: IOException): String {
        val details = BybitExceptionMapper.toErrorDetails(error, exceptionConverter)
        val message = details?.message?.let { exceptionLocalizer.localize(it) } ?: CONNECTION_FAILED
        if (details != null) {
            runtimeExchangeErrorTracker.onError(accountId, LEVERAGE_COMMAND_SOURCE, details)
        }
        return message
    }

    // Reports any other failure of a leverage command and returns the message to show.
    private suspend fun commandErrorMessage(accountId: String, error: Exception): String {
        // Here, unlike the other paths, a throwing mapper counts as "no details" instead of
        // escaping the catch block.
        val details = runCatching { BybitExceptionMapper.toErrorDetails(error, exceptionConverter) }.getOrNull()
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
        val message = details?.message ?: apiError?.let { exchangeMessageOf(it) }
        val localizedMessage = message?.let { exceptionLocalizer.localize(it) }
            ?: if (apiError != null) apiError.defError else error.message.orEmpty()
        // Mapped failures go to the runtime tracker. Unmapped ones are recorded with
        // EXCHANGE_UNSPECIFIED_ERROR when no exchange message could be derived.
        if (details != null) {
            runtimeExchangeErrorTracker.onError(accountId, LEVERAGE_COMMAND_SOURCE, details)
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

    override suspend fun validateApiKey(apiSecret: String, apiKey: String) =
        try {
            val serverTime = serverInfoRepo.getTime()
            val signature = signRequest(apiSecret, apiKey, serverTime, "")
            val response = apiService.getApiKeyInfo(apiKey, serverTime, RECV_WINDOW_MS, signature)
            val result = response.result
            val retCode = response.retCode
            // Key validation succeeds only on retCode 0 with a result. checkBalance instead checks
            // only that retMsg is "OK".
            if (retCode == null || retCode != 0 || result == null) {
                throw errorFromCode(response.retCode, response.retMsg)
            }
            result.toApiKeyInfo()
        } catch (e: ValidateException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw toAccountValidateException(e)
        }

    override suspend fun checkBalance(apiSecret: String, apiKey: String): SuccessResult =
        try {
            val response = fetchUnifiedBalance(apiKey, apiSecret)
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

    override suspend fun getLeverage(accountId: String, symbol: String): LeverageOutcome =
        expiredApiKeyStore.runValidatedRequest(accountId) {
            try {
                val riskResponse = leverageApiService.getRiskLimit(LEVERAGE_CATEGORY, symbol)
                LeverageOutcome.Success(RiskLimitMapper.toLeverage(riskResponse.result.list, symbol))
            } catch (e: IOException) {
                LeverageOutcome.Failure(commandIoErrorMessage(accountId, e))
            } catch (e: Exception) {
                LeverageOutcome.Failure(commandErrorMessage(accountId, e))
            }
        }

    override suspend fun setLeverage(accountId: String, symbol: String, leverage: Int): Outcome =
        expiredApiKeyStore.runValidatedRequest(accountId) {
            try {
                val credentials = credentialsRepo.getCredentials(accountId)
                val serverTime = serverInfoRepo.getTime()
                val params = LeverageRequestParams.build(symbol, leverage)
                val gson = Gson()
                // The JSON string is built once and signed as is. The body is parsed from that
                // same string, so the fields sent match what was signed.
                val payload = gson.toJson(params)
                val body = gson.fromJson(payload, JsonObject::class.java)
                val signature = signRequest(credentials.apiSecret, credentials.apiKey, serverTime, payload)
                val postResponse = leverageApiService.setLeverage(
                    credentials.apiKey,
                    serverTime,
                    RECV_WINDOW_MS,
                    signature,
                    body
                )
                // Success is judged only by retMsg. Any other reply is recorded and returned as a
                // localized failure.
                if (postResponse.retMsg == "OK") {
                    Outcome.Success
                } else {
                    val message = toExchangeMessage(postResponse.retCode, postResponse.retMsg)
                    val localizedMessage = exceptionLocalizer.localize(message)
                    recordError(accountId, postResponse.retCode, message, localizedMessage, postResponse.retMsg)
                    Outcome.Failure(localizedMessage)
                }
            } catch (e: IOException) {
                Outcome.Failure(commandIoErrorMessage(accountId, e))
            } catch (e: Exception) {
                Outcome.Failure(commandErrorMessage(accountId, e))
            }
        }

    // Reuses the running stream for the account while its credentials, job and session are
    // still valid; otherwise replaces it with a new shared stream.
    suspend fun connectPrivate(
        accountId: String,
        credentials: CredentialsSource.Credentials,
        scope: CoroutineScope,
    ): Flow<StreamEvent> {
        val session = expiredApiKeyStore.getSession(accountId)
        // Blocked accounts get a single event without taking the lock or opening a socket. The
        // event is Failure if the account has failed, otherwise Unavailable.
        if (expiredApiKeyStore.isBlocked(accountId)) {
            return flowOf(
                if (expiredApiKeyStore.isFailed(accountId)) StreamEvent.Failure() else StreamEvent.Unavailable
            )
        }
        return connectionMutex.withLock {
            val existing = pendingConnections[accountId]
            // Reuse requires all of these: identical credentials, a live job, and a still valid
            // session. Changing any one forces a new stream.
            if (existing != null &&
                existing.credentials == credentials &&
                existing.job.isActive &&
                expiredApiKeyStore.isSessionValid(existing.session)
            ) {
                return@withLock existing.flow.onStart { }
            }
            // The old stream is cancelled and its socket closed before the replacement is built,
            // so an account never keeps two sockets.
            existing?.job?.cancel()
            if (existing != null) {
                socketService.disconnect(accountId)
            }
            // The job is a child of the caller's job, so cancelling the caller's scope stops the
            // stream. Cancelling only this job, on replace or disconnect, leaves the caller's
            // scope running.
            val job         = SupervisorJob(scope.coroutineContext[Job])
            val streamScope = CoroutineScope(scope.coroutineContext + job)
            val stateRef    = AtomicReference(ConnectionState.CONNECTING)
            // Both sources are passed as factories, and the tracker decides which one is built.
            val source      = expiredApiKeyStore.selectStream(
                accountId,
                { socketFlow(accountId) },
                { reconnectingFlow(accountId, credentials, stateRef) }
            )
            val resultFlow  = expiredApiKeyStore
                .track(accountId, source, session = session)
                .shareIn(streamScope, SharingStarted.WhileSubscribed())
                .onStart { }
            pendingConnections[accountId] = AccountStreamEntry(credentials, resultFlow, job, stateRef, session)
            resultFlow
        }
    }

    override suspend fun disconnectAll() {
        connectionMutex.withLock {
            // Jobs are copied out before clearing the map, then cancelled.
            val jobs = pendingConnections.values.map { it.job }
            pendingConnections.clear()
            jobs.forEach { it.cancel() }
            socketService.disconnectAll()
        }
    }

    private fun socketFlow(accountId: String): Flow<StreamEvent> = flow {
    }

    private fun reconnectingFlow(
        accountId: String,
        credentials: CredentialsSource.Credentials,
        stateRef: AtomicReference<ConnectionState>
    ): Flow<StreamEvent> =
        flow<StreamEvent> {
        }.onStart {
        }.onCompletion {
        }

    suspend fun disconnectPrivate(accountId: String) {
        // Removal and disconnect happen under the lock. The job is cancelled after the lock is
        // released.
        val job = connectionMutex.withLock {
            val entry = pendingConnections.remove(accountId)
            socketService.disconnect(accountId)
            entry?.job
        }
        job?.cancel()
    }

    // ── Companion ──────────────────────────────────────────────────────────────

    private companion object {
        /**
         * Receive window of 45 000 ms (45 s). It is sent with every signed request and is part of
         * the signed string.
         */
        private const val RECV_WINDOW_MS = 45000L
        private const val UNIFIED_ACCOUNT = "UNIFIED"
        private const val LEVERAGE_CATEGORY = "linear"
        private const val LEVERAGE_COMMAND_SOURCE = "bybit.leverage.command"
        private const val SYSTEM_UNAVAILABLE = "System unavailable. Try again later."
        private const val CONNECTION_FAILED = "Connection failed. Please check your internet."
    }
}
