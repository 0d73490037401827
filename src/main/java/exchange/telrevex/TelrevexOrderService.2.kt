/*
 * Places and cancels Telrevex spot and USDT-futures orders and keeps a live list of each account's
 * pending orders. Open orders are loaded by paged REST calls into PendingOrder values marked
 * regular or conditional. Private channel pushes are then merged into the (spot, futures) pair
 * that the snapshot source holds. Every write runs inside expiredApiKeyStore.executeRequest and
 * requests.withConnection, and toErrorResult turns any exception other than cancellation into an
 * OrderStatus.Error. Cancels are deduplicated, grouped and sent as batch or single requests, and
 * the per-order results come back in request order.
 */
package exchange.telrevex

import telrevex.TelrevexErrorMapper
import trading.api.AccountDataClient
import trading.api.OrderClient
import com.telrevex.exception.TelrevexApiException
import com.telrevex.model.response.CancelAcknowledgement
import com.telrevex.model.response.OrderResponse
import com.telrevex.model.response.OrdersPage
import com.domain.exception.ExchangeExceptionMessage
import com.domain.exception.ExchangeExceptionMessageKey
import com.domain.exception.ExchangeExceptionMessageLocalizer
import com.domain.exception.userFacingMessage
import com.domain.model.clean.request.CancelOrderRequest
import com.domain.model.clean.request.OrderRequest
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import exchange.error.ExchangeErrorMapper
import app.exchange.ExpiredApiKeyStore
import app.trading.AccountOrders
import app.exchange.ExchangeErrorTracker
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import app.telrevex.api.TelrevexApiClient
import app.telrevex.api.OrderApi
import app.telrevex.api.PositionApi
import app.flow.filter.PrivateSnapshotSource
import app.trading.AccountData2
import app.trading.MarketType
import app.trading.OrderResult2
import app.trading.OrderStatus

/**
 * positionApi, requests, exchange and market are internal rather than private, so code elsewhere
 * in the module can read them. The service passes itself to OrderPlacementFlow, SpotOrderFlow and
 * OrderSyncBody.
 */
