/*
 * Stand-in for Binance's private API, served from the users' Accounts (Accounts.kt) over the
 * Binance spot and futures Market states, as the app's Binance account side calls it
 * (app.binance.api.SpotApi / FuturesApi, app.balance.AccountRepository, BinanceOrderRepository,
 * FuturesPositionRepository, UserTradesRepository, app.binance.stream.UserDataAuthenticator and
 * UserDataStreams). Each API key (ExchangeStandIn.binanceKeys) has its own account.
 *   REST on ExchangeStandIn's Binance server; signed calls carry X-MBX-APIKEY and signature = hex
 *   HMAC-SHA256 of the query less its signature parameter (+ body), keyed by the secret; an unknown
 *   key is refused with 401 {-2015}, a wrong signature with 400 {-1022}:
 *     api/v3  GET account (balances asset/free/locked), POST order (LIMIT, MARKET), GET openOrders,
 *             DELETE order (symbol, orderId), DELETE openOrders (symbol);
 *     fapi    GET v2/balance (balance, availableBalance), GET v2/positionRisk (every symbol),
 *             GET v1/userTrades (symbol), POST v1/order (LIMIT, MARKET, reduceOnly), POST
 *             v1/algoOrder (STOP_MARKET / TAKE_PROFIT_MARKET at triggerPrice, closePosition),
 *             GET v1/openOrders, GET v1/openAlgoOrders, DELETE v1/order (orderId), DELETE
 *             v1/algoOrder (algoid), DELETE v1/allOpenOrders (symbol); POST / PUT / DELETE
 *             v1/listenKey (key only: one listen key a key while it lives).
 *   Sockets on BinanceMarket's stream server:
 *     ws-api/v3 (syvaria.binance.wsapi.url): the signed userDataStream.subscribe.signature request
 *             (signature over apiKey and timestamp, sorted), answered {"id","status":200,"result":
 *             {"subscriptionId"}} or {"id","status","error":{code,msg}}; then the account's spot
 *             events as {"subscriptionId","event":…}: outboundAccountPosition and executionReport;
 *     futures/private/ws?listenKey=…&events=… (syvaria.binance.futures.stream.url): the events asked
 *             for of ORDER_TRADE_UPDATE, ALGO_UPDATE and ACCOUNT_UPDATE (wallet and position).
 * Orders rest on the market's books and fill when crossed (by another order or the market's own
 * trading); every change is pushed from the accounts' listener callbacks.
 */
package exchanges

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Serves the account side of the imitated exchange. The answer method matches each known REST
 * route, checks the key and signature, runs the call on the caller's Account, and turns Refusal
 * and AccountException into Binance error bodies. The dispatch method upgrades the two private
 * socket paths and records each socket under its API key. Because init registers this object as a
 * listener of Accounts, every order, fill, balance and position change comes back through onOrder,
 * onFill, onBalance and onPosition. Those callbacks push frames only to sockets of the same API
 * key. The closing flag and closePositionIds let the placing of a close-position trigger mark its
 * order id during the onOrder call that account.place makes on the same thread.
 */
class BinanceAccount(private val market: BinanceMarket, private val keys: Map<String, String>) : AccountListener {
    val accounts = Accounts(market.spot, market.futures)

    /** Live listen keys and the API key each belongs to. */
    private val listenKeys = ConcurrentHashMap<String, String>()
    /** Futures user-data sockets: the API key and the event types asked for. */
    private val futuresSockets = ConcurrentHashMap<WebSocket, Pair<String, Set<String>>>()
    /** WS-API sockets: their user-data subscriptions (id to API key). */
    private val spotSockets = ConcurrentHashMap<WebSocket, MutableMap<Int, String>>()
    private val subscriptionIds = AtomicInteger()
    /** The conditional orders that close the whole position, noted by onOrder while their placing runs on this thread. */
    private val closePositionIds = ConcurrentHashMap.newKeySet<Long>()
    private val closing = ThreadLocal.withInitial { false }

    init {
        accounts.listeners += this
        market.account = this
    }

    fun stop() {
        (futuresSockets.keys + spotSockets.keys).forEach { it.close(1001, null) }
    }

