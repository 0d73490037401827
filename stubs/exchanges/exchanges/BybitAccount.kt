/*
 * Stand-in for Bybit's ("Selrolin") private v5 API: the unified account of each API key, kept by
 * Accounts.kt over BybitMarket's spot and linear Market books, served as the app's
 * app.bybit.api.BybitApiService, InverseApi, LinearApi, LeverageApiService and TradeApi call it and
 * as app.socket.PrivateStreamClient reads the private stream.
 * REST (under v5/ on ExchangeStandIn's Bybit server), signed with the headers X-BAPI-API-KEY,
 * -TIMESTAMP, -RECV-WINDOW and -SIGN = hex HMAC-SHA256 of timestamp + key + recvWindow + (query |
 * JSON body); an unknown key answers retCode 10003, a wrong signature 10004:
 *   GET  account/wallet-balance  accountType=UNIFIED: one UNIFIED account, the spot balances with the
 *        futures wallet added to USDT (walletBalance, locked, usdValue at the spot last price).
 *   GET  user/query-api          the key's createdAt, expiredAt and deadlineDay (90 days from first use).
 *   GET  order/realtime          category (spot | linear), settleCoin, limit: the open orders, trigger
 *        orders included (Untriggered, with triggerPrice and stopOrderType).
 *   POST order/create            category, symbol, side, orderType, qty, price, triggerPrice, reduceOnly,
 *        orderLinkId: placed on the account; refused with 170131 / 110007 (balance), 110017
 *        (reduce-only) or 10001 (symbol, quantity).
 *   POST position/trading-stop   takeProfit or stopLoss of a linear position: a reduce-only trigger
 *        order of the position's size on the other side (stopOrderType TakeProfit / StopLoss), in
 *        place of the position's earlier one.
 *   POST order/cancel            the order of that id (the app's body names it id, Bybit's orderId);
 *        110001 when it is not open.
 *   POST order/cancel-all        category, symbol, orderFilter (StopOrder: the trigger orders only; spot
 *        without it: the others only).
 *   GET  position/list           category=linear with symbol (that symbol's leverage, also with no
 *        position) or with settleCoin and limit (the open positions).
 *   POST position/set-leverage   buyLeverage of a linear symbol.
 *   GET  execution/list          category, symbol, limit: the account's fills, newest first.
 *   GET  market/risk-limit       (public) category=linear, symbol: max leverage tiers by position value.
 * WebSocket v5/private (on BybitMarket's MockWebServer): {"op":"auth","args":[key, expires, hex
 * HMAC-SHA256 of "GET/realtime" + expires]} answered with success and the request's req_id; ping is
 * answered pong; once authenticated, subscribe to wallet, order, position and execution, which are
 * pushed from the account's changes (its AccountListener events).
 */
package exchanges

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Answers the signed private REST calls and the private stream over accounts kept per key on the
 * spot and linear markets. answer checks the key and signature, turns the query or JSON body into
 * a string map, and runs the route against that key's Account. It wraps each result in a retCode
 * envelope and maps AccountException reasons to error codes. The instance registers itself as the
 * accounts' listener, so each order, fill, balance and position change is pushed to that key's
 * authenticated sockets that subscribed to the topic.
 */
class BybitAccount(private val market: BybitMarket, private val keys: Map<String, String>) : AccountListener {
    val accounts = Accounts(market.spot, market.linear)
    private val sockets = CopyOnWriteArrayList<PrivateSocket>()
    /** When each key was first used, for its key info. */
    private val keyCreated = ConcurrentHashMap<String, Long>()
    /** The take-profit / stop-loss orders that position/trading-stop made, by order id. */
    private val tpsl = ConcurrentHashMap<Long, String>()

    init {
        accounts.listeners += this
        market.privateStream = { PrivateSocket() }
    }

