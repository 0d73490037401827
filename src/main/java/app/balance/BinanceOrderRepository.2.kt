/*
 * Keeps live open-order lists for exchange accounts and sends order placement and cancellation
 * requests to the spot and futures REST endpoints. observeOrders builds one flow per account that
 * combines a futures flow and a spot flow. Each of those reloads open orders whenever the
 * account's update stream emits, retries after failures, and stops when the API key is marked
 * expired. The latest combined value per account is cached in ordersByKey, and the futures close
 * and per-order cancel paths read account keys from that cache, so they depend on observation
 * having run. Signed requests go through signParams, and failures become localized OrderStatus or
 * OrderResult2 errors that are either reported to the runtime tracker or recorded.
 */
package app.balance

import app.exchange2.HmacSigner
import app.binance.buildQueryString
import app.binance.cancelParams
import app.binance.isAlgoOrder
import app.binance.sanitize
import app.binance.SpotOrderParams
import app.exchange2.toErrorDetails
import app.binance.toOrders
import app.exchange.error.ExchangeErrorMapper
import app.exchange.ExpiredApiKeyStore
import app.exchange.ExchangeErrorTracker
import app.exchange.ExchangeAccountSync2
import app.ids.generateClientOrderId
import app.trading.AccountData2
import app.trading.AccountOrders
import app.trading.ConnectionState
import app.trading.ConnectionType
import app.trading.Order
import app.trading.MarketType
import app.trading.OrderResult2
import app.trading.OrderStatus
import app.binance.api.FuturesApi
import app.binance.api.SpotApi
import com.binance.model.response.OrderResponse
import com.domain.exception.ApiError
import com.domain.exception.ExchangeExceptionMessage
import com.domain.exception.ExchangeExceptionMessageKey
import com.domain.exception.ExchangeExceptionMessageLocalizer
import com.domain.exception.isApiKeyUnavailable
import com.domain.model.clean.request.CancelOrderRequest
import com.domain.model.clean.request.OrderRequest
import com.google.gson.Gson
import java.io.IOException
import java.net.URLEncoder
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.scan
import logging.LogCategory
import unnamed.RollingClefLogger
import retrofit2.HttpException
import trading.api.CredentialsSource
import trading.api.OrderClient
import trading.api.TimeClient

/**
 * Implements OrderClient. Apart from the ordersByKey cache it keeps no per-call state, so one
 * instance serves every account id passed in.
 */