    /** Refused calls: Binance's {code, msg} with its HTTP status. */
    private class Refusal(val status: Int, val code: Int, val msg: String) : Exception(msg)

    /** Answers [exchange] when it is one of the account calls; false leaves it to the caller. */
    fun answer(exchange: HttpExchange): Boolean {
        val path = exchange.requestURI.rawPath
        val route = exchange.requestMethod + " " + path
        if (route !in ROUTES) return false
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        try {
            val apiKey = exchange.requestHeaders.getFirst("X-MBX-APIKEY")
            val secret = keys[apiKey] ?: throw Refusal(401, -2015, "Invalid API-key, IP, or permissions for action.")
            val params = params(exchange.requestURI.rawQuery.orEmpty()) + params(body)
            // Only the signature is compared here. No timestamp or recvWindow is required or
            // checked, unlike Binance, which refuses a request whose timestamp is missing or
            // outside the receive window.
            if (!path.endsWith("/listenKey")) checkSignature(exchange.requestURI.rawQuery.orEmpty(), body, secret)
            val account = accounts.of(apiKey)
            send(exchange, 200, when (route) {
                "GET /api/v3/account" -> JsonObject().apply {
                    addProperty("canTrade", true)
                    addProperty("accountType", "SPOT")
                    addProperty("updateTime", System.currentTimeMillis())
                    add("balances", JsonArray().apply {
                        account.balances.forEach { (asset, balance) -> add(spotBalance(asset, balance)) }
                    })
                }
                "POST /api/v3/order" -> spotOrder(place(account, market.spot, params))
                "GET /api/v3/openOrders" -> JsonArray().apply {
                    account.openOrders(market.spot, params["symbol"]).forEach { add(spotOrder(it)) }
                }
                "DELETE /api/v3/order" -> spotOrder(cancel(account, market.spot, params, "orderId", algo = false))
                "DELETE /api/v3/openOrders" -> JsonArray().apply {
                    val symbol = required(params, "symbol")
                    account.openOrders(market.spot, symbol).filter { account.cancel(it) }.forEach { add(spotOrder(it)) }
                }
                "GET /fapi/v2/balance" -> JsonArray().apply {
                    account.wallet.forEach { (asset, balance) ->
                        add(JsonObject().apply {
                            addProperty("asset", asset)
                            addProperty("balance", decimal(balance.total))
                            addProperty("crossWalletBalance", decimal(balance.total))
                            addProperty("crossUnPnl", decimal(account.unrealizedPnl()))
                            addProperty("availableBalance", decimal(account.futuresAvailable()))
                            addProperty("updateTime", System.currentTimeMillis())
                        })
                    }
                }
                "GET /fapi/v2/positionRisk" -> JsonArray().apply {
                    // Every futures symbol is listed whatever symbol parameter is sent, unlike
                    // Binance, which narrows the answer to the given symbol.
                    market.futures.instruments.forEach { add(position(account, account.positions[it.symbol] ?: Position(it.symbol))) }
                }
                "GET /fapi/v1/userTrades" -> JsonArray().apply {
                    val symbol = required(params, "symbol").uppercase()
                    // This takes the last limit fills with no upper cap and ignores startTime,
                    // endTime and fromId. Binance caps limit at 1000 and filters by those
                    // parameters.
                    val limit = params["limit"]?.toIntOrNull() ?: 500
                    account.fills.filter { it.order.market === market.futures && it.order.symbol == symbol }.takeLast(limit)
                        .forEach { add(userTrade(it)) }
                }
                "POST /fapi/v1/order" -> futuresOrder(place(account, market.futures, params))
                "POST /fapi/v1/algoOrder" -> algoOrder(place(account, market.futures, params, algo = true))
                "GET /fapi/v1/openOrders" -> JsonArray().apply {
                    account.openOrders(market.futures, params["symbol"]).filter { !isAlgo(it) }.forEach { add(futuresOrder(it)) }
                }
                "GET /fapi/v1/openAlgoOrders" -> JsonArray().apply {
                    account.openOrders(market.futures, params["symbol"]).filter { isAlgo(it) }.forEach { add(algoOrder(it)) }
                }
                "DELETE /fapi/v1/order" -> futuresOrder(cancel(account, market.futures, params, "orderId", algo = false))
                "DELETE /fapi/v1/algoOrder" -> cancel(account, market.futures, params, "algoid", algo = true).let { order ->
                    JsonObject().apply {
                        addProperty("algoId", order.id)
                        addProperty("clientAlgoId", order.clientId)
                        addProperty("code", "200")
                        addProperty("msg", "success")
                    }
                }
                "DELETE /fapi/v1/allOpenOrders" -> {
                    account.openOrders(market.futures, required(params, "symbol")).forEach { account.cancel(it) }
                    JsonObject().apply {
                        addProperty("code", 200)
                        addProperty("msg", "The operation of cancel all open order is done.")
                    }
                }
                "POST /fapi/v1/listenKey", "PUT /fapi/v1/listenKey" -> JsonObject().apply {
                    val live = listenKeys.entries.firstOrNull { it.value == apiKey }?.key
                    if (exchange.requestMethod == "PUT" && live == null) throw Refusal(400, -1125, "This listenKey does not exist.")
                    // Listen keys here never expire, so PUT only confirms that one exists. Binance
                    // drops a listen key that goes 60 minutes without a keepalive.
                    addProperty("listenKey", live ?: UUID.randomUUID().toString().replace("-", "").also { listenKeys[it] = apiKey })
                }
                "DELETE /fapi/v1/listenKey" -> JsonObject().also {
                    val listenKey = required(params, "listenKey")
                    if (listenKeys[listenKey] != apiKey) throw Refusal(400, -1125, "This listenKey does not exist.")
                    listenKeys.remove(listenKey)
                    futuresSockets.filterValues { it.first == apiKey }.keys.forEach { socket -> socket.close(1000, null) }
                }
                else -> return false
            })
        } catch (refusal: Refusal) {
            send(exchange, refusal.status, error(refusal.code, refusal.msg))
        } catch (refusal: AccountException) {
            val futures = path.startsWith("/fapi/")
            val (code, msg) = when (refusal.reason) {
                AccountException.Reason.UNKNOWN_SYMBOL -> -1121 to "Invalid symbol."
                AccountException.Reason.INSUFFICIENT_BALANCE -> if (futures) -2019 to "Margin is insufficient." else -2010 to refusal.message.orEmpty()
                AccountException.Reason.REDUCE_ONLY -> -2022 to "ReduceOnly Order is rejected."
                AccountException.Reason.UNKNOWN_ORDER -> -2011 to "Unknown order sent."
                AccountException.Reason.BAD_QUANTITY -> if (futures) -4003 to "Quantity less than or equal to zero." else -1013 to "Invalid quantity."
            }
            send(exchange, 400, error(code, msg))
        }
        return true
    }