    /** Answers [exchange] when it is one of the private calls (or the risk limits); false leaves it to the caller. */
    fun answer(exchange: HttpExchange): Boolean {
        val route = "${exchange.requestMethod} ${exchange.requestURI.rawPath}"
        if (route == "GET /v5/market/risk-limit") return riskLimits(exchange, query(exchange.requestURI.rawQuery))
        if (route !in ROUTES) return false
        val body = if (exchange.requestMethod == "POST") exchange.requestBody.readBytes().toString(Charsets.UTF_8) else ""
        val headers = exchange.requestHeaders
        val key = headers.getFirst("X-BAPI-API-KEY")
        val secret = keys[key] ?: return reply(exchange, 10003, "API key is invalid.", null)
        // Only the signature is checked here; the timestamp is never compared with the receive
        // window, so a stale request passes, whereas Bybit refuses a request whose timestamp falls
        // outside its recvWindow.
        val payload = headers.getFirst("X-BAPI-TIMESTAMP") + key + headers.getFirst("X-BAPI-RECV-WINDOW") +
            if (exchange.requestMethod == "POST") body else exchange.requestURI.rawQuery.orEmpty()
        if (headers.getFirst("X-BAPI-SIGN") != ExchangeStandIn.hmacHex(payload, secret)) {
            return reply(exchange, 10004, "error sign! origin_string[$payload]", null)
        }
        keyCreated.putIfAbsent(key, System.currentTimeMillis())
        val account = accounts.of(key)
        val params = if (exchange.requestMethod == "POST") {
            val json = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() ?: return fail(exchange, "params error: body is no JSON object")
            json.entrySet().associate { (name, value) -> name to if (value.isJsonPrimitive) value.asString else value.toString() }
        } else {
            query(exchange.requestURI.rawQuery)
        }
        try {
            when (route) {
                "GET /v5/account/wallet-balance" -> reply(exchange, 0, "OK", JsonObject().apply {
                    add("list", JsonArray().apply { if (params["accountType"] == "UNIFIED") add(wallet(account)) })
                })
                "GET /v5/user/query-api" -> reply(exchange, 0, "OK", keyInfo(keyCreated.getValue(key)))
                "GET /v5/order/realtime" -> {
                    val (market, category) = category(params["category"]) ?: return fail(exchange, "Illegal category")
                    val orders = account.openOrders(market)
                        .filter { params["settleCoin"] == null || instrument(market, it.symbol).quote == params["settleCoin"] }
                        .filter { params["symbol"] == null || it.symbol == params["symbol"] }
                        .take(params["limit"]?.toIntOrNull() ?: 20)
                    reply(exchange, 0, "OK", JsonObject().apply {
                        addProperty("category", category)
                        add("list", JsonArray().apply { orders.forEach { add(order(it, category)) } })
                        addProperty("nextPageCursor", "")
                    })
                }
                "POST /v5/order/create" -> {
                    val (market, _) = category(params["category"]) ?: return fail(exchange, "Illegal category")
                    val order = account.place(
                        market,
                        params["symbol"].orEmpty(),
                        if (params["side"] == "Sell") Side.SELL else Side.BUY,
                        if (params["orderType"] == "Limit") "LIMIT" else "MARKET",
                        params["price"]?.toDoubleOrNull(),
                        params["qty"]?.toDoubleOrNull() ?: 0.0,
                        params["triggerPrice"]?.toDoubleOrNull(),
                        params["reduceOnly"] == "true",
                        params["orderLinkId"],
                    )
                    reply(exchange, 0, "OK", ids(order))
                }
                "POST /v5/position/trading-stop" -> {
                    val held = account.positions[params["symbol"]]?.takeIf { it.side != null }
                        ?: return reply(exchange, 10001, "can not set tp/sl/ts for zero position", null)
                    val kind = if (params["takeProfit"] != null) "TakeProfit" else "StopLoss"
                    val trigger = (params["takeProfit"] ?: params["stopLoss"])?.toDoubleOrNull()
                        ?: return fail(exchange, "params error: takeProfit or stopLoss")
                    // The position's take-profit (or stop-loss) replaces the one it had.
                    account.openOrders(market.linear, held.symbol).filter { tpsl[it.id] == kind }.forEach { account.cancel(it) }
                    val side = if (held.side == Side.BUY) Side.SELL else Side.BUY
                    tpsl[account.place(market.linear, held.symbol, side, "MARKET", null, abs(held.qty), trigger, reduceOnly = true).id] = kind
                    reply(exchange, 0, "OK", JsonObject())
                }
                "POST /v5/order/cancel" -> {
                    // The order is found only by its numeric id, read from orderId or from id, so
                    // a cancel that names only orderLinkId gets 110001 here; Bybit cancels by
                    // either orderId or orderLinkId.
                    val id = (params["orderId"] ?: params["id"])?.toLongOrNull()
                    val order = id?.let { account.orders[it] }?.takeIf { it.isOpen && account.cancel(it) }
                        ?: return reply(exchange, 110001, "Order does not exist.", null)
                    reply(exchange, 0, "OK", ids(order))
                }
                "POST /v5/order/cancel-all" -> {
                    val (market, _) = category(params["category"]) ?: return fail(exchange, "Illegal category")
                    val stopOnly = params["orderFilter"] == "StopOrder"
                    val cancelled = account.openOrders(market, params["symbol"])
                        .filter { if (stopOnly) it.isTrigger else market === this.market.linear || !it.isTrigger }
                        .filter { account.cancel(it) }
                    reply(exchange, 0, "OK", JsonObject().apply {
                        add("list", JsonArray().apply { cancelled.forEach { add(ids(it)) } })
                        addProperty("success", "1")
                    })
                }
                "GET /v5/position/list" -> {
                    if (params["category"] != "linear") return fail(exchange, "Illegal category")
                    val symbol = params["symbol"]
                    val list = if (symbol != null) {
                        if (market.linear.book(symbol) == null) return fail(exchange, "params error: symbol invalid")
                        listOf(account.position(symbol.uppercase()))
                    } else {
                        account.positions.values.filter { it.side != null }
                            .filter { params["settleCoin"] == null || instrument(market.linear, it.symbol).quote == params["settleCoin"] }
                            .sortedBy { it.symbol }.take(params["limit"]?.toIntOrNull() ?: 20)
                    }
                    reply(exchange, 0, "OK", JsonObject().apply {
                        addProperty("category", "linear")
                        add("list", JsonArray().apply { list.forEach { add(position(account, it, stream = false)) } })
                        addProperty("nextPageCursor", "")
                    })
                }
                "POST /v5/position/set-leverage" -> {
                    val symbol = params["symbol"]?.takeIf { market.linear.book(it) != null }
                        ?: return fail(exchange, "params error: symbol invalid")
                    // Only buyLeverage is read, and setting the leverage the symbol already has
                    // succeeds; Bybit also requires sellLeverage and answers an unchanged leverage
                    // with 110043.
                    val leverage = params["buyLeverage"]?.toDoubleOrNull()?.toInt()?.takeIf { it in 1..maxLeverage(symbol) }
                        ?: return reply(exchange, 110013, "cannot set leverage due to risk limit level", null)
                    account.leverages[symbol] = leverage
                    onPosition(account, account.position(symbol))
                    reply(exchange, 0, "OK", JsonObject())
                }
                "GET /v5/execution/list" -> {
                    val (market, category) = category(params["category"]) ?: return fail(exchange, "Illegal category")
                    val fills = account.fills.filter { it.order.market === market && (params["symbol"] == null || it.order.symbol == params["symbol"]) }
                        .asReversed().take(params["limit"]?.toIntOrNull() ?: 50)
                    reply(exchange, 0, "OK", JsonObject().apply {
                        addProperty("category", category)
                        add("list", JsonArray().apply { fills.forEach { add(execution(it, null)) } })
                        addProperty("nextPageCursor", "")
                    })
                }
            }
        } catch (refused: AccountException) {
            val code = when (refused.reason) {
                AccountException.Reason.INSUFFICIENT_BALANCE -> if (params["category"] == "spot") 170131 else 110007
                AccountException.Reason.REDUCE_ONLY -> 110017
                AccountException.Reason.UNKNOWN_ORDER -> 110001
                AccountException.Reason.UNKNOWN_SYMBOL, AccountException.Reason.BAD_QUANTITY -> 10001
            }
            reply(exchange, code, refused.message.orEmpty(), null)
        }
        return true
    }