class TelrevexOrderService(
    private val api: OrderApi,
    internal val positionApi: PositionApi,
    internal val requests: TelrevexApiClient,
    private val snapshots: PrivateSnapshotSource,
    internal val exchange: TelrevexInstrumentProvider,
    internal val market: TelrevexMarketDataSource,
    private val converter: ExchangeErrorMapper,
    private val localizer: ExchangeExceptionMessageLocalizer,
    private val errors: ExchangeErrorTracker,
    private val accounts: AccountDataClient,
    private val expiredApiKeyStore: ExpiredApiKeyStore,
) : OrderClient {
    /**
     * conditional marks orders that come from plan or algo sources. It is part of an order's
     * identity in mergeOrderUpdate, and in cancelOrders it decides between the single-cancel path
     * and the batch path.
     */
    data class PendingOrder(
        val order: OrderResponse,
        val conditional: Boolean,
    )

    /**
     * Used only by mergeOrderUpdate. It turns a cached OrderResponse into a JsonObject and parses
     * the merged object back, so OrderResponse's JSON field names must match the keys written into
     * that object.
     */
    private val gson = Gson()
    /**
     * In mergeOrderUpdate, a push with one of these statuses inserts the order or updates it in
     * place.
     */
    private val pendingStatuses =
        setOf(
            "live",
            "new",
            "init",
            "partially_filled",
            "not_trigger",
        )
    /**
     * A push with one of these statuses removes the order from the cache. Both spellings of
     * cancelled are accepted, and "executing" also counts as finished.
     */
    private val finishedStatuses =
        setOf(
            "filled",
            "cancelled",
            "canceled",
            "executed",
            "fail_execute",
            "executing",
        )

    // True when a pushed order carries a status outside the known pending and finished sets.
    private fun hasOpenOrders(payload: JsonObject) =
        payload.getAsJsonArray("data")?.any { entry ->
            val obj = entry.asJsonObject
            /**
             * An entry with a missing or blank status never counts, and a payload with no data
             * array yields false. observeOrders passes this function as requiresResync.
             */
            val status = obj.getStringField("status") ?: return@any false
            status !in
                pendingStatuses &&
                status !in finishedStatuses
        } ?: false

    /**
     * Spot uses its own loop over a plain list response and then one paged fetch of plan orders.
     * Futures starts five paged fetches at the same time. In both cases the result lists regular
     * orders first and conditional orders after them.
     */
    internal suspend fun fetchOpenOrders(
        accountId: String,
        marketType: MarketType,
    ): List<PendingOrder> {
        if (marketType == MarketType.SPOT) {
            val orders =
                mutableListOf<OrderResponse>()
            // Records each cursor used. If a cursor comes back a second time, the loop throws
            // instead of requesting the same page forever.
            val seen = linkedSetOf<String>()
            var idLessThan: String? = null
            // Example: 230 open orders arrive as pages of 100, 100 and 30. Before each later
            // request, idLessThan is set to the last orderId of the page before. The short third
            // page ends the loop after three requests.
            while (true) {
                val page =
                    requests.request<List<OrderResponse>>(
                        accountId = accountId,
                        path = "/api/v2/spot/trade/unfilled-orders",
                        params =
                            listOf(
                                "tpslType" to "normal",
                                "limit" to "100",
                                "idLessThan" to idLessThan,
                            ),
                        pathRef = api::getOrderHistory,
                    )
                orders += page
                // A page of exactly 100 always triggers one more request. If that page was the
                // last, the next request returns an empty page and the loop ends.
                if (page.size < 100) break
                // If the last entry has no orderId, the code cannot build a cursor, so it throws
                // just as it does for a repeated cursor.
                val nextCursor = page.lastOrNull()?.orderId
                if (nextCursor == null || !seen.add(nextCursor)) {
                    throw IllegalStateException("Telrevex Spot order pagination did not advance.")
                }
                idLessThan = nextCursor
            }
            // The spot plan endpoint answers with an OrdersPage, so it uses the shared
            // fetchOrderPages helper.
            val planOrders =
                fetchOrderPages(
                    accountId = accountId,
                    path = "/api/v2/spot/trade/current-plan-order",
                    params = emptyList(),
                )
            return orders.map { PendingOrder(it, conditional = false) } +
                planOrders.map { PendingOrder(it, conditional = true) }
        }
        // productType is sent on every futures query; each async request adds its own status or
        // planType.
        val params = listOf("productType" to "USDT-FUTURES")
        return coroutineScope {
            // Each async call runs in this coroutineScope. A failure in any fetch cancels the
            // others and propagates out of fetchOpenOrders.
            val pendingRequests =
                listOf("live", "partially_filled")
                    .map { status ->
                        async {
                            fetchOrderPages(
                                accountId = accountId,
                                path = "/api/v2/mix/order/orders-pending",
                                params = params + ("status" to status),
                            )
                        }
                    }
            val planRequests =
                listOf("normal_plan", "profit_loss", "track_plan")
                    .map { planType ->
                        async {
                            fetchOrderPages(
                                accountId = accountId,
                                path = "/api/v2/mix/order/orders-plan-pending",
                                params = params + ("planType" to planType),
                            )
                        }
                    }
            // An id that appears in both status results is kept once. associateBy keeps the last
            // occurrence, so the partially_filled copy replaces the live copy of the same id.
            val pendingOrders =
                pendingRequests
                    .awaitAll()
                    .flatten()
                    .associateBy { it.orderId }
                    .values
                    .map { PendingOrder(it, conditional = false) }
            // Plan orders are deduplicated only within each fetchOrderPages result, not across the
            // three plan types.
            val planOrders =
                planRequests
                    .awaitAll()
                    .flatten()
                    .map { PendingOrder(it, conditional = true) }
            pendingOrders + planOrders
        }
    }

    /**
     * Pages through any endpoint that returns an OrdersPage, adding limit and idLessThan to the
     * caller's params. The first request sends idLessThan as null.
     */
    private suspend fun fetchOrderPages(
        accountId: String,
        path: String,
        params: List<Pair<String, String?>>,
    ): List<OrderResponse> {
        val orders = mutableListOf<OrderResponse>()
        val seen = linkedSetOf<String>()
        var idLessThan: String? = null
        while (true) {
            val page =
                requests.request<OrdersPage>(
                    accountId = accountId,
                    path = path,
                    params = params + listOf("limit" to "100", "idLessThan" to idLessThan),
                    pathRef = api::getOpenOrders,
                )
            val pageOrders = page.orders.orEmpty()
            orders += pageOrders
            // nextFlag decides whenever it is present. Only when it is absent does a full page of
            // 100 imply that another page exists.
            val hasMore = page.nextFlag ?: (pageOrders.size >= 100)
            if (!hasMore) break
            // endId is the preferred cursor. A missing or blank endId falls back to the orderId of
            // the page's last order.
            val pageEnd =
                page.endId
                    ?.takeIf(String::isNotBlank)
                    ?: pageOrders.lastOrNull()?.orderId
            if (pageEnd == null || !seen.add(pageEnd)) {
                throw IllegalStateException("Telrevex order pagination did not advance.")
            }
            idLessThan = pageEnd
        }
        // If pages overlap, the same id can appear twice; distinctBy keeps the first occurrence.
        return orders.distinctBy { it.orderId }
    }

    /**
     * Returns null for a missing key, JSON null, an object, an array or a blank string, so callers
     * treat an empty value the same as an absent one.
     */
    private fun JsonObject.getStringField(name: String): String? = (get(name) as? JsonPrimitive)?.asString?.takeUnless { it.isBlank() }

    // Applies a private order-channel push to the cached (spot, futures) pending orders.
    private fun mergeOrderUpdate(
        account: Pair<List<PendingOrder>, List<PendingOrder>>,
        update: JsonObject,
    ): Pair<List<PendingOrder>, List<PendingOrder>> {
        // A push with no arg object, or with an instType or channel outside the four subscribed
        // pairs, returns the same pair unchanged.
        val arg = update.getAsJsonObject("arg") ?: return account
        val spot =
            when (arg.get("instType")?.asString) {
                "SPOT" -> true
                "USDT-FUTURES" -> false
                else -> return account
            }
        val conditional =
            when (arg.get("channel")?.asString) {
                "orders" -> false
                "orders-algo" -> true
                else -> return account
            }
        // Only the list for the push's market is copied and edited; the other list is returned as
        // it was.
        val merged =
            (if (spot) account.first else account.second)
                .toMutableList()

        // A push without a data array, or an entry without orderId or status, throws from
        // requireNotNull instead of being skipped.
        requireNotNull(update.getAsJsonArray("data")).forEach { element ->
            val payload = element.asJsonObject
            val orderId = requireNotNull(payload.getStringField("orderId"))
            // Matches on both id and conditional flag, so a regular order and a plan order with
            // the same id stay separate entries.
            val index =
                merged.indexOfFirst {
                    it.order.orderId == orderId &&
                        it.conditional == conditional
                }
            val previous = merged.getOrNull(index)?.order
            // An entry is skipped only when both times parse and the cached uTime is strictly
            // later. Example: cached 500 with push 450 is dropped, while push 500 is applied. A
            // missing or non-numeric push uTime is always applied, and an uncached order compares
            // against 0.
            val eventTime =
                payload
                    .getStringField("uTime")
                    ?.toLongOrNull()
            if (eventTime != null && (previous?.uTime?.toLongOrNull() ?: 0L) > eventTime) {
                return@forEach
            }
            // A status in neither set matches no branch, so that entry changes nothing.
            when (val status = requireNotNull(payload.getStringField("status"))) {
                in finishedStatuses -> {
                    // A finished order that was never cached has nothing to remove.
                    if (index >= 0) merged.removeAt(index)
                }

                in pendingStatuses -> {
                    // The body starts as the cached order re-serialized, then the payload keys
                    // overwrite it. Fields the push leaves out keep their cached values.
                    val body =
                        previous
                            ?.let { gson.toJsonTree(it).asJsonObject }
                            ?: JsonObject()
                    payload.entrySet().forEach { (key, value) -> body.add(key, value) }
                    // The push carries the instrument as instId, which is copied into symbol,
                    // falling back to the cached symbol. If neither exists, requireNotNull throws.
                    body.addProperty(
                        "symbol",
                        requireNotNull(payload.getStringField("instId") ?: previous?.symbol),
                    )
                    // Only regular spot orders take newSize as their size.
                    if (spot && !conditional) {
                        payload.getStringField("newSize")?.let { body.addProperty("size", it) }
                    }
                    payload.getStringField("accBaseVolume")?.let {
                        body.addProperty("baseVolume", it)
                    }
                    // Price comes from the push, else the cached price, else the cached priceAvg,
                    // and becomes JSON null if all three are absent. priceAvg is then removed so
                    // the parsed order carries only this one price.
                    body.addProperty("price", payload.getStringField("price") ?: previous?.price ?: previous?.priceAvg)
                    body.remove("priceAvg")
                    // Short push plan codes are turned into longer planType names; for example,
                    // "sl" becomes "loss_plan". Unknown codes pass through unchanged, and an
                    // absent code keeps the cached planType.
                    body.addProperty(
                        "planType",
                        payload
                            .getStringField("planType")
                            ?.let {
                                when (it) {
                                    "pl" -> "normal_plan"
                                    "sl" -> "loss_plan"
                                    "tp" -> "profit_plan"
                                    "psl" -> "pos_loss"
                                    "ptp" -> "pos_profit"
                                    "mtpsl" -> "moving_plan"
                                    "track" -> "track_plan"
                                    else -> it
                                }
                            } ?: previous?.planType,
                    )
                    val parsed = gson.fromJson(body, OrderResponse::class.java)
                    val order = PendingOrder(parsed, conditional)
                    // An updated order keeps its list position, and a new order is appended.
                    if (index >= 0) merged[index] = order else merged.add(order)
                }
            }
        }
        return if (spot) {
            merged to account.second
        } else {
            account.first to merged
        }
    }

    /**
     * The branches are checked in order. Mapped connectivity failures come first, then other
     * mapped errors, then the two exception types thrown here, and anything else gets a generic
     * message.
     */
    private suspend fun toErrorResult(
        accountId: String,
        throwable: Exception,
    ): OrderStatus {
        // Null when the mapper does not recognize the exception; such errors skip the tracker and
        // fall through to the later branches.
        val details = TelrevexErrorMapper.toErrorDetails(throwable, converter)
        // Only errors that map to Telrevex details are reported to the tracker.
        details?.let {
            errors.reportErrorSilently(accountId, "telrevex.trading", it)
        }
        val message =
            when {
                // Connectivity failures are reported as unconfirmed rather than failed, because
                // the request may still have reached Telrevex.
                details?.isConnectivityFailure == true ->
                    localizer.localize(
                        ExchangeExceptionMessage(
                            ExchangeExceptionMessageKey.EXCHANGE_TRADING_REQUEST_UNCONFIRMED,
                            listOf("Telrevex"),
                        ),
                    )

                details != null ->
                    details.userFacingMessage(localizer)

                // These types carry messages built in this class, such as the pagination failures
                // and the futures plan cancel check, and are shown as they are. A null message
                // becomes an empty string.
                throwable is IllegalArgumentException || throwable is IllegalStateException ->
                    throwable.message.orEmpty()

                else ->
                    localizer.localize(
                        ExchangeExceptionMessage(
                            ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR,
                        ),
                    )
            }

        // The raw venue message is attached only when the mapper produced details.
        return OrderStatus.Error(
            message,
            details?.rawMessage,
        )
    }

    override suspend fun cancelAllOrders(accountId: String) {
        snapshots.invalidateAccount(accountId)
    }

    override fun observeOrders(
        accountData: List<AccountData2>,
        scope: CoroutineScope,
    ): Flow<List<AccountOrders>> {
        // Accounts are empty, so a single empty list is emitted instead of combining no flows.
        if (accountData.isEmpty()) {
            return flowOf(emptyList())
        }
        // One snapshot flow per account. The four subscriptions are exactly the instType and
        // channel pairs that mergeOrderUpdate accepts, and loader performs the full reload through
        // OrderSyncBody.
        val accountFlows =
            accountData
                .map { account ->
                    PairFlow(
                        snapshots.createSnapshotFlowFor(
                            accountId = account.id,
                            sourceName = "telrevex.orders",
                            subscriptions =
                                listOf(
                                    "SPOT" to "orders",
                                    "SPOT" to "orders-algo",
                                    "USDT-FUTURES" to "orders",
                                    "USDT-FUTURES" to "orders-algo",
                                ),
                            applyUpdate = ::mergeOrderUpdate,
                            requiresResync = ::hasOpenOrders,
                            loader = {
                                coroutineScope {
                                    OrderSyncBody(this@TelrevexOrderService, account).invoke(this)
                                }
                            },
                        ),
                        account,
                    )
                }
        // combine emits the accounts in accountData order once every account flow has emitted, and
        // again whenever any of them changes.
        return combine(accountFlows) { it.toList() }
    }

    override suspend fun placeOrder(
        request: OrderRequest,
        accountId: String,
    ): OrderStatus =
        runWithErrorHandling(accountId) {
            // first throws NoSuchElementException when no balance entry has this id.
            // runWithErrorHandling catches it and turns it into an error status.
            val account =
                accounts.fetchBalance().first { it.id == accountId }
            coroutineScope {
                // The placement flow receives the account's margin mode. The path and body it
                // returns are posted unchanged, with api::placeOrder as pathRef.
                OrderPlacementFlow(
                    orderRequest = request,
                    marginMode = account.marginMode,
                    service = this@TelrevexOrderService,
                    accountId = accountId,
                ).invoke(this)
            }.let { submission ->
                requests.postData(
                    accountId = accountId,
                    path = submission.path,
                    body = submission.body,
                    pathRef = api::placeOrder,
                )
            }
        }

    private suspend fun runWithErrorHandling(
        accountId: String,
        refreshVenueState: Boolean = true,
        block: suspend () -> Unit,
    ) = expiredApiKeyStore.executeRequest(accountId) {
        try {
            requests.withConnection(accountId) { block() }
            // A refresh is requested after failures as well as successes, so the cached orders are
            // reloaded after every attempt.
            if (refreshVenueState) snapshots.requestRefresh(accountId)
            OrderStatus.Success.instance
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (exception: Exception) {
            if (refreshVenueState) snapshots.requestRefresh(accountId)
            toErrorResult(accountId, exception)
        }
    }

    override suspend fun cancelOrders(
        accountId: String,
        orders: List<CancelOrderRequest>,
    ): List<OrderResult2> =
        expiredApiKeyStore.executeRequest(accountId) {
            try {
                // The dedupe key includes the conditional flag, so a regular order and a plan
                // order that share an id are both cancelled.
                val uniqueOrders = orders.distinctBy { "${it.id}:${it.isConditional}" }
                requests.withConnection(accountId) {
                    coroutineScope {
                        // Each batch shares one symbol and market, which cancelBatch relies on
                        // when it reads them from the first order; plan orders go one by one
                        // through cancelOrder. Batches run concurrently.
                        uniqueOrders
                            .groupBy { Triple(it.symbol, it.market, it.isConditional) }
                            .values
                            .map { matched ->
                                async {
                                    // Conditional groups are cancelled one order at a time. The
                                    // first failing cancel throws and ends the whole call.
                                    if (matched.first().isConditional) {
                                        matched.map { cancelOrder(accountId, it); OrderResult2(OrderStatus.Success.instance, it.id) }
                                    } else {
                                        cancelBatch(accountId, matched)
                                    }
                                }
                            }.flatMap { it.await() }
                            .associateBy { it.orderId }
                            .let { result -> uniqueOrders.map { result.getValue(it.id) } }
                    }
                }
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (exception: Exception) {
                // Any failure collapses into one result with an empty orderId instead of one
                // result per order.
                listOf(OrderResult2(toErrorResult(accountId, exception), ""))
            }
        }

    /**
     * Requires a non-empty list in which every order shares the same symbol and market, as
     * cancelOrders' grouping ensures.
     */
    private suspend fun cancelBatch(
        accountId: String,
        orders: List<CancelOrderRequest>,
    ): List<OrderResult2> {
        val market = orders.first().market
        val params =
            linkedMapOf<String, Any?>(
                "symbol" to
                    orders.first().symbol,
            )
        // Both endpoints take the same list of orderId maps, under different keys: orderList for
        // spot and orderIdList for futures.
        val orderList = orders.map { mapOf("orderId" to it.id) }
        val path =
            if (market == MarketType.SPOT) {
                params["batchMode"] =
                    "single"
                params["orderList"] =
                    orderList
                "/api/v2/spot/trade/batch-cancel-order"
            } else {
                params["productType"] =
                    "USDT-FUTURES"
                params["marginCoin"] =
                    "USDT"
                params["orderIdList"] =
                    orderList
                "/api/v2/mix/order/batch-cancel-orders"
            }
        // A null acknowledgement throws at the end, and that exception is handled by cancelOrders'
        // catch.
        return requests
            .postData<CancelAcknowledgement>(
                accountId = accountId,
                path = path,
                body = params,
                pathRef = api::cancelOrder,
            )?.let { result ->
                val failures = result.failureList.orEmpty().associateBy { it.orderId }
                val successIds =
                    result.successList
                        .orEmpty()
                        .mapNotNull { it.orderId }
                        .toSet()
                // Each order gets its own result: a listed failure, a confirmed success, or an
                // unconfirmed error when Telrevex lists it in neither.
                orders.map { order ->
                    failures[order.id]?.let {
                        // A listed failure goes through toErrorResult like any other Telrevex API
                        // error, so it is reported to the tracker and localized.
                        OrderResult2(
                            toErrorResult(
                                accountId,
                                TelrevexApiException(it.errorCode, it.errorMsg, market = market),
                            ),
                            order.id,
                        )
                    } ?: if (successIds.contains(order.id)) {
                        OrderResult2(OrderStatus.Success.instance, order.id)
                    } else {
                        OrderResult2(
                            OrderStatus.Error(
                                "Telrevex did not confirm cancellation of this order. Refresh the order list.",
                                null,
                            ),
                            order.id,
                        )
                    }
                }
            } ?: throw TelrevexApiException(wireCode = null, rawMessage = "Missing Telrevex cancellation results", market = market)
    }

    /**
     * Cancels one order. cancelOrders calls it for every conditional order, and the path depends
     * on market and conditional flag.
     */
    private suspend fun cancelOrder(
        accountId: String,
        request: CancelOrderRequest,
    ) {
        val params = mutableMapOf<String, Any?>("symbol" to request.symbol)
        val path =
            if (request.market ==
                MarketType.SPOT
            ) {
                params["orderId"] =
                    request.id
                if (request.isConditional) {
                    "/api/v2/spot/trade/cancel-plan-order"
                } else {
                    "/api/v2/spot/trade/cancel-order"
                }
            } else {
                params["productType"] =
                    "USDT-FUTURES"
                // The futures plan endpoint takes a list even for a single order, together with
                // marginCoin.
                if (request.isConditional) {
                    params["marginCoin"] =
                        "USDT"
                    params["orderIdList"] =
                        listOf(mapOf("orderId" to request.id))
                    // planType is sent only when the request carries a non-blank one.
                    // cancelMatchedOrders fills it from the fetched order's planType.
                    request.conditionalOrderType?.takeIf { it.isNotBlank() }?.let {
                        params["planType"] =
                            it
                    }
                    "/api/v2/mix/order/cancel-plan-order"
                } else {
                    params["orderId"] =
                        request.id
                    "/api/v2/mix/order/cancel-order"
                }
            }
        val result =
            requests.postData<CancelAcknowledgement>(
                accountId = accountId,
                path = path,
                body = params,
                pathRef = api::cancelOrder,
            )
        // Only the first listed failure is thrown; any others are ignored.
        result?.failureList?.firstOrNull()?.let { failure ->
            throw TelrevexApiException(
                wireCode = failure.errorCode,
                rawMessage = failure.errorMsg,
                market = request.market,
            )
        }
        // Only a futures plan cancel must be confirmed in successList. The other paths accept any
        // response without failures, including a null one.
        if (request.market == MarketType.FUTURES && request.isConditional) {
            val confirmedOrderIds =
                result?.successList.orEmpty().mapNotNull { it.orderId }
            if (request.id !in confirmedOrderIds) {
                // Thrown as IllegalStateException so that toErrorResult shows this localized
                // message as it is.
                throw IllegalStateException(
                    localizer.localize(
                        ExchangeExceptionMessage(
                            ExchangeExceptionMessageKey.EXCHANGE_TRADING_REQUEST_UNCONFIRMED,
                            listOf("Telrevex"),
                        ),
                    ),
                )
            }
        }
    }

    /**
     * Works like placeOrder, except that SpotOrderFlow builds the submission without a balance
     * lookup or margin mode.
     */
    override suspend fun placeSpotOrder(request: OrderRequest, accountId: String): OrderStatus =
        runWithErrorHandling(accountId) {
            val submission =
                coroutineScope { SpotOrderFlow(request, this@TelrevexOrderService).invoke(this) }
            requests.postData(
                accountId,
                submission.path,
                submission.body,
                api::placeOrder,
            )
        }

    /**
     * Cancels the spot orders, regular and plan, whose symbol is in symbols.
     */
    override suspend fun closeOrders(
        accountId: String,
        symbols: List<String>,
    ): List<OrderResult2> = fetchOrdersSafely(accountId, symbols, MarketType.SPOT)

    /**
     * Does the same for futures orders: it cancels every open futures order whose symbol is
     * listed.
     */
    override suspend fun cancelOrdersById(
        accountId: String,
        symbols: List<String>,
    ): List<OrderResult2> = fetchOrdersSafely(accountId, symbols, MarketType.FUTURES)

    /**
     * Uses the same catch pattern as cancelOrders, so any failure returns one error result with an
     * empty orderId.
     */
    private suspend fun fetchOrdersSafely(
        accountId: String,
        symbols: List<String>,
        marketType: MarketType,
    ): List<OrderResult2> =
        expiredApiKeyStore.executeRequest(accountId) {
            try {
                requests.withConnection(accountId) {
                    cancelMatchedOrders(accountId, marketType, symbols)
                }
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (exception: Exception) {
                listOf(OrderResult2(toErrorResult(accountId, exception), ""))
            }
        }

    private suspend fun cancelMatchedOrders(
        accountId: String,
        marketType: MarketType,
        symbols: List<String>
    ): List<OrderResult2> {
        // Loads open orders fresh from REST rather than from the snapshot, and compares symbols
        // ignoring case. An empty symbol list matches nothing, so no cancel requests are built.
        val matched = fetchOpenOrders(accountId, marketType)
            .filter { pending -> symbols.any { candidate -> candidate.equals(pending.order.symbol, ignoreCase = true) } }
            .map {
                CancelOrderRequest(
                    id = it.order.orderId,
                    symbol = it.order.symbol,
                    market = marketType,
                    isConditional = it.conditional,
                    conditionalOrderType = it.order.planType
                )
            }
        // cancelOrders opens its own executeRequest and withConnection inside the ones
        // fetchOrdersSafely already holds.
        return cancelOrders(accountId, matched)
    }
}