    /** Binance's check: the signature is the hex HMAC of the query (less its signature) and the body. */
    private fun checkSignature(rawQuery: String, body: String, secret: String) {
        val parts = rawQuery.split('&').filter { it.isNotEmpty() }
        val signature = parts.firstOrNull { it.startsWith("signature=") }?.substringAfter('=')
            ?: throw Refusal(400, -1102, "Mandatory parameter 'signature' was not sent, was empty/null, or malformed.")
        val signed = parts.filterNot { it.startsWith("signature=") }.joinToString("&") + body
        if (!signature.equals(ExchangeStandIn.hmacHex(signed, secret), ignoreCase = true)) {
            throw Refusal(400, -1022, "Signature for this request is not valid.")
        }
    }

    private fun required(params: Map<String, String>, name: String): String =
        params[name]?.takeIf { it.isNotEmpty() }
            ?: throw Refusal(400, -1102, "Mandatory parameter '$name' was not sent, was empty/null, or malformed.")

    private fun decimalParam(params: Map<String, String>, name: String): Double =
        required(params, name).toDoubleOrNull() ?: throw Refusal(400, -1100, "Illegal characters found in parameter '$name'.")

    private fun place(account: Account, on: Market, params: Map<String, String>, algo: Boolean = false): AccountOrder {
        val symbol = required(params, "symbol")
        val side = runCatching { Side.valueOf(required(params, "side")) }.getOrNull()
            ?: throw Refusal(400, -1117, "Invalid side.")
        val type = required(params, "type")
        if (params["positionSide"].let { it != null && it != "BOTH" }) {
            throw Refusal(400, -4061, "Order's position side does not match user's setting.")
        }
        val closePosition = params["closePosition"] == "true"
        val reduceOnly = params["reduceOnly"] == "true" || closePosition
        // A close-position trigger order is for the whole position.
        val qty = if (closePosition) abs(account.position(symbol.uppercase()).qty) else decimalParam(params, "quantity")
        val clientId = params["newClientOrderId"] ?: params["clientAlgoId"]
        val order = if (algo) {
            if (params["algoType"] != "CONDITIONAL") throw Refusal(400, -1116, "Invalid algoType.")
            val (kind, price) = when (type) {
                "STOP_MARKET", "TAKE_PROFIT_MARKET" -> "MARKET" to null
                "STOP", "TAKE_PROFIT" -> "LIMIT" to decimalParam(params, "price")
                else -> throw Refusal(400, -1116, "Invalid orderType.")
            }
            if (closePosition && qty == 0.0) throw AccountException(AccountException.Reason.REDUCE_ONLY, "No position to close.")
            closing.set(closePosition)
            try {
                account.place(on, symbol, side, kind, price, qty, decimalParam(params, "triggerPrice"), reduceOnly, clientId)
            } finally {
                closing.set(false)
            }
        } else when (type) {
            "LIMIT" -> account.place(on, symbol, side, "LIMIT", decimalParam(params, "price"), qty, null, reduceOnly, clientId)
            "MARKET" -> account.place(on, symbol, side, "MARKET", null, qty, null, reduceOnly, clientId)
            else -> throw Refusal(400, -1116, "Invalid orderType.")
        }
        return order
    }