    private fun category(name: String?): Pair<Market, String>? = when (name) {
        "spot" -> market.spot to "spot"
        "linear" -> market.linear to "linear"
        else -> null
    }

    private fun instrument(market: Market, symbol: String): Instrument = market.book(symbol)!!.instrument

    /** The unified wallet: spot coins, with the futures wallet's USDT added to the spot USDT. */
    private fun wallet(account: Account): JsonObject = JsonObject().apply {
        // Each coin gets only walletBalance, locked and usdValue, and the account gets no totals,
        // whereas Bybit's unified wallet also carries totalEquity, totalWalletBalance and further
        // account and coin fields.
        addProperty("accountType", "UNIFIED")
        val coins = (account.balances.keys + account.wallet.keys).toSortedSet()
        add("coin", JsonArray().apply {
            coins.forEach { coin ->
                val spot = account.balances[coin]
                val futures = account.wallet[coin]
                val total = (spot?.total ?: 0.0) + (futures?.total ?: 0.0)
                val price = if (coin in STABLE_COINS) 1.0 else market.spot.book("${coin}USDT")?.lastPrice() ?: 0.0
                add(JsonObject().apply {
                    addProperty("coin", coin)
                    addProperty("walletBalance", decimal(total))
                    addProperty("locked", decimal(spot?.locked ?: 0.0))
                    addProperty("usdValue", decimal(total * price))
                })
            }
        })
    }