class BinanceOrderRepository(
    private val futuresApi: FuturesApi,
    private val spotApi: SpotApi,
    private val accountRepo: AccountRepository,
    private val positionsRepo: Lazy<FuturesPositionRepository>,
    private val credentialsRepo: CredentialsSource,
    private val logger: RollingClefLogger,
    private val tradingLogger: TradeLogger,
    private val serverInfoRepo: TimeClient,
    private val exceptionLocalizer: ExchangeExceptionMessageLocalizer,
    private val exceptionConverter: ExchangeErrorMapper,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
    private val recordExchangeErrorUseCase: ExchangeAccountSync2,
    private val runtimeExchangeErrorTracker: ExchangeErrorTracker
) : OrderClient {
    /**
     * Latest AccountOrders per account id. buildAccountFlow writes it on each combined emission,
     * restarted market flows read it for their seed, cancel paths read it for keys and cached
     * futures orders, and cancelAllOrders removes entries. It is synchronized so that single gets
     * and puts from concurrently running account flows and request calls do not race on the map.
     */
    private val ordersByKey = Collections.synchronizedMap(mutableMapOf<String, AccountOrders>())

    // Prefixes for generated client order ids
    private val spotBrokerId = "SPOT_BROKER_ID"
    private val futuresBrokerId = "FUTURES_BROKER_ID"

    /**
     * Merges an account's futures and spot flows into AccountOrders, taking the connection state
     * from the futures side only. Each combined value is cached before it is emitted, so anything
     * a collector sees is already in ordersByKey.
     */
    private fun buildAccountFlow(account: AccountData2, scope: CoroutineScope): Flow<AccountOrders> =
        flow {
            coroutineScope {
                combine(futuresOrdersFlow(account, scope), spotOrdersFlow(account, scope)) { futures, spot ->
                    AccountOrders(account, futures.orders, spot.orders, futures.state)
                }.collect { orders ->
                    ordersByKey[account.id] = orders
                    emit(orders)
                }
            }
        }.onStart {
            // Emits right away, before either market delivers anything: the cached value from an
            // earlier run if one exists, otherwise empty lists with CONNECTING. Because of this,
            // the combine in observeOrders produces a list without waiting for network loads.
            emit(ordersByKey[account.id] ?: AccountOrders(account, ArrayList<Order>(), ArrayList<Order>(), ConnectionState.CONNECTING))
        }

    /**
     * Cancels every open futures order for one symbol. The keys come from the cached account, so
     * for an account that was never observed the account is null and signParams throws; the catch
     * turns that into an Error result. Failures here are not reported to the tracker or recorded.
     */
    private suspend fun closeSymbolOrders(accountId: String, symbol: String): OrderResult2 {
        val account = ordersByKey[accountId]?.data
        return expiredApiKeyStore.executeRequest(accountId, account) {
            try {
                val timestamp = serverInfoRepo.getServerTime2()
                val params = mutableMapOf("symbol" to URLEncoder.encode(symbol, "utf-8"))
                val signature = signParams(account?.privateKey, timestamp, params)
                futuresApi.cancelOpenOrders(account?.publicKey, symbol, timestamp, RECV_WINDOW_MS, signature)
                OrderResult2(OrderStatus.Success.instance, "")
            } catch (error: Exception) {
                // Cancellation is rethrown so that a cancelled caller scope stops, instead of
                // receiving an Error result.
                if (error is CancellationException) throw error
                OrderResult2(OrderStatus.Error(error.message.orEmpty(), error.message), "")
            }
        }
    }

    /**
     * Cancels all open spot orders for one symbol using keys from credentialsRepo, so unlike the
     * futures close it does not depend on the orders cache. Failures are classified in the same
     * way as the other command paths, then either reported to the tracker or recorded.
     */
    private suspend fun cancelSpotSymbolOrders(accountId: String, symbol: String): OrderResult2 {
        try {
            val credentials = credentialsRepo.resolveCredentials(accountId)
            val timestamp = serverInfoRepo.getServerTime2()
            val params = mutableMapOf("symbol" to URLEncoder.encode(symbol, "utf-8"))
            val signature = signParams(credentials.privateKey, timestamp, params)
            spotApi.cancelOpenOrders(credentials.publicKey, symbol, timestamp, RECV_WINDOW_MS, signature)
            return OrderResult2(OrderStatus.Success.instance, "")
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            // runCatching means a failure while classifying the error gives null and falls through
            // to the local classification below, instead of escaping from the catch block.
            val details = runCatching { toErrorDetails(error, MarketType.SPOT, exceptionConverter) }.getOrNull()
            // Without exchange details the error is described from the exception itself
            val apiError = if (details == null) {
                val defaultError = ApiError<OrderResponse>("System unavailable. Try again later.")
                val localizedError = error.localizedMessage ?: "System unavailable. Try again later."
                // An IOException gets the connection text. An HttpException keeps the default text
                // but tries to parse its error body as OrderResponse, so that the exchange code
                // and msg can be mapped. Any other exception carries its own localized message, or
                // the default text if it has none.
                when (error) {
                    is IOException -> defaultError.copy(
                        "Connection failed. Please check your internet.",
                        defaultError.body,
                        error
                    )
                    is HttpException -> {
                        val errorBody = error.response()?.errorBody()
                        val body = if (errorBody != null) {
                            val json = errorBody.string()
                            // A body that is not valid OrderResponse JSON gives null. That leaves
                            // body null, and toExchangeMessage then returns null.
                            runCatching { Gson().fromJson(json, OrderResponse::class.java) }.getOrNull()
                        } else {
                            null
                        }
                        defaultError.copy(body = body)
                    }
                    else -> defaultError.copy(localizedError, defaultError.body, error)
                }
            } else {
                null
            }
            // The message comes from the exchange details first, otherwise from mapping the parsed
            // body's code and msg. It is null when neither exists, for example for an IOException.
            val message = details?.message ?: apiError?.let { toExchangeMessage(it, MarketType.SPOT) }
            // The localized text falls back in this order: the localized mapped message, then the
            // ApiError's default text, then the exception message or an empty string. Example: an
            // HttpException with no error body has no message, so the result is the ApiError's
            // default text.
            val localizedMessage = message?.let { exceptionLocalizer.localize(it) }
                ?: apiError?.defError
                ?: error.message.orEmpty()
            // The raw text prefers the details, then the body msg or the ApiError default text
            // through errorMessageOf, then the exception message, which may be null.
            val rawMessage = details?.rawMessage ?: if (apiError != null) errorMessageOf(apiError) else error.message
            // Errors the converter understood go to the runtime tracker. Only unclassified errors
            // are recorded through recordError, with EXCHANGE_UNSPECIFIED_ERROR used when no
            // message could be mapped.
            if (details != null) {
                runtimeExchangeErrorTracker.reportErrorSilently(accountId, "binance.orders.spot.command", details)
            } else {
                recordError(
                    accountId,
                    apiError?.body?.code,
                    message ?: ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR),
                    localizedMessage,
                    rawMessage,
                    MarketType.SPOT
                )
            }
            return OrderResult2(OrderStatus.Error(localizedMessage, rawMessage), "")
        }
    }

    /**
     * Cancels one order by id on the market the request names. The result is tagged with that id
     * on both success and failure. As in closeSymbolOrders, the account keys come from the orders
     * cache.
     */
    private suspend fun cancelOrderInternal(accountId: String, request: CancelOrderRequest): OrderResult2 {
        val account = ordersByKey[accountId]?.data
        return expiredApiKeyStore.executeRequest(accountId, account) {
            try {
                val timestamp = serverInfoRepo.getServerTime2()
                // cancelParams builds the parameter map, and signParams then adds timestamp and
                // recvWindow to it in place.
                val params = cancelParams(request)
                val signature = signParams(account?.privateKey, timestamp, params)
                when (request.market) {
                    MarketType.SPOT -> spotApi.cancelOrder(
                        account?.publicKey,
                        request.symbol,
                        request.id,
                        timestamp,
                        RECV_WINDOW_MS,
                        signature
                    )
                    MarketType.FUTURES -> {
                        // The order is looked up in the cached futures list to choose the
                        // endpoint. An id missing from the cache, such as an order placed after
                        // the last reload, goes to the regular cancel endpoint.
                        val order = ordersByKey[accountId]?.futuresOrders?.filterIsInstance<Order>()?.firstOrNull { it.orderId == request.id }
                        if (order != null && isAlgoOrder(order)) {
                            // Algo cancels sign their own parameter set, holding the encoded
                            // symbol and the cached order id, with the same timestamp as the
                            // regular parameters.
                            val algoParams = LinkedHashMap<String, String>()
                            algoParams["symbol"] = URLEncoder.encode(order.symbol, "utf-8")
                            algoParams["algoid"] = order.orderId
                            val algoSignature = signParams(account?.privateKey, timestamp, algoParams)
                            futuresApi.cancelAlgoOrder(
                                account?.publicKey,
                                request.symbol,
                                request.id,
                                timestamp,
                                RECV_WINDOW_MS,
                                algoSignature
                            )
                        } else {
                            futuresApi.cancelOrder(
                                account?.publicKey,
                                request.symbol,
                                request.id,
                                timestamp,
                                RECV_WINDOW_MS,
                                signature
                            )
                        }
                    }
                }
                // Reaching this line only means that no call threw; nothing from any response body
                // is checked.
                OrderResult2(OrderStatus.Success.instance, request.id)
            } catch (error: Exception) {
                if (error is CancellationException) throw error
                // The request's market is passed so that the converter maps codes by the rules of
                // the market the order was on.
                val details = runCatching { toErrorDetails(error, request.market, exceptionConverter) }.getOrNull()
                val apiError = if (details == null) {
                    val defaultError = ApiError<OrderResponse>("System unavailable. Try again later.")
                    val localizedError = error.localizedMessage ?: "System unavailable. Try again later."
                    when (error) {
                        is IOException -> defaultError.copy(
                            "Connection failed. Please check your internet.",
                            defaultError.body,
                            error
                        )
                        is HttpException -> {
                            val errorBody = error.response()?.errorBody()
                            val body = if (errorBody != null) {
                                val json = errorBody.string()
                                runCatching { Gson().fromJson(json, OrderResponse::class.java) }.getOrNull()
                            } else {
                                null
                            }
                            defaultError.copy(body = body)
                        }
                        else -> defaultError.copy(localizedError, defaultError.body, error)
                    }
                } else {
                    null
                }
                val message = details?.message ?: apiError?.let { toExchangeMessage(it, request.market) }
                val localizedMessage = message?.let { exceptionLocalizer.localize(it) }
                    ?: apiError?.defError
                    ?: error.message.orEmpty()
                val rawMessage =
                    details?.rawMessage ?: if (apiError != null) errorMessageOf(apiError) else error.message
                if (details != null) {
                    // The tracker source is chosen to match the market the order was on.
                    val operation = if (request.market == MarketType.SPOT) {
                        "binance.orders.spot.command"
                    } else {
                        "binance.orders.futures.command"
                    }
                    runtimeExchangeErrorTracker.reportErrorSilently(accountId, operation, details)
                } else {
                    recordError(
                        accountId,
                        apiError?.body?.code,
                        message ?: ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR),
                        localizedMessage,
                        rawMessage,
                        request.market
                    )
                }
                // request.id is kept on failure so that callers can match each result to its
                // request.
                OrderResult2(OrderStatus.Error(localizedMessage, rawMessage), request.id)
            }
        }
    }

    /**
     * Adds timestamp and recvWindow to the caller's map in place, then signs the query string
     * built from the whole map with HmacSigner. Because the map is mutated, the same map must be
     * the one sent, and any parameter added after this call is not covered by the signature.
     * Example: {symbol=X} with timestamp 1000 becomes {symbol=X, timestamp=1000, recvWindow=45000}
     * before signing.
     */
    private fun signParams(
        secretKey: String?,
        timestamp: Long,
        params: MutableMap<String, String>
    ): String {
        params["timestamp"] = timestamp.toString()
        // This signed recvWindow text must equal the RECV_WINDOW_MS value that callers pass
        // separately, so change both together.
        params["recvWindow"] = "45000"
        val signature: String = HmacSigner.sign(
            buildQueryString(params),
            secretKey ?: throw IllegalStateException("No Binance secret key for the account"),
        )
        return signature
    }

    /**
     * Chooses the broker prefix by market and leaves the id format to generateClientOrderId.
     */
    private fun newClientOrderId(market: MarketType): String {
        val prefix = when (market) {
            MarketType.SPOT -> spotBrokerId
            MarketType.FUTURES -> futuresBrokerId
        }
        return generateClientOrderId(prefix)
    }

    /**
     * Fetches regular and algo open futures orders in parallel, with one timestamp and one
     * signature over an otherwise empty parameter map. If either fetch throws, coroutineScope
     * cancels the other and rethrows, so a partial list is never returned. The result lists
     * regular orders first, then algo orders.
     */
    private suspend fun loadFuturesOrders(account: AccountData2): List<app.trading.Order> = coroutineScope {
        val timestamp = serverInfoRepo.getServerTime2()
        val params = LinkedHashMap<String, String>()
        val signature = signParams(account.privateKey, timestamp, params)
        val regular = async {
            // trackOperation clears or reports this fetch under its own source name.
            trackOperation(account, "binance.orders.futures.open", MarketType.FUTURES) {
                toOrders(
                    futuresApi.getOpenOrders(account.publicKey, timestamp, RECV_WINDOW_MS, signature),
                    MarketType.FUTURES
                )
            }
        }
        val algo = async {
            trackOperation(account, "binance.orders.futures.algo", MarketType.FUTURES) {
                toOrders(
                    futuresApi.getOpenAlgoOrders(account.publicKey, timestamp, RECV_WINDOW_MS, signature),
                    MarketType.FUTURES
                )
            }
        }
        val merged = (regular.await() + algo.await()).toMutableList()
        // A full successful load clears the flow-level source that retryWhen reports errors to.
        runtimeExchangeErrorTracker.dropSource(account.id, "binance.orders.futures")
        merged
    }

    /**
     * Futures orders for one account, reloaded on each emission of the futures account stream and
     * wrapped by gateUpstream. After a failure the whole flow restarts after a pause, unless the
     * key is unavailable or already marked expired. Errors that end retrying are swallowed only
     * when the key is marked expired; otherwise they reach the collector.
     */
    private fun futuresOrdersFlow(account: AccountData2, scope: CoroutineScope): Flow<MarketOrders> =
        expiredApiKeyStore.gateUpstream(
            account.id,
            flow {
                // Seeds from the cache, so that a retry or resubscription starts from the last
                // known orders and state rather than from empty CONNECTING.
                val cached = ordersByKey[account.id]
                @Suppress("UNCHECKED_CAST")
                val orders = (cached?.futuresOrders as List<Order>?) ?: ArrayList()
                val state = cached?.connectionState ?: ConnectionState.CONNECTING
                val updates = accountRepo.observeFuturesAccount(account.id, account.publicKey, scope)
                // scan emits the seed first, then one reload for each stream event, and the event
                // value itself is ignored. Only the orders are replaced, so the state stays the
                // seed's. Example: with no cache and two stream events, the flow emits
                // empty/CONNECTING and then two loaded lists, both still CONNECTING. A failed load
                // throws out of scan into retryWhen.
                emitAll(updates.scan(MarketOrders(orders, state)) { current, _ ->
                    current.copy(orders = loadFuturesOrders(account))
                })
            }.retryWhen { cause, _ ->
                if (cause is CancellationException) throw cause
                // Classification failures are swallowed so that the retry decision still runs.
                val details = runCatching {
                    toErrorDetails(cause, MarketType.FUTURES, exceptionConverter)
                }.getOrNull()
                if (details != null) {
                    runtimeExchangeErrorTracker.reportErrorDetails(account.id, "binance.orders.futures", details)
                }
                val message = details?.message
                // An unavailable key ends retrying. handleExpiredApiKey runs, an empty
                // DISCONNECTED value is emitted so collectors drop the old orders, and returning
                // false passes the error on to catch.
                if (message != null && message.isApiKeyUnavailable) {
                    handleExpiredApiKey(account)
                    emit(MarketOrders(ArrayList(), ConnectionState.DISCONNECTED))
                    false
                } else if (expiredApiKeyStore.isExpired(account.id)) {
                    false
                } else {
                    logger.warn(
                        "Orders loading failed with exception ${sanitize(cause.message)}, trying to reload",
                        LogCategory.EXCHANGE,
                    )
                    // Waits RELOAD_DELAY_MS before retrying. The retry re-runs the flow body,
                    // which reads a fresh seed from the cache and subscribes to the account stream
                    // again.
                    delay(RELOAD_DELAY_MS)
                    true
                }
            }.onCompletion {
                // On any completion, including cancellation, all three futures error sources for
                // the account are cleared so their errors do not outlive the flow.
                runtimeExchangeErrorTracker.dropSource(account.id, "binance.orders.futures")
                runtimeExchangeErrorTracker.dropSource(account.id, "binance.orders.futures.open")
                runtimeExchangeErrorTracker.dropSource(account.id, "binance.orders.futures.algo")
            }.catch { cause ->
                if (!expiredApiKeyStore.isExpired(account.id)) throw cause
            },
            account
        )

    /**
     * Loads open spot orders in one signed call. The spot flow's error source is cleared only
     * after a successful load.
     */
    private suspend fun loadSpotOrders(account: AccountData2): List<app.trading.Order> {
        val timestamp = serverInfoRepo.getServerTime2()
        val params = LinkedHashMap<String, String>()
        val signature = signParams(account.privateKey, timestamp, params)
        // Failures are reported under the open-orders source and rethrown to the flow's retryWhen.
        val orders = trackOperation(account, "binance.orders.spot.open", MarketType.SPOT) {
            val openOrders = spotApi.getOpenOrders(account.publicKey, timestamp, RECV_WINDOW_MS, signature)
            toOrders(openOrders, MarketType.SPOT).toMutableList()
        }
        runtimeExchangeErrorTracker.dropSource(account.id, "binance.orders.spot")
        return orders
    }

    /**
     * Applies the same scheme as futuresOrdersFlow to spot: it seeds from the cached spot orders,
     * reloads on each spot account event, and retries after RELOAD_DELAY_MS unless the key is
     * unavailable or expired.
     */
    private fun spotOrdersFlow(account: AccountData2, scope: CoroutineScope): Flow<MarketOrders> =
        expiredApiKeyStore.gateUpstream(
            account.id,
            flow {
                val cached = ordersByKey[account.id]
                @Suppress("UNCHECKED_CAST")
                val orders = (cached?.spotOrders as List<Order>?) ?: ArrayList()
                val state = cached?.connectionState ?: ConnectionState.CONNECTING
                // Unlike the futures subscription, the spot stream subscription is also given the
                // private key.
                val updates = accountRepo.observeSpotAccount(account.id, account.publicKey, account.privateKey, scope)
                emitAll(updates.scan(MarketOrders(orders, state)) { current, _ ->
                    current.copy(orders = loadSpotOrders(account))
                })
            }.retryWhen { cause, _ ->
                if (cause is CancellationException) throw cause
                val details = runCatching {
                    toErrorDetails(cause, MarketType.SPOT, exceptionConverter)
                }.getOrNull()
                if (details != null) {
                    runtimeExchangeErrorTracker.reportErrorDetails(account.id, "binance.orders.spot", details)
                }
                val message = details?.message
                // As in the futures flow, an unavailable key triggers cleanup, emits an empty
                // DISCONNECTED value, and stops retrying.
                if (message != null && message.isApiKeyUnavailable) {
                    handleExpiredApiKey(account)
                    emit(MarketOrders(ArrayList(), ConnectionState.DISCONNECTED))
                    false
                } else if (expiredApiKeyStore.isExpired(account.id)) {
                    false
                } else {
                    logger.warn(
                        "Orders loading failed with exception ${sanitize(cause.message)}, trying to reload",
                        LogCategory.EXCHANGE,
                    )
                    delay(RELOAD_DELAY_MS)
                    true
                }
            }.onCompletion {
                // The spot flow reports under these two sources only, so both are cleared on
                // completion.
                runtimeExchangeErrorTracker.dropSource(account.id, "binance.orders.spot")
                runtimeExchangeErrorTracker.dropSource(account.id, "binance.orders.spot.open")
            }.catch { cause ->
                if (!expiredApiKeyStore.isExpired(account.id)) throw cause
            },
            account
        )

    // Drops everything cached for an account whose API key has expired
    private suspend fun handleExpiredApiKey(account: AccountData2) {
        // Does nothing unless the store already marks the key expired, so a key reported as
        // unavailable but not yet stored as expired leaves the cache and the streams as they are.
        if (!expiredApiKeyStore.isExpired(account.id)) return
        // This only drops the cached orders for the account; no exchange request is made.
        cancelAllOrders(account.id)
        // positionsRepo.value resolves the lazily supplied repository on first use.
        positionsRepo.value.getPositions(account.id)
        // The account stream is closed by public key, not by account id.
        accountRepo.closeAccount(account.publicKey)
    }

    /**
     * Prefers the exchange msg from the parsed body, otherwise the ApiError's default text.
     */
    private fun errorMessageOf(error: ApiError<OrderResponse>): String =
        error.body?.msg ?: error.defError

    /**
     * Records an unclassified error with sanitized texts under the exchange connection type.
     * codeText defaults to the numeric code as text, or null when there is no code.
     */
    private suspend fun recordError(
        accountId: String,
        code: Int?,
        message: ExchangeExceptionMessage,
        localizedMessage: String,
        rawMessage: String?,
        market: MarketType,
        codeText: String? = code?.toString()
    ) {
        // runCatching discards any failure from the recorder, so recording never changes the
        // result returned to callers.
        runCatching {
            recordExchangeErrorUseCase.record(
                accountId,
                ConnectionType.BYNANCE,
                code,
                message,
                sanitize(localizedMessage).orEmpty(),
                sanitize(rawMessage),
                market,
                codeText
            )
        }
    }

    /**
     * Returns null when no error body was parsed. Otherwise the converter maps the body's code and
     * msg for the given market.
     */
    private fun toExchangeMessage(error: ApiError<OrderResponse>, market: MarketType): ExchangeExceptionMessage? {
        val response = error.body ?: return null
        return exceptionConverter.mapError(market, response.code, response.msg, null)
    }

    /**
     * Runs block and keeps the tracker in step with the outcome. On success it clears the source
     * for operation. On failure it reports classified details under that source and rethrows the
     * original error unchanged. It catches Throwable, so a cancellation is rethrown too, after
     * classification has been attempted.
     */
    private suspend fun <T> trackOperation(
        account: AccountData2,
        operation: String,
        market: MarketType,
        block: suspend () -> T
    ): T {
        try {
            val result = block()
            runtimeExchangeErrorTracker.dropSource(account.id, operation)
            return result
        } catch (error: Throwable) {
            val details = runCatching { toErrorDetails(error, market, exceptionConverter) }.getOrNull()
            if (details != null) {
                runtimeExchangeErrorTracker.reportErrorDetails(account.id, operation, details)
            }
            throw error
        }
    }

    /**
     * Handles order types that SpotOrderParams cannot express. It logs the failure with a
     * synthetic IllegalArgumentException and no parameters, records it as unspecified, and returns
     * the same text as both the localized and the raw message. No exchange call is made.
     */
    private suspend fun rejectSpotOrder(request: OrderRequest, accountId: String, clientOrderId: String): OrderStatus {
        val message = "Order type is not supported for Binance Spot."
        tradingLogger.logOrderFailure(
            request,
            accountId,
            null,
            IllegalArgumentException(message),
            message,
            null,
            clientOrderId,
            emptyMap<String, String>()
        )
        recordError(
            accountId,
            null,
            ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR),
            message,
            message,
            MarketType.SPOT
        )
        return OrderStatus.Error(message, message)
    }

    /**
     * Only removes the cached orders entry for the account, so the next flow start seeds from
     * empty lists with CONNECTING.
     */
    override suspend fun cancelAllOrders(accountId: String) {
        ordersByKey.remove(accountId)
    }

    /**
     * Places a futures order. The client order id and requestParams live outside the try block so
     * that the failure log can include them; requestParams stays empty if the failure happens
     * before signing.
     */
    override suspend fun placeOrder(request: OrderRequest, accountId: String): OrderStatus =
        expiredApiKeyStore.executeRequest(accountId) {
            val clientOrderId = newClientOrderId(MarketType.FUTURES)
            val requestParams = LinkedHashMap<String, String>()
            try {
                val credentials = credentialsRepo.resolveCredentials(accountId)
                val timestamp = serverInfoRepo.getServerTime2()
                // The current position for the symbol is passed to the converter, which returns
                // null when it cannot build a request.
                val position = positionsRepo.value.findPosition(accountId, request.symbol)
                val futuresRequest = OrderConverter.INSTANCE.toOrder(request, position)
                // A mapping that produced null is logged, recorded as unspecified and returned as
                // Error, without calling the exchange.
                if (futuresRequest == null) {
                    val mappingMessage = "Unable to map order to Binance request"
                    tradingLogger.logOrderFailure(
                        request,
                        accountId,
                        position,
                        IllegalStateException(mappingMessage),
                        mappingMessage,
                        null,
                        clientOrderId,
                        requestParams
                    )
                    recordError(
                        accountId,
                        null,
                        ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR),
                        mappingMessage,
                        mappingMessage,
                        MarketType.FUTURES
                    )
                    return@executeRequest OrderStatus.Error(mappingMessage, mappingMessage)
                }
                // The builder's map is cast to MutableMap so that the client id and the signing
                // fields can be added to it in place.
                @Suppress("UNCHECKED_CAST")
                val params = OrderParamsBuilder.INSTANCE.buildParams(futuresRequest) as MutableMap<String, String>
                // Set before signParams so that the client id is covered by the signature.
                params["newClientOrderId"] = clientOrderId
                val signature = signParams(credentials.privateKey, timestamp, params)
                // Copied after signing, so the logged parameters include timestamp and recvWindow.
                requestParams.putAll(params.toMap())
                tradingLogger.logOrderSent(accountId, request, position, params)
                // Stop, stop-loss and take-profit orders use a separate endpoint
                val response = if (request !is OrderRequest.Stop &&
                    request !is OrderRequest.StopLoss &&
                    request !is OrderRequest.TakeProfit
                ) {
                    futuresApi.placeOrder(credentials.publicKey, signature, params)
                } else {
                    futuresApi.placeAlgoOrder(credentials.publicKey, signature, params)
                }
                // The response goes only to the trade logger, and Success is returned whatever the
                // body contains.
                tradingLogger.logOrderResponse(accountId, request, position, clientOrderId, response)
                OrderStatus.Success.instance
            } catch (error: Exception) {
                if (error is CancellationException) throw error
                val details = runCatching {
                    toErrorDetails(error, MarketType.FUTURES, exceptionConverter)
                }.getOrNull()
                val apiError = if (details == null) {
                    val defaultError = ApiError<OrderResponse>("System unavailable. Try again later.")
                    val localizedError = error.localizedMessage ?: "System unavailable. Try again later."
                    when (error) {
                        is IOException -> defaultError.copy(
                            "Connection failed. Please check your internet.",
                            defaultError.body,
                            error
                        )
                        is HttpException -> {
                            val errorBody = error.response()?.errorBody()
                            val body = if (errorBody != null) {
                                val json = errorBody.string()
                                runCatching { Gson().fromJson(json, OrderResponse::class.java) }.getOrNull()
                            } else {
                                null
                            }
                            defaultError.copy(body = body)
                        }
                        else -> defaultError.copy(localizedError, defaultError.body, error)
                    }
                } else {
                    null
                }
                // Unlike the cancel paths, the raw text here is never null. It falls back from the
                // details to the body msg, then to the ApiError default text, then to the
                // exception message or an empty string. The localized text uses it as its last
                // fallback.
                val rawMessage = details?.rawMessage
                    ?: apiError?.body?.msg
                    ?: apiError?.defError
                    ?: error.message.orEmpty()
                val message = details?.message ?: apiError?.let { toExchangeMessage(it, MarketType.FUTURES) }
                val localizedMessage = message?.let { exceptionLocalizer.localize(it) }
                    ?: apiError?.defError
                    ?: rawMessage
                // The position is looked up again because the earlier value is scoped inside the
                // try block, and that lookup may itself have been the failure. runCatching turns a
                // second failure into null.
                val position = runCatching {
                    positionsRepo.value.findPosition(accountId, request.symbol)
                }.getOrNull()
                // The logged code prefers the converter's exception code, otherwise the exchange
                // code from the parsed body.
                val exceptionCode = details?.exceptionCode ?: apiError?.body?.code
                tradingLogger.logOrderFailure(
                    request,
                    accountId,
                    position,
                    error,
                    rawMessage,
                    exceptionCode,
                    clientOrderId,
                    requestParams
                )
                // Classified errors go silently to the tracker under the futures command source;
                // all others are recorded.
                if (details != null) {
                    runtimeExchangeErrorTracker.reportErrorSilently(
                        accountId,
                        "binance.orders.futures.command",
                        details
                    )
                } else {
                    recordError(
                        accountId,
                        apiError?.body?.code,
                        message ?: ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR),
                        localizedMessage,
                        rawMessage,
                        MarketType.FUTURES
                    )
                }
                OrderStatus.Error(localizedMessage, rawMessage)
            }
        }

    /**
     * Sends the cancels concurrently, and awaitAll returns the results in request order.
     * cancelOrderInternal turns non-cancellation errors into results, so one failed cancel does
     * not abort the others.
     */
    override suspend fun cancelOrders(accountId: String, requests: List<CancelOrderRequest>): List<OrderResult2> =
        coroutineScope {
            requests.map { request -> async { cancelOrderInternal(accountId, request) } }.awaitAll()
        }

    /**
     * Cancels spot orders symbol by symbol, one after another inside a single executeRequest, with
     * the results in symbol order.
     */
    override suspend fun cancelOrdersById(accountId: String, symbols: List<String>): List<OrderResult2> =
        expiredApiKeyStore.executeRequest(accountId) {
            symbols.map { symbol -> cancelSpotSymbolOrders(accountId, symbol) }
        }

    /**
     * Places a spot order with the spot broker prefix. No position is involved, so null is logged
     * in its place.
     */
    override suspend fun placeSpotOrder(request: OrderRequest, accountId: String): OrderStatus =
        expiredApiKeyStore.executeRequest(accountId) {
            val clientOrderId = newClientOrderId(MarketType.SPOT)
            val requestParams = LinkedHashMap<String, String>()
            try {
                // Unsupported request types return here, before credentials or server time are
                // fetched.
                val params = SpotOrderParams.toParams(request)
                    ?: return@executeRequest rejectSpotOrder(request, accountId, clientOrderId)
                val credentials = credentialsRepo.resolveCredentials(accountId)
                val timestamp = serverInfoRepo.getServerTime2()
                // Added before signing so that it is covered by the signature.
                params["newClientOrderId"] = clientOrderId
                val signature = signParams(credentials.privateKey, timestamp, params)
                // Copied after signing, so the failure log shows the parameters as they were sent.
                requestParams.putAll(params)
                tradingLogger.logOrderSent(accountId, request, null, params)
                val response = spotApi.placeOrder(credentials.publicKey, signature, params)
                tradingLogger.logOrderResponse(accountId, request, null, clientOrderId, response)
                OrderStatus.Success.instance
            } catch (error: Exception) {
                if (error is CancellationException) throw error
                val details = runCatching {
                    toErrorDetails(error, MarketType.SPOT, exceptionConverter)
                }.getOrNull()
                val apiError = if (details == null) {
                    val defaultError = ApiError<OrderResponse>("System unavailable. Try again later.")
                    val localizedError = error.localizedMessage ?: "System unavailable. Try again later."
                    when (error) {
                        is IOException -> defaultError.copy(
                            "Connection failed. Please check your internet.",
                            defaultError.body,
                            error
                        )
                        is HttpException -> {
                            val errorBody = error.response()?.errorBody()
                            val body = if (errorBody != null) {
                                val json = errorBody.string()
                                runCatching { Gson().fromJson(json, OrderResponse::class.java) }.getOrNull()
                            } else {
                                null
                            }
                            defaultError.copy(body = body)
                        }
                        else -> defaultError.copy(localizedError, defaultError.body, error)
                    }
                } else {
                    null
                }
                // Uses the same fallback order as placeOrder, so the raw text is never null.
                val rawMessage = details?.rawMessage
                    ?: apiError?.body?.msg
                    ?: apiError?.defError
                    ?: error.message.orEmpty()
                val message = details?.message ?: apiError?.let { toExchangeMessage(it, MarketType.SPOT) }
                val localizedMessage = message?.let { exceptionLocalizer.localize(it) }
                    ?: apiError?.defError
                    ?: rawMessage
                val exceptionCode = details?.exceptionCode ?: apiError?.body?.code
                tradingLogger.logOrderFailure(
                    request,
                    accountId,
                    null,
                    error,
                    rawMessage,
                    exceptionCode,
                    clientOrderId,
                    requestParams
                )
                if (details != null) {
                    runtimeExchangeErrorTracker.reportErrorSilently(accountId, "binance.orders.spot.command", details)
                } else {
                    recordError(
                        accountId,
                        apiError?.body?.code,
                        message ?: ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR),
                        localizedMessage,
                        rawMessage,
                        MarketType.SPOT
                    )
                }
                OrderStatus.Error(localizedMessage, rawMessage)
            }
        }

    /**
     * Closes futures orders for each symbol concurrently, with the results in symbol order.
     */
    override suspend fun closeOrders(accountId: String, symbols: List<String>): List<OrderResult2> =
        coroutineScope {
            symbols.map { symbol -> async { closeSymbolOrders(accountId, symbol) } }.awaitAll()
        }

    /**
     * Emits one list with an AccountOrders for each input account, in input order, every time any
     * account's flow emits. onStart first supplies a list with every account in CONNECTING; for an
     * empty input that list is empty.
     */
    override fun observeOrders(accountData: List<AccountData2>, scope: CoroutineScope): Flow<List<AccountOrders>> =
        flow {
            // The per-account flows are built on collection, so each collection creates fresh
            // subscriptions.
            val accountFlows = accountData.map { account -> buildAccountFlow(account, scope) }
            emitAll(combine(accountFlows) { orders -> orders.toList() })
        }.onStart {
            emit(accountData.map { account -> AccountOrders(account, ArrayList<Order>(), ArrayList<Order>(), ConnectionState.CONNECTING) })
        }

    private companion object {
        /**
         * Passed with every signed call, and must match the recvWindow text in signParams.
         */
        private const val RECV_WINDOW_MS = 45000L
        /**
         * Pause between a failed orders flow and its retry.
         */
        private const val RELOAD_DELAY_MS = 3000L
    }
}

/** One market's orders of an account with the state of its private stream. */
private data class MarketOrders(val orders: List<Order>, val state: ConnectionState)
