/*
 * Sends Bybit REST requests that place and cancel orders, and streams the open orders of several
 * accounts. The write methods run inside expiredApiKeyStore.executeRequest. All except
 * placeSpotOrder sign a JSON body with the server time through signRequest and send it through
 * InverseApi. A reply whose retMsg is not "OK", or a thrown exception, is turned into
 * OrderStatus.Error or OrderResult2 after it is recorded through writeCreateError. The read side
 * starts at observeOrders, which combines one flow per account. Each of those flows refetches spot
 * and linear orders whenever the private connection emits, caches the result in orderLocks and
 * retries failures after three seconds unless the key is unusable.
 */
package app.bybit.trading

import app.bybit.api.InverseApi
import app.bybit.ids.generateOrderLinkId
import app.bybit.util.toOrders
import app.exchange.ExchangeAccountSync2
import app.exchange.ExchangeErrorTracker
import app.exchange.ExpiredApiKeyStore
import bybit.errors.BybitExceptionMapper
import bybit.errors.HmacSigner
import app.trading.AccountData2
import app.trading.AccountOrders
import app.trading.ConnectionState
import app.trading.ConnectionType
import app.trading.MarketType
import app.trading.Order
import app.trading.OrderResult2
import app.trading.OrderStatus
import com.selrolin.model.response.CreateOrderErrorResponse
import com.domain.exception.ApiError
import com.domain.exception.ExchangeExceptionMessage
import com.domain.exception.ExchangeExceptionMessageKey
import com.domain.exception.ExchangeExceptionMessageLocalizer
import com.domain.exception.isApiKeyUnavailable
import com.domain.model.clean.request.CancelOrderRequest
import com.domain.model.clean.request.OrderRequest
import com.google.gson.Gson
import com.google.gson.JsonObject
import exchange.errors.ExchangeErrorMapper
import trading.api.CredentialsSource
import trading.api.OrderClient
import trading.api.TimeClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.supervisorScope
import java.io.IOException
import java.util.Collections
import retrofit2.HttpException

/**
 * Gateway for Bybit trading, supporting multiple accounts.
 */