    private fun keyInfo(created: Long): JsonObject = JsonObject().apply {
        // createdAt is the key's first signed call to this instance rather than when the key was
        // made, so the 90 days, and with them deadlineDay, start from that first call.
        val expires = created + KEY_DAYS * Market.DAY
        addProperty("createdAt", Instant.ofEpochMilli(created).toString())
        addProperty("expiredAt", Instant.ofEpochMilli(expires).toString())
        addProperty("deadlineDay", ((expires - System.currentTimeMillis()) / Market.DAY).toInt())
    }

    private fun ids(order: AccountOrder) = JsonObject().apply {
        addProperty("orderId", order.id.toString())
        addProperty("orderLinkId", order.clientId.orEmpty())
    }

    private fun status(order: AccountOrder): String = when {
        order.isTrigger && order.bookOrder == null -> if (order.status == "NEW") "Untriggered" else "Deactivated"
        order.status == "NEW" -> "New"
        order.status == "PARTIALLY_FILLED" -> "PartiallyFilled"
        order.status == "FILLED" -> "Filled"
        // A market order's part the book could not fill, or a cancelled order.
        order.filled > 0 -> "PartiallyFilledCanceled"
        else -> "Cancelled"
    }

    private fun order(order: AccountOrder, category: String?): JsonObject {
        val instrument = instrument(order.market, order.symbol)
        return JsonObject().apply {
            if (category != null) addProperty("category", category)
            addProperty("orderId", order.id.toString())
            addProperty("orderLinkId", order.clientId.orEmpty())
            addProperty("symbol", order.symbol)
            addProperty("side", if (order.side == Side.SELL) "Sell" else "Buy")
            addProperty("orderType", if (order.type == "LIMIT") "Limit" else "Market")
            addProperty("price", order.price?.let { instrument.price(it) } ?: "0")
            addProperty("qty", instrument.qty(order.qty))
            addProperty("cumExecQty", instrument.qty(order.filled))
            addProperty("avgPrice", if (order.filled > 0) instrument.price(order.averagePrice) else "0")
            addProperty("orderStatus", status(order))
            addProperty("timeInForce", if (order.type == "LIMIT") "GTC" else "IOC")
            addProperty("triggerPrice", order.triggerPrice?.let { instrument.price(it) } ?: "0")
            addProperty("triggerDirection", if (order.triggerPrice == null) 0 else if (order.triggerAbove) 1 else 2)
            addProperty("stopOrderType", if (order.isTrigger) tpsl[order.id] ?: "Stop" else "")
            addProperty("reduceOnly", order.reduceOnly)
            addProperty("createdTime", order.time.toString())
            addProperty("updatedTime", order.updateTime.toString())
        }
    }

    private fun markPrice(symbol: String): Double {
        val ticker = market.linear.book(symbol)!!.ticker()
        return if (ticker.bid > 0 && ticker.ask > 0) (ticker.bid + ticker.ask) / 2 else ticker.last
    }