    private fun cancel(account: Account, on: Market, params: Map<String, String>, idName: String, algo: Boolean): AccountOrder {
        val symbol = required(params, "symbol").uppercase()
        val id = required(params, idName).toLongOrNull()
        val order = account.orders[id]?.takeIf { it.market === on && it.symbol == symbol && (on === market.spot || isAlgo(it) == algo) }
        if (order == null || !account.cancel(order)) throw Refusal(400, -2011, "Unknown order sent.")
        return order
    }

    /**
     * Binance's type of an order: a trigger order that buys above (sells below) the price it was
     * placed at is a stop, the other way a take-profit.
     */
    private fun binanceType(order: AccountOrder): String {
        if (!order.isTrigger) return order.type
        val kind = if ((order.side == Side.BUY) == order.triggerAbove) "STOP" else "TAKE_PROFIT"
        return if (order.type == "MARKET") kind + "_MARKET" else kind
    }

    /** A conditional order that has not fired yet (an algo order on Binance futures). */
    private fun isAlgo(order: AccountOrder) = order.isTrigger && order.bookOrder == null

    // --- Sockets -------------------------------------------------------------------------------

    /** The account sockets on BinanceMarket's stream server; null for any other path. */
    fun dispatch(request: RecordedRequest): MockResponse? {
        val url = request.requestUrl ?: return null
        return when (url.encodedPath) {
            "/ws-api/v3" -> MockResponse().withWebSocketUpgrade(WsApiSocket())
            "/futures/private/ws" -> {
                val apiKey = listenKeys[url.queryParameter("listenKey")]
                    ?: return MockResponse().setResponseCode(400).setBody(error(-1125, "This listenKey does not exist.").toString())
                val events = url.queryParameter("events")?.split('/')?.toSet() ?: FUTURES_EVENTS
                MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                    override fun onOpen(webSocket: WebSocket, response: Response) {
                        futuresSockets[webSocket] = apiKey to events
                    }

                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                        futuresSockets.remove(webSocket)
                        webSocket.close(code, null)
                    }

                    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                        futuresSockets.remove(webSocket)
                    }
                })
            }
            else -> null
        }
    }

    /** The WebSocket API: userDataStream.subscribe.signature, checked like a signed REST call. */
    private inner class WsApiSocket : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            spotSockets[webSocket] = ConcurrentHashMap()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val request = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
            val id = request["id"]
            val answer = JsonObject().apply { add("id", id) }
            val params = request["params"]?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            val refusal = when {
                request["method"]?.asString != "userDataStream.subscribe.signature" -> Refusal(400, -1020, "Unsupported operation.")
                keys[params["apiKey"]?.asString] == null -> Refusal(401, -2015, "Invalid API-key, IP, or permissions for action.")
                else -> {
                    val apiKey = params["apiKey"].asString
                    val signed = params.keySet().filter { it != "signature" }.sorted().joinToString("&") { "$it=${params[it].asString}" }
                    if (params["signature"]?.asString?.equals(ExchangeStandIn.hmacHex(signed, keys.getValue(apiKey)), true) != true) {
                        Refusal(400, -1022, "Signature for this request is not valid.")
                    } else {
                        val subscription = subscriptionIds.getAndIncrement()
                        spotSockets[webSocket]?.put(subscription, apiKey)
                        accounts.of(apiKey)
                        answer.addProperty("status", 200)
                        answer.add("result", JsonObject().apply { addProperty("subscriptionId", subscription) })
                        null
                    }
                }
            }
            if (refusal != null) {
                answer.addProperty("status", refusal.status)
                answer.add("error", error(refusal.code, refusal.msg))
            }
            webSocket.send(answer.toString())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            spotSockets.remove(webSocket)
            webSocket.close(code, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            spotSockets.remove(webSocket)
        }
    }

    private fun pushSpot(account: Account, event: () -> JsonObject) {
        val subscriptions = spotSockets.flatMap { (socket, ids) -> ids.filterValues { it == account.key }.keys.map { socket to it } }
        if (subscriptions.isEmpty()) return
        val data = event()
        subscriptions.forEach { (socket, id) ->
            socket.send(JsonObject().apply {
                addProperty("subscriptionId", id)
                add("event", data)
            }.toString())
        }
    }

    private fun pushFutures(account: Account, type: String, event: () -> JsonObject) {
        val sockets = futuresSockets.filterValues { (key, events) -> key == account.key && type in events }.keys
        if (sockets.isEmpty()) return
        val frame = event().apply {
            addProperty("E", System.currentTimeMillis())
            addProperty("T", System.currentTimeMillis())
        }.toString()
        sockets.forEach { it.send(frame) }
    }

    override fun onOrder(account: Account, order: AccountOrder) {
        if (closing.get() && order.isTrigger) closePositionIds += order.id
        // A fill is pushed once, as a trade, by onFill.
        if (order.status == "FILLED" || order.status == "PARTIALLY_FILLED") return
        val execution = if (order.status == "NEW") "NEW" else order.status
        if (order.market === market.spot) {
            pushSpot(account) { executionReport(order, execution, null) }
        } else if (order.isTrigger && (order.bookOrder == null || order.status == "NEW")) {
            pushFutures(account, "ALGO_UPDATE") {
                algoUpdate(order, if (order.bookOrder != null) "TRIGGERED" else order.status)
            }
            if (order.bookOrder != null) pushFutures(account, "ORDER_TRADE_UPDATE") { orderTradeUpdate(order, execution, null) }
        } else {
            pushFutures(account, "ORDER_TRADE_UPDATE") { orderTradeUpdate(order, execution, null) }
        }
    }

    override fun onFill(account: Account, fill: Fill) {
        if (fill.order.market === market.spot) {
            pushSpot(account) { executionReport(fill.order, "TRADE", fill) }
        } else {
            pushFutures(account, "ORDER_TRADE_UPDATE") { orderTradeUpdate(fill.order, "TRADE", fill) }
        }
    }

    override fun onBalance(account: Account, futures: Boolean) {
        // A futures fill's wallet change goes out with its position (onPosition).
        if (futures) return
        pushSpot(account) {
            JsonObject().apply {
                addProperty("e", "outboundAccountPosition")
                addProperty("E", System.currentTimeMillis())
                addProperty("u", System.currentTimeMillis())
                add("B", JsonArray().apply {
                    account.balances.forEach { (asset, balance) ->
                        add(JsonObject().apply {
                            addProperty("a", asset)
                            addProperty("f", decimal(balance.free))
                            addProperty("l", decimal(balance.locked))
                        })
                    }
                })
            }
        }
    }

    override fun onPosition(account: Account, position: Position) {
        val instrument = market.futures.book(position.symbol)!!.instrument
        pushFutures(account, "ACCOUNT_UPDATE") {
            JsonObject().apply {
                addProperty("e", "ACCOUNT_UPDATE")
                add("a", JsonObject().apply {
                    addProperty("m", "ORDER")
                    add("B", JsonArray().apply {
                        account.wallet.forEach { (asset, balance) ->
                            add(JsonObject().apply {
                                addProperty("a", asset)
                                addProperty("wb", decimal(balance.total))
                                addProperty("cw", decimal(balance.total))
                                addProperty("bc", "0")
                            })
                        }
                    })
                    add("P", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("s", position.symbol)
                            addProperty("pa", instrument.qty(position.qty))
                            addProperty("ep", decimal(position.entryPrice))
                            addProperty("cr", decimal(position.realizedPnl))
                            addProperty("up", decimal(unrealized(position)))
                            addProperty("mt", "cross")
                            addProperty("iw", "0")
                            addProperty("ps", "BOTH")
                        })
                    })
                })
            }
        }
    }

    // --- JSON of the account's state -----------------------------------------------------------

    private fun spotBalance(asset: String, balance: Balance) = JsonObject().apply {
        addProperty("asset", asset)
        addProperty("free", decimal(balance.free))
        addProperty("locked", decimal(balance.locked))
    }

    private fun instrument(order: AccountOrder) = order.market.book(order.symbol)!!.instrument

    private fun spotOrder(order: AccountOrder) = JsonObject().apply {
        val instrument = instrument(order)
        addProperty("symbol", order.symbol)
        addProperty("orderId", order.id)
        addProperty("clientOrderId", order.clientId)
        addProperty("price", instrument.price(order.price ?: 0.0))
        addProperty("origQty", instrument.qty(order.qty))
        addProperty("executedQty", instrument.qty(order.filled))
        addProperty("cummulativeQuoteQty", decimal(order.filled * order.averagePrice))
        addProperty("status", order.status)
        addProperty("timeInForce", "GTC")
        addProperty("type", order.type)
        addProperty("side", order.side.name)
        addProperty("stopPrice", instrument.price(order.triggerPrice ?: 0.0))
        addProperty("time", order.time)
        addProperty("updateTime", order.updateTime)
        addProperty("isWorking", true)
    }

    private fun futuresOrder(order: AccountOrder) = JsonObject().apply {
        val instrument = instrument(order)
        addProperty("orderId", order.id)
        addProperty("symbol", order.symbol)
        addProperty("status", order.status)
        addProperty("clientOrderId", order.clientId)
        addProperty("price", instrument.price(order.price ?: 0.0))
        addProperty("avgPrice", decimal(order.averagePrice))
        addProperty("origQty", instrument.qty(order.qty))
        addProperty("executedQty", instrument.qty(order.filled))
        addProperty("cumQuote", decimal(order.filled * order.averagePrice))
        addProperty("timeInForce", "GTC")
        addProperty("type", order.type)
        addProperty("reduceOnly", order.reduceOnly)
        addProperty("closePosition", order.id in closePositionIds)
        addProperty("side", order.side.name)
        addProperty("positionSide", "BOTH")
        addProperty("stopPrice", instrument.price(order.triggerPrice ?: 0.0))
        // workingType is fixed to CONTRACT_PRICE and any value sent is ignored. Binance futures
        // lets trigger orders work on the mark price when MARK_PRICE is sent.
        addProperty("workingType", "CONTRACT_PRICE")
        addProperty("origType", binanceType(order))
        addProperty("time", order.time)
        addProperty("updateTime", order.updateTime)
    }

    private fun algoOrder(order: AccountOrder) = JsonObject().apply {
        val instrument = instrument(order)
        addProperty("algoId", order.id)
        addProperty("clientAlgoId", order.clientId)
        addProperty("algoType", "CONDITIONAL")
        addProperty("orderType", binanceType(order))
        addProperty("symbol", order.symbol)
        addProperty("side", order.side.name)
        addProperty("positionSide", "BOTH")
        addProperty("timeInForce", "GTC")
        addProperty("quantity", instrument.qty(order.qty))
        addProperty("algoStatus", order.status)
        addProperty("triggerPrice", instrument.price(order.triggerPrice ?: 0.0))
        addProperty("price", instrument.price(order.price ?: 0.0))
        addProperty("workingType", "CONTRACT_PRICE")
        addProperty("reduceOnly", order.reduceOnly)
        addProperty("closePosition", order.id in closePositionIds)
        addProperty("createTime", order.time)
        addProperty("updateTime", order.updateTime)
    }

    private fun unrealized(position: Position): Double {
        val last = market.futures.book(position.symbol)?.lastPrice() ?: position.entryPrice
        return position.qty * (last - position.entryPrice)
    }

    private fun position(account: Account, position: Position) = JsonObject().apply {
        val instrument = market.futures.book(position.symbol)!!.instrument
        // The mark price here is the book's last trade price, and unrealized profit follows it
        // through unrealized. Binance derives its mark price from index prices, so the two can
        // differ.
        val mark = market.futures.book(position.symbol)!!.lastPrice()
        addProperty("symbol", position.symbol)
        addProperty("positionAmt", instrument.qty(position.qty))
        addProperty("entryPrice", decimal(position.entryPrice))
        addProperty("markPrice", instrument.price(mark))
        addProperty("unRealizedProfit", decimal(unrealized(position)))
        // The liquidation price is fixed at 0 and the margin type at cross. Binance computes a
        // liquidation price for an open position and reports isolated margin when the account has
        // chosen it.
        addProperty("liquidationPrice", "0")
        addProperty("leverage", account.leverage(position.symbol).toString())
        addProperty("marginType", "cross")
        addProperty("isolatedMargin", "0")
        addProperty("positionSide", "BOTH")
        addProperty("notional", decimal(position.qty * mark))
        addProperty("updateTime", position.updateTime)
    }

    private fun userTrade(fill: Fill) = JsonObject().apply {
        val instrument = instrument(fill.order)
        addProperty("symbol", fill.order.symbol)
        addProperty("id", fill.trade.id)
        addProperty("orderId", fill.order.id)
        addProperty("side", fill.order.side.name)
        addProperty("price", instrument.price(fill.trade.price))
        addProperty("qty", instrument.qty(fill.trade.qty))
        addProperty("quoteQty", decimal(fill.trade.qty * fill.trade.price))
        addProperty("realizedPnl", decimal(fill.realizedPnl))
        addProperty("marginAsset", "USDT")
        // Commission is always 0 here, whereas Binance reports the fee actually charged on each
        // trade.
        addProperty("commission", "0")
        addProperty("commissionAsset", "USDT")
        addProperty("positionSide", "BOTH")
        addProperty("buyer", fill.order.side == Side.BUY)
        addProperty("maker", fill.maker)
        addProperty("time", fill.trade.time)
    }

    /** The order part of executionReport (spot) events. */
    private fun executionReport(order: AccountOrder, execution: String, fill: Fill?) = JsonObject().apply {
        val instrument = instrument(order)
        addProperty("e", "executionReport")
        addProperty("E", System.currentTimeMillis())
        addProperty("s", order.symbol)
        addProperty("c", order.clientId)
        addProperty("S", order.side.name)
        addProperty("o", order.type)
        addProperty("f", "GTC")
        addProperty("q", instrument.qty(order.qty))
        addProperty("p", instrument.price(order.price ?: 0.0))
        addProperty("P", instrument.price(order.triggerPrice ?: 0.0))
        addProperty("x", execution)
        addProperty("X", order.status)
        addProperty("i", order.id)
        addProperty("l", instrument.qty(fill?.trade?.qty ?: 0.0))
        addProperty("z", instrument.qty(order.filled))
        addProperty("L", instrument.price(fill?.trade?.price ?: 0.0))
        addProperty("T", fill?.trade?.time ?: order.updateTime)
        addProperty("t", fill?.trade?.id ?: -1)
        addProperty("m", fill?.maker ?: false)
        addProperty("O", order.time)
    }

    private fun orderTradeUpdate(order: AccountOrder, execution: String, fill: Fill?) = JsonObject().apply {
        val instrument = instrument(order)
        addProperty("e", "ORDER_TRADE_UPDATE")
        add("o", JsonObject().apply {
            addProperty("s", order.symbol)
            addProperty("c", order.clientId)
            addProperty("S", order.side.name)
            addProperty("o", order.type)
            addProperty("f", "GTC")
            addProperty("q", instrument.qty(order.qty))
            addProperty("p", instrument.price(order.price ?: 0.0))
            addProperty("ap", decimal(order.averagePrice))
            addProperty("sp", instrument.price(order.triggerPrice ?: 0.0))
            addProperty("P", instrument.price(order.triggerPrice ?: 0.0))
            addProperty("x", execution)
            addProperty("X", order.status)
            addProperty("i", order.id)
            addProperty("l", instrument.qty(fill?.trade?.qty ?: 0.0))
            addProperty("z", instrument.qty(order.filled))
            addProperty("L", instrument.price(fill?.trade?.price ?: 0.0))
            addProperty("T", fill?.trade?.time ?: order.updateTime)
            addProperty("t", fill?.trade?.id ?: 0)
            addProperty("m", fill?.maker ?: false)
            addProperty("R", order.reduceOnly)
            addProperty("wt", "CONTRACT_PRICE")
            addProperty("ot", binanceType(order))
            addProperty("ps", "BOTH")
            addProperty("cp", order.id in closePositionIds)
            addProperty("rp", decimal(fill?.realizedPnl ?: 0.0))
        })
    }

    private fun algoUpdate(order: AccountOrder, status: String) = JsonObject().apply {
        val instrument = instrument(order)
        addProperty("e", "ALGO_UPDATE")
        add("o", JsonObject().apply {
            addProperty("caid", order.clientId)
            addProperty("aid", order.id)
            addProperty("at", "CONDITIONAL")
            addProperty("o", binanceType(order))
            addProperty("s", order.symbol)
            addProperty("S", order.side.name)
            addProperty("ps", "BOTH")
            addProperty("f", "GTC")
            addProperty("q", instrument.qty(order.qty))
            addProperty("x", if (status == "NEW") "NEW" else status)
            addProperty("X", status)
            addProperty("tp", instrument.price(order.triggerPrice ?: 0.0))
            addProperty("p", instrument.price(order.price ?: 0.0))
            addProperty("l", "0")
            addProperty("L", "0")
            addProperty("wt", "CONTRACT_PRICE")
            addProperty("R", order.reduceOnly)
            addProperty("cp", order.id in closePositionIds)
        })
    }

    private fun error(code: Int, msg: String) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
    }

    private fun params(text: String): Map<String, String> =
        text.split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun decimal(value: Double) = BigDecimal(value).setScale(8, RoundingMode.HALF_UP).toPlainString()

    private fun send(exchange: HttpExchange, status: Int, json: JsonElement) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        const val WSAPI_URL_PROPERTY = "syvaria.binance.wsapi.url"
        private val FUTURES_EVENTS = setOf("ORDER_TRADE_UPDATE", "ALGO_UPDATE", "ACCOUNT_UPDATE")
        private val ROUTES = setOf(
            "GET /api/v3/account", "POST /api/v3/order", "GET /api/v3/openOrders", "DELETE /api/v3/order",
            "DELETE /api/v3/openOrders", "GET /fapi/v2/balance", "GET /fapi/v2/positionRisk", "GET /fapi/v1/userTrades",
            "POST /fapi/v1/order", "POST /fapi/v1/algoOrder", "GET /fapi/v1/openOrders", "GET /fapi/v1/openAlgoOrders",
            "DELETE /fapi/v1/order", "DELETE /fapi/v1/algoOrder", "DELETE /fapi/v1/allOpenOrders",
            "POST /fapi/v1/listenKey", "PUT /fapi/v1/listenKey", "DELETE /fapi/v1/listenKey",
        )
    }
}