class BybitTradingGateway(
    private val api: InverseApi,
    private val accountRepo: BybitExchangeClient,
    private val serverInfoRepo: TimeClient,
    private val positionsRepo: Lazy<PositionRepositoryImpl>,
    private val credentialsRepo: CredentialsSource,
    private val tradingLogger: BybitTradeLogger,
    private val exceptionLocalizer: ExchangeExceptionMessageLocalizer,
    private val exceptionConverter: ExchangeErrorMapper,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val recordExchangeErrorUseCase: ExchangeAccountSync2,
    private val runtimeExchangeErrorTracker: ExchangeErrorTracker,
) : OrderClient {
    // Last known orders of each account, keyed by account id
    private val orderLocks: MutableMap<String, AccountOrders> = Collections.synchronizedMap(LinkedHashMap())

    /**
     * The emitted list has one entry per account, in the order of accountData. onStart emits a
     * CONNECTING placeholder for every account before any network reply, so collectors see all
     * accounts at once.
     */
    override fun observeOrders(accountData: List<AccountData2>, scope: CoroutineScope): Flow<List<AccountOrders>> =
        flow {
            // combine emits only after every account flow has produced a value. The inner onStart
            // in observeAccountOrders supplies that value at once, and from then on an update from
            // any single account re-emits the whole list.
            emitAll(combine(accountData.map { observeAccountOrders(it, scope) }) { it.toList() })
        }.onStart {
            emit(accountData.map { AccountOrders(it, ArrayList<Order>(), ArrayList<Order>(), ConnectionState.CONNECTING) })
        }

    /**
     * Success is returned only when the reply's retMsg is exactly "OK". A command that cannot be
     * mapped, any other retMsg and any thrown exception all end as OrderStatus.Error, after the
     * failure is logged and recorded.
     */
    override suspend fun placeOrder(request: OrderRequest, accountId: String): OrderStatus =
        expiredApiKeyStore.executeRequest(accountId) {
            // params, endpoint and orderLinkId are declared outside the try block, so the catch
            // block can log whatever had been built when the failure happened.
            val params = LinkedHashMap<String, Any>()
            var endpoint = "/v5/order/create"
            var orderLinkId: String? = null
            try {
                val credentials = credentialsRepo.resolveCredentials(accountId)
                // Server time is used as the timestamp, and the same value goes into both the
                // signature and the request headers.
                val timestamp = serverInfoRepo.getServerTime2()
                val position = positionsRepo.value.findPosition(accountId, request.symbol)
                // The position found for the symbol is handed to the mapper. A null command means
                // nothing is sent, and the method returns early with an Error.
                val command = OrderCommandMapper.INSTANCE.toCommand(request, position)
                if (command == null) {
                    tradingLogger.logRequestFailure(
                        request, accountId, position,
                        IllegalStateException("Unable to map order to Bybit request"),
                        "Unable to map order to Bybit request",
                        null, null, params, endpoint, null
                    )
                    writeCreateError(
                        accountId = accountId,
                        retCode = null,
                        message = ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR),
                        localized = "Unable to map order to Bybit request",
                        retMsg = "Unable to map order to Bybit request"
                    )
                    return@executeRequest OrderStatus.Error("Unable to map order to Bybit request", null)
                }
                // Stop/take-profit changes go to the position endpoint and carry no order link id
                val isTradingStop = command is OrderCommand.TakeProfitOrder || command is OrderCommand.StopLossOrder
                endpoint = if (isTradingStop) "/v5/position/trading-stop" else "/v5/order/create"
                val body = OrderParamsMapper.INSTANCE.toParams(command)
                if (!isTradingStop) {
                    // A new link id is generated on every call, so two calls with the same request
                    // carry different ids.
                    val linkId = generateOrderLinkId()
                    orderLinkId = linkId
                    body[orderLinkIdKey] = linkId
                }
                // params is a copy made only for logging; the request that is sent uses body.
                params.putAll(body.toMap())
                val gson = Gson()
                // The signed text and the JsonObject that is sent are both derived from the same
                // JSON string, so the body matches the signed payload. Any change to body after
                // this point would make them differ.
                val json = gson.toJson(body)
                val jsonBody = gson.fromJson(json, JsonObject::class.java)
                val signature = signRequest(credentials.privateKey, credentials.publicKey, timestamp, json)
                tradingLogger.logRequestSent(accountId, request, position, orderLinkId, body.toMap(), endpoint)
                val response: CreateOrderErrorResponse = if (isTradingStop) {
                    // The 45000L argument matches the constant built into the signed string in
                    // signRequest, so the two must change together.
                    api.setTradingStop(credentials.publicKey, timestamp, 45000L, signature, jsonBody)
                } else {
                    api.createOrder(credentials.publicKey, timestamp, 45000L, signature, positionErrorCode, jsonBody)
                }
                // Only the retMsg text is checked to decide the outcome. The retCode is used
                // afterwards, only to choose the error message.
                if (response.retMsg != "OK") {
                    val message = mapRetCode(response.retCode, response.retMsg)
                    val localized = exceptionLocalizer.localize(message)
                    tradingLogger.logRequestFailure(
                        request, accountId, position,
                        IllegalStateException(response.retMsg),
                        response.retMsg, response.retCode, orderLinkId, params, endpoint,
                        gson.toJson(response)
                    )
                    writeCreateError(
                        accountId = accountId,
                        retCode = response.retCode,
                        message = message,
                        localized = localized,
                        retMsg = response.retMsg
                    )
                    // The caller receives the localized text together with the raw retMsg as its
                    // detail.
                    return@executeRequest OrderStatus.Error(localized, response.retMsg)
                }
                tradingLogger.logResponseReceived(accountId, request, position, orderLinkId, response, endpoint)
                OrderStatus.Success.instance
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that the coroutine stops, rather than being reported
                // as an order error.
                throw e
            } catch (e: Exception) {
                // Worked case: an IOException gives a body of null and the defError "Connection
                // failed. Please check your internet.". mapToMessage then returns null, so
                // localized and details both take that text, retCode is null, and the error is
                // recorded with EXCHANGE_UNSPECIFIED_ERROR.
                val error = toApiError(e)
                val details = error.body?.retMsg ?: error.defError
                val message = mapToMessage(error)
                val localized = message?.let { exceptionLocalizer.localize(it) } ?: error.defError
                // The position is looked up again because the one found inside try is out of scope
                // here. runCatching stops a failed lookup from hiding the original exception.
                val position = runCatching {
                    positionsRepo.value.findPosition(accountId, request.symbol)
                }.getOrNull()
                tradingLogger.logRequestFailure(
                    request, accountId, position, e, details, error.body?.retCode, orderLinkId, params, endpoint, null
                )
                writeCreateError(
                    accountId = accountId,
                    retCode = error.body?.retCode,
                    message = message ?: ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR),
                    localized = localized,
                    retMsg = details
                )
                OrderStatus.Error(localized, details)
            }
        }

    /**
     * One cancel runs concurrently per request, and the results come back in input order.
     * cancelOrder has no try/catch of its own, so an exception thrown there makes awaitAll throw.
     */
    override suspend fun cancelOrders(accountId: String, orders: List<CancelOrderRequest>): List<OrderResult2> =
        supervisorScope {
            // supervisorScope keeps the sibling cancels from being cancelled directly by a failing
            // child; the failure surfaces at awaitAll.
            orders.map { async { cancelOrder(accountId, it) } }.awaitAll()
        }

    /**
     * For each symbol, cancelAllSpotOrders cancels regular spot orders and then conditional ones.
     * The results follow the order of symbols.
     */
    override suspend fun closeOrders(accountId: String, symbols: List<String>): List<OrderResult2> =
        supervisorScope {
            symbols.map { async { cancelAllSpotOrders(accountId, it) } }.awaitAll()
        }

    /**
     * No request is ever sent here. Every request is logged as a failure, recorded as a spot error
     * and returned as OrderStatus.Error.
     */
    override suspend fun placeSpotOrder(request: OrderRequest, accountId: String): OrderStatus =
        expiredApiKeyStore.executeRequest(accountId) {
            rejectUnsupportedSpotOrder(request, accountId)
        }

    // Drops the cached orders of the account
    override suspend fun cancelAllOrders(accountId: String) {
        orderLocks.remove(
            /* key = */ accountId,
        )
    }

    /**
     * For each symbol, all orders in the "linear" category are cancelled through
     * cancelAllOrdersFor. The results follow the order of symbols.
     */
    override suspend fun cancelOrdersById(accountId: String, symbols: List<String>): List<OrderResult2> =
        supervisorScope {
            symbols.map { async { cancelAllOrdersFor(accountId, it) } }.awaitAll()
        }

    /**
     * This is the failure path for the spot cancel replies and for cancelOrder replies. It records
     * the error with MarketType.SPOT for every caller and returns an empty second field in
     * OrderResult2.
     */
    private suspend fun handleCreateOrderError(accountId: String, response: CreateOrderErrorResponse): OrderResult2 {
        val message = mapRetCode(response.retCode, response.retMsg)
        val localized = exceptionLocalizer.localize(message)
        val retCode = response.retCode
        val retMsg = response.retMsg
        writeCreateError(
            accountId = accountId,
            retCode = retCode,
            message = message,
            localized = localized,
            retMsg = retMsg,
            category = MarketType.SPOT
        )
        return OrderResult2(OrderStatus.Error(localized, response.retMsg), "")
    }

    /**
     * The category is fixed to "linear", so spot orders for the symbol are left alone. Failures
     * are recorded but not passed to tradingLogger, unlike in placeOrder.
     */
    private suspend fun cancelAllOrdersFor(accountId: String, symbol: String): OrderResult2 =
        expiredApiKeyStore.executeRequest(accountId) {
            try {
                val account = credentialsRepo.resolveCredentials(accountId)
                val category = "linear"
                val timestamp = serverInfoRepo.getServerTime2()
                val body = mapOf("category" to category, "symbol" to symbol)
                val gson = Gson()
                // As in placeOrder, the signed string and the JsonObject that is sent come from
                // one serialization.
                val json = gson.toJson(body)
                val jsonBody = gson.fromJson(json, JsonObject::class.java)
                val signature = signRequest(account.privateKey, account.publicKey, timestamp, json)
                val resp = api.cancelAll(account.publicKey, timestamp, 45000L, signature, jsonBody)
                // Success here, too, depends only on retMsg being exactly "OK".
                if (resp.retMsg == "OK") return@executeRequest OrderResult2(OrderStatus.Success.instance, "")
                val exceptionMessage = mapRetCode(resp.retCode, resp.retMsg)
                val localized = exceptionLocalizer.localize(exceptionMessage)
                writeCreateError(
                    accountId = accountId,
                    retCode = resp.retCode,
                    message = exceptionMessage,
                    localized = localized,
                    retMsg = resp.retMsg
                )
                OrderResult2(OrderStatus.Error(localized, resp.retMsg), "")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val error = toApiError(e)
                val message = mapToMessage(error)
                val localized = message?.let { exceptionLocalizer.localize(it) } ?: error.defError
                // details prefers the exchange's retMsg from a parsed error body and falls back to
                // the ApiError default text.
                val details = errorText(error)
                writeCreateError(
                    accountId = accountId,
                    retCode = error.body?.retCode,
                    message = message ?: ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR),
                    localized = localized,
                    retMsg = details
                )
                OrderResult2(OrderStatus.Error(localized, details), "")
            }
        }

    /**
     * A null orderFilter leaves the field out of the body; otherwise it is added. The signed JSON
     * is the serialization of the very JsonObject that is sent.
     */
    private suspend fun cancelSpotOrders(
        credentials: CredentialsSource.Credentials,
        symbol: String,
        orderFilter: String?
    ): CreateOrderErrorResponse {
        val timestamp = serverInfoRepo.getServerTime2()
        val body = JsonObject()
        body.addProperty("category", "spot")
        body.addProperty("symbol", symbol)
        if (orderFilter != null) {
            body.addProperty("orderFilter", orderFilter)
        }
        val json = Gson().toJson(body)
        val signature = signRequest(credentials.privateKey, credentials.publicKey, timestamp, json)
        return api.cancelAll(credentials.publicKey, timestamp, 45000L, signature, body)
    }

    // Cancels regular spot orders first, then the conditional ones
    private suspend fun cancelAllSpotOrders(accountId: String, symbol: String): OrderResult2 =
        expiredApiKeyStore.executeRequest(accountId) {
            try {
                val credentials = credentialsRepo.resolveCredentials(accountId)
                // The stop-order cancel runs only if this call returned "OK". A failed first call
                // returns its error without attempting the conditional orders.
                val response = cancelSpotOrders(credentials, symbol, null)
                if (response.retMsg != "OK") {
                    return@executeRequest handleCreateOrderError(accountId, response)
                }
                // Only the second reply decides success. If it fails, the error is recorded even
                // though the regular orders were already cancelled.
                val stopResponse = cancelSpotOrders(credentials, symbol, "StopOrder")
                if (stopResponse.retMsg == "OK") {
                    return@executeRequest OrderResult2(OrderStatus.Success.instance, "")
                }
                handleCreateOrderError(accountId, stopResponse)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val error = toApiError(e)
                val message = mapToMessage(error)
                val localized = message?.let { exceptionLocalizer.localize(it) } ?: error.defError
                val details = errorText(error)
                writeCreateError(
                    accountId = accountId,
                    retCode = error.body?.retCode,
                    message = message ?: ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR),
                    localized = localized,
                    retMsg = details,
                    category = MarketType.SPOT
                )
                OrderResult2(OrderStatus.Error(localized, details), "")
            }
        }

    /**
     * Unlike the other cancel paths, exceptions here are not caught. Only a reply whose retMsg is
     * not "OK" is turned into an Error result.
     */
    private suspend fun cancelOrder(accountId: String, request: CancelOrderRequest): OrderResult2 =
        expiredApiKeyStore.executeRequest(accountId) {
            val credentials = credentialsRepo.resolveCredentials(accountId)
            val timestamp = serverInfoRepo.getServerTime2()
            val gson = Gson()
            // The CancelOrderRequest is serialized as the body directly, so its field names become
            // the JSON keys that are signed and sent.
            val body = gson.toJsonTree(request).asJsonObject
            val json = gson.toJson(body)
            val signature = signRequest(credentials.privateKey, credentials.publicKey, timestamp, json)
            val response = api.cancelOrder(credentials.publicKey, timestamp, 45000L, signature, body)
            if (response.retMsg == "OK") {
                OrderResult2(OrderStatus.Success.instance, "")
            } else {
                handleCreateOrderError(accountId, response)
            }
        }

    /**
     * Worked example: timestamp 1000, key K, category linear and settle USDT give
     * "1000K45000category=linear&settleCoin=USDT&limit=50". With a null settleCoin the text
     * becomes "1000K45000category=spot&limit=50". The category, settleCoin and limit 50 in this
     * text must match the arguments given to getOpenOrders.
     */
    private fun signOrdersQuery(account: AccountData2, settleCoin: String?, category: String, timestamp: Long): String {
        val apiKey = account.publicKey
        val secret = account.privateKey
        val settleParam = settleCoin?.let { "settleCoin=$it&" } ?: ""
        return HmacSigner.sign("$timestamp${apiKey}45000category=$category&${settleParam}limit=50", secret)!!
    }

    /**
     * The signed string is the timestamp, then the key, then "45000", then the payload. For
     * example, timestamp 1000, key K and payload {"a":1} give 1000K45000{"a":1}.
     */
    private fun signRequest(secret: String, apiKey: String, timestamp: Long, payload: String): String =
        HmacSigner.sign("$timestamp${apiKey}45000$payload", secret)

    /**
     * The result is a pair of the spot list and the concatenated linear lists.
     */
    private suspend fun fetchAllOpenOrders(account: AccountData2) = supervisorScope {
        val spot = async { fetchOpenOrders(account, "spot", null) }
        val linearUsdt = async { fetchOpenOrders(account, "linear", "USDT") }
        val linearUsdc = async { fetchOpenOrders(account, "linear", "USDC") }
        // The three fetches run in parallel, and a failure is thrown at its own await. The pair
        // holds spot orders, then USDT linear followed by USDC linear.
        spot.await() to (linearUsdt.await() + linearUsdc.await())
    }

    /**
     * Example source key: category "spot" with a null settleCoin gives
     * "bybit.orders.rest.spot.all". These keys are the same strings that onCompletion later drops.
     */
    private suspend fun fetchOpenOrders(account: AccountData2, category: String, settleCoin: String?) = run {
        val timestamp = serverInfoRepo.getServerTime2()
        val signature = signOrdersQuery(account, settleCoin, category, timestamp)
        val source = "bybit.orders.rest." + category + "." + (settleCoin ?: "all")
        trackRequest(account, source) {
            val response = api.getOpenOrders(
                account.publicKey, timestamp, 45000L, signature, category, settleCoin, 50
            )
            // An error reply is turned into a thrown exception here, so trackRequest reports it
            // under the source and observeAccountOrders' retryWhen sees it.
            BybitExceptionMapper.checkOpenOrderResponse(response, exceptionConverter)
            toOrders(response.result?.list ?: emptyList())
        }
    }

    /**
     * The cache in orderLocks is read on start and written on every distinct result, so a
     * restarted or re-subscribed flow resumes from the last known orders.
     */
    private fun observeAccountOrders(account: AccountData2, scope: CoroutineScope): Flow<AccountOrders> =
        expiredApiKeyStore.gateUpstream(
            account.id,
            flow {
                // The scan starts from the cached value, so downstream keeps the previous orders
                // until the first refetch finishes.
                val cached = orderLocks[account.id] ?: AccountOrders(account, ArrayList<Order>(), ArrayList<Order>(), ConnectionState.CONNECTING)
                val credentials = CredentialsSource.Credentials(account.publicKey, account.privateKey)
                // What connectPrivate emits is ignored; each emission triggers a full REST refetch
                // of all three lists. distinctUntilChanged drops identical results, and onEach
                // caches each new result before it is emitted.
                val updates = accountRepo.connectPrivate(account.id, credentials, scope)
                    .scan(cached) { state, _ ->
                        fetchAllOpenOrders(account).let { (spot, futures) -> AccountOrders(state.data, futures, spot, ConnectionState.CONNECTED) }
                    }
                    .distinctUntilChanged()
                    .onEach { orderLocks[account.id] = it }
                emitAll(updates)
            }
                .onStart {
                    // This emission also gives combine in observeOrders a value straight away, and
                    // it repeats on every retry.
                    emit(orderLocks[account.id] ?: AccountOrders(account, ArrayList<Order>(), ArrayList<Order>(), ConnectionState.CONNECTING))
                }
                .retryWhen { cause, _ ->
                    if (cause is CancellationException) throw cause
                    // runCatching keeps a failure in error mapping from replacing the original
                    // cause. An unmappable cause is still retried.
                    val details = runCatching { BybitExceptionMapper.toExchangeErrorDetails(cause, exceptionConverter) }.getOrNull()
                    if (details != null) {
                        runtimeExchangeErrorTracker.reportErrorDetails(account.id, "bybit.orders.rest", details)
                    }
                    val message = details?.message
                    if (message != null && message.isApiKeyUnavailable) {
                        // The key is no longer usable: drop the account data and report it as disconnected
                        clearExpiredAccount(account)
                        emit(AccountOrders(account, ArrayList<Order>(), ArrayList<Order>(), ConnectionState.DISCONNECTED))
                        return@retryWhen false
                    }
                    // Once the store marks the account expired, retrying stops, and the exception
                    // then passes through onCompletion to catch.
                    if (expiredApiKeyStore.isExpired(account.id)) return@retryWhen false
                    // The wait is a fixed 3000 ms with no backoff. Returning true re-collects the
                    // upstream, including onStart, which re-emits the cached orders.
                    delay(3000L)
                    true
                }
                .onCompletion {
                    // All four error-tracker sources are dropped on any completion: the base key
                    // used in retryWhen and the three keys built by fetchOpenOrders.
                    runtimeExchangeErrorTracker.dropSource(account.id, "bybit.orders.rest")
                    runtimeExchangeErrorTracker.dropSource(account.id, "bybit.orders.rest.spot.all")
                    runtimeExchangeErrorTracker.dropSource(account.id, "bybit.orders.rest.linear.USDT")
                    runtimeExchangeErrorTracker.dropSource(account.id, "bybit.orders.rest.linear.USDC")
                }
                .catch { e ->
                    if (!expiredApiKeyStore.isExpired(account.id)) throw e
                },
            account
        )

    /**
     * This does nothing unless the store already marks the account expired. Otherwise it drops the
     * cached orders, calls getPositions and disconnects the private connection, in that order.
     */
    private suspend fun clearExpiredAccount(account: AccountData2) {
        if (!expiredApiKeyStore.isExpired(account.id)) return
        cancelAllOrders(account.id)
        positionsRepo.value.getPositions(account.id)
        accountRepo.disconnectPrivate(account.id)
    }

    // Reports the outcome of a REST request to the runtime error tracker under the given source key
    private suspend fun <T> trackRequest(account: AccountData2, source: String, block: suspend () -> T): T {
        // On success the source is dropped, which clears an error reported earlier. On failure the
        // details are reported and the same exception is rethrown, so callers still see it.
        try {
            val result = block()
            runtimeExchangeErrorTracker.dropSource(account.id, source)
            return result
        } catch (e: Throwable) {
            val details = runCatching { BybitExceptionMapper.toExchangeErrorDetails(e, exceptionConverter) }.getOrNull()
            if (details != null) {
                runtimeExchangeErrorTracker.reportErrorDetails(account.id, source, details)
            }
            throw e
        }
    }

    private suspend fun rejectUnsupportedSpotOrder(request: OrderRequest, accountId: String): OrderStatus {
        tradingLogger.logRequestFailure(
            request, accountId, null,
            IllegalArgumentException("Order type is not supported for Bybit Spot."),
            "Order type is not supported for Bybit Spot.",
            null, null, null, "/v5/order/create", null
        )
        writeCreateError(
            accountId = accountId,
            retCode = null,
            message = ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR),
            localized = "Order type is not supported for Bybit Spot.",
            retMsg = "Order type is not supported for Bybit Spot.",
            category = MarketType.SPOT
        )
        return OrderStatus.Error("Order type is not supported for Bybit Spot.", null)
    }

    /**
     * IOException and other exceptions keep the exception itself and swap in a connection message
     * or its localizedMessage. HttpException keeps the default text and only tries to parse the
     * error body.
     */
    private fun toApiError(e: Exception): ApiError<CreateOrderErrorResponse> {
        val base = ApiError<CreateOrderErrorResponse>("System unavailable. Try again later.")
        val text = e.localizedMessage ?: "System unavailable. Try again later."
        return when (e) {
            is IOException -> base.copy("Connection failed. Please check your internet.", base.body, e)
            is HttpException -> {
                val errorBody = e.response()?.errorBody()
                val parsed = if (errorBody != null) {
                    // string() reads the error body. Text that is not valid JSON leaves the body
                    // null, so callers fall back to the default text.
                    val raw = errorBody.string()
                    runCatching { Gson().fromJson(raw, CreateOrderErrorResponse::class.java) }.getOrNull()
                } else {
                    null
                }
                base.copy(body = parsed)
            }
            else -> base.copy(text, base.body, e)
        }
    }

    private fun errorText(err: ApiError<CreateOrderErrorResponse>): String =
        err.body?.retMsg ?: err.defError

    /**
     * Without a parsed body there is no retCode or retMsg to map, so null is returned and callers
     * fall back to EXCHANGE_UNSPECIFIED_ERROR.
     */
    private fun mapToMessage(err: ApiError<CreateOrderErrorResponse>): ExchangeExceptionMessage? {
        val body = err.body ?: return null
        return mapRetCode(body.retCode, body.retMsg)
    }

    private fun mapRetCode(retCode: Int?, retMsg: String?) = exceptionConverter.toMessage(retCode, retMsg)

    // Failures while recording are ignored
    private suspend fun writeCreateError(
        accountId: String,
        retCode: Int?,
        message: ExchangeExceptionMessage,
        localized: String?,
        retMsg: String?,
        category: MarketType? = null
    ) {
        runCatching {
            // category stays null for futures paths and is set to MarketType.SPOT by the spot and
            // cancel callers.
            recordExchangeErrorUseCase.record(
                accountId = accountId,
                connectionType = ConnectionType.BYBIT,
                code = retCode,
                message = message,
                rawMessage = retMsg,
                fallbackMessage = localized,
                marketType = category
            )
        }
    }

    /**
     * This value is passed only to createOrder, not to setTradingStop or the cancel calls.
     */
    private val positionErrorCode = "BROKER_ID"
    /**
     * This is the body key for the generated link id, set only for requests that are not
     * trading-stop requests.
     */
    private val orderLinkIdKey = "orderLinkId"
}