    /** A linear position; the stream names the entry price entryPrice where REST says avgPrice. */
    private fun position(account: Account, position: Position, stream: Boolean): JsonObject {
        val instrument = instrument(market.linear, position.symbol)
        val mark = markPrice(position.symbol)
        return JsonObject().apply {
            if (stream) addProperty("category", "linear")
            addProperty("symbol", position.symbol)
            addProperty("side", when (position.side) { Side.BUY -> "Buy"; Side.SELL -> "Sell"; null -> "" })
            addProperty("size", instrument.qty(abs(position.qty)))
            addProperty(if (stream) "entryPrice" else "avgPrice", instrument.price(position.entryPrice))
            addProperty("positionValue", decimal(abs(position.qty) * position.entryPrice))
            addProperty("leverage", account.leverage(position.symbol).toString())
            addProperty("markPrice", instrument.price(mark))
            // The liquidation price is always empty here; Bybit reports one for an open position.
            addProperty("liqPrice", "")
            addProperty("tradeMode", 0)
            addProperty("positionIdx", 0)
            addProperty("unrealisedPnl", decimal(position.qty * (mark - position.entryPrice)))
            addProperty("cumRealisedPnl", decimal(position.realizedPnl))
            addProperty("updatedTime", position.updateTime.toString())
        }
    }

    private fun execution(fill: Fill, category: String?): JsonObject {
        val order = fill.order
        val instrument = instrument(order.market, order.symbol)
        return JsonObject().apply {
            if (category != null) addProperty("category", category)
            addProperty("symbol", order.symbol)
            addProperty("orderId", order.id.toString())
            addProperty("orderLinkId", order.clientId.orEmpty())
            addProperty("side", if (order.side == Side.SELL) "Sell" else "Buy")
            addProperty("orderType", if (order.type == "LIMIT") "Limit" else "Market")
            addProperty("execId", "${order.id}-${fill.trade.id}")
            addProperty("execPrice", instrument.price(fill.trade.price))
            addProperty("execQty", instrument.qty(fill.trade.qty))
            addProperty("execValue", decimal(fill.trade.price * fill.trade.qty))
            addProperty("execType", "Trade")
            // The fee is always "0" here; Bybit reports the fee charged on each fill.
            addProperty("execFee", "0")
            addProperty("isMaker", fill.maker)
            addProperty("closedSize", if (fill.realizedPnl != 0.0) instrument.qty(fill.trade.qty) else "0")
            addProperty("execTime", fill.trade.time.toString())
        }
    }

    /** Max leverage tiers of a linear symbol: 100x up to a first position value, then less as the value grows. */
    private fun riskLimits(exchange: HttpExchange, params: Map<String, String>): Boolean {
        val symbol = params["symbol"]
        if (params["category"] != "linear" || symbol == null || market.linear.book(symbol) == null) {
            return fail(exchange, "params error: symbol invalid")
        }
        val base = firstTier(symbol)
        return reply(exchange, 0, "OK", JsonObject().apply {
            addProperty("category", "linear")
            add("list", JsonArray().apply {
                for (tier in 1..TIERS) add(JsonObject().apply {
                    addProperty("id", tier)
                    addProperty("symbol", symbol)
                    addProperty("riskLimitValue", decimal(base * tier))
                    // The tiers are derived from the instrument's start price, not taken from
                    // Bybit's own per-symbol tiers. Above a start price of 1,000, the first tier
                    // is worth 2,000,000 with a max leverage of 100; otherwise it is 200,000 with
                    // 50. Tier n has n times the first value and the max leverage divided by n.
                    // For example, tier 3 with a max leverage of 100 gives 600,000 and
                    // "33.33333333".
                    addProperty("maxLeverage", decimal(maxLeverage(symbol).toDouble() / tier))
                })
            })
        })
    }

    private fun firstTier(symbol: String): Double = market.linear.book(symbol)!!.instrument.startPrice.let { if (it > 1_000) 2_000_000.0 else 200_000.0 }

    private fun maxLeverage(symbol: String): Int = if (market.linear.book(symbol)!!.instrument.startPrice > 1_000) 100 else 50

    private fun reply(exchange: HttpExchange, retCode: Int, retMsg: String, result: JsonObject?): Boolean {
        val bytes = JsonObject().apply {
            addProperty("retCode", retCode)
            addProperty("retMsg", retMsg)
            add("result", result ?: JsonObject())
            add("retExtInfo", JsonObject())
            addProperty("time", System.currentTimeMillis())
        }.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
        return true
    }

    private fun fail(exchange: HttpExchange, message: String) = reply(exchange, 10001, message, null)

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    // ── Pushes: each account change goes to the sockets authenticated with its key ──

    override fun onOrder(account: Account, order: AccountOrder) =
        push(account, "order", order(order, if (order.market === market.spot) "spot" else "linear"))

    override fun onFill(account: Account, fill: Fill) =
        push(account, "execution", execution(fill, if (fill.order.market === market.spot) "spot" else "linear"))

    override fun onBalance(account: Account, futures: Boolean) = push(account, "wallet", wallet(account))

    override fun onPosition(account: Account, position: Position) = push(account, "position", position(account, position, stream = true))

    private fun push(account: Account, topic: String, data: JsonObject) {
        val message = JsonObject().apply {
            addProperty("id", UUID.randomUUID().toString())
            addProperty("topic", topic)
            addProperty("creationTime", System.currentTimeMillis())
            add("data", JsonArray().apply { add(data) })
        }.toString()
        sockets.filter { it.key == account.key && topic in it.topics }.forEach { it.send(message) }
    }

    /** One private stream connection: unauthenticated until its auth op passes, then its topics. */
    private inner class PrivateSocket : WebSocketListener() {
        private val id = UUID.randomUUID().toString()
        private var socket: WebSocket? = null
        @Volatile var key: String? = null
        val topics: MutableSet<String> = ConcurrentHashMap.newKeySet()

        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
            sockets += this
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
            val op = message["op"]?.takeIf { it.isJsonPrimitive }?.asString ?: return
            val args = message["args"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
            when (op) {
                "ping" -> send(ack(message, "pong", true, ""))
                "auth" -> {
                    val secret = args.getOrNull(0)?.let { keys[it] }
                    val expires = args.getOrNull(1)?.toLongOrNull() ?: 0L
                    val error = when {
                        secret == null -> "Invalid apikey"
                        expires < System.currentTimeMillis() -> "Params Error: expires is in the past"
                        args.getOrNull(2) != ExchangeStandIn.hmacHex("GET/realtime$expires", secret) -> "Invalid sign"
                        else -> null
                    }
                    if (error == null) key = args[0]
                    send(ack(message, op, error == null, error.orEmpty()))
                }
                "subscribe" -> {
                    val invalid = args.filter { it !in PRIVATE_TOPICS }
                    val ok = key != null && invalid.isEmpty()
                    if (ok) topics += args
                    send(ack(message, op, ok, if (key == null) "Request not authorized" else if (invalid.isEmpty()) "" else "Invalid topic :$invalid"))
                }
                "unsubscribe" -> {
                    topics -= args.toSet()
                    send(ack(message, op, true, ""))
                }
                else -> send(ack(message, op, false, "Invalid op"))
            }
        }

        private fun ack(message: JsonObject, op: String, success: Boolean, retMsg: String) = JsonObject().apply {
            addProperty("success", success)
            addProperty("ret_msg", retMsg)
            addProperty("op", op)
            addProperty("conn_id", id)
            message["req_id"]?.let { add("req_id", it) }
        }.toString()

        fun send(text: String) {
            socket?.send(text)
        }

        private fun close() {
            sockets -= this
            topics.clear()
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            close()
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = close()

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = close()
    }

    companion object {
        private val ROUTES = setOf(
            "GET /v5/account/wallet-balance", "GET /v5/user/query-api", "GET /v5/order/realtime", "POST /v5/order/create",
            "POST /v5/position/trading-stop", "POST /v5/order/cancel", "POST /v5/order/cancel-all", "GET /v5/position/list",
            "POST /v5/position/set-leverage", "GET /v5/execution/list",
        )
        private val PRIVATE_TOPICS = setOf("wallet", "order", "position", "execution")
        private val STABLE_COINS = setOf("USDT", "USDC")
        private const val KEY_DAYS = 90
        private const val TIERS = 5

        private fun decimal(value: Double): String = BigDecimal(value).setScale(8, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }
}
