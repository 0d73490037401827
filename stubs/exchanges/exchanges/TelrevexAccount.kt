/*
 * Stand-in for Telrevex's private v2 API: the spot account and the USDT-FUTURES account of each
 * API key, kept by Accounts.kt over TelrevexMarket's spot and futures Market books, served as the
 * app's app.telrevex.api interfaces (AccountApi, OrderApi, PositionApi, TelrevexFillsService,
 * PositionTierApi) call it and as telrevex.socket's private session reads the private socket.
 * REST (on ExchangeStandIn's Telrevex server), signed with ACCESS-KEY, -PASSPHRASE, -TIMESTAMP and
 * -SIGN = Base64 HMAC-SHA256 of timestamp + method + path with query + body; refused with 400
 * {40006 unknown key, 40012 wrong passphrase, 40009 wrong signature}. Each answer is {code
 * "00000", msg, requestTime, data}; a refused request answers 400 with Telrevex's code (43012 /
 * 40762 balance, 22002 reduce-only or no position, 43001 / 40768 / 43025 unknown order, 45110
 * quantity, 40893 leverage, 40034 parameter).
 *   GET  spot/account/assets            the spot coins held: available, frozen (held by open orders), locked.
 *   GET  mix/account/accounts           the USDT futures account: available, accountEquity (wallet + unrealised).
 *   GET  mix/account/account            one symbol's leverage, marginMode crossed, posMode one_way_mode.
 *   GET  mix/position/all-position      the open positions (holdSide, total, openPriceAvg, markPrice, ...).
 *   POST mix/account/set-leverage       leverage, or longLeverage, of a symbol (1 .. its first tier's).
 *   GET  spot/trade/unfilled-orders     the open spot orders on the book (a plain list; limit, idLessThan).
 *   GET  spot/trade/current-plan-order  the waiting spot plan orders ({orderList, idLessThan, nextFlag}).
 *   GET  mix/order/orders-pending       the open futures orders of a status (live | partially_filled).
 *   GET  mix/order/orders-plan-pending  the waiting futures plan orders of a planType (normal_plan,
 *                                       profit_loss, track_plan); {entrustedList, endId, nextFlag}.
 *   POST spot/trade/place-order, place-plan-order, mix/order/place-order, place-plan-order: placed on
 *        the account (a spot market buy's size is its quote amount; a spot plan of planType total
 *        too); {orderId, clientOid}.
 *   POST mix/order/place-tpsl-order     pos_profit / pos_loss of a position: a reduce-only trigger
 *        order of the position's size on the other side, in place of the position's earlier one.
 *   POST spot/trade/cancel-order, mix/order/cancel-order, spot/trade/batch-cancel-order,
 *        mix/order/batch-cancel-orders (orders on the book), spot/trade/cancel-plan-order,
 *        mix/order/cancel-plan-order (plan orders): {successList, failureList}.
 *   GET  mix/order/fills                the account's futures fills of a symbol, newest first ({fillList}).
 *   GET  mix/market/query-position-lever (public) a symbol's leverage tiers by position value.
 * The private socket v2/ws/private (ExchangeStandIn's MockWebServer): "ping" is answered "pong";
 * {"op":"login","args":[{apiKey, passphrase, timestamp, sign = Base64 HMAC-SHA256 of timestamp +
 * "GET/user/verify"}]} is answered {"event":"login","code":"0"} or {"event":"error","code":"30005"};
 * once logged in, {"op":"subscribe","args":[{instType, channel, instId}]} of account (SPOT,
 * USDT-FUTURES), orders and orders-algo (SPOT, USDT-FUTURES), positions (USDT-FUTURES) and fill is
 * answered {"event":"subscribe","arg"}, and the account's changes (its AccountListener events) are
 * pushed as {"action","arg","data","ts"} with the subscribed arg.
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
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * answer() serves the leverage-tier route with no key check, and any other listed route only after
 * the key, passphrase and signature pass. It then dispatches on the path to the caller's account
 * in Accounts, over the spot or futures Market, and turns an AccountException's reason into a 400
 * code. As the Accounts' listener, the class pushes order, fill, balance and position changes to
 * each PrivateSocket that logged in with that account's key and subscribed to the matching
 * instType and channel. Plan types are stored by order id. While placeWith runs, a ThreadLocal
 * supplies the type, so pushes made during placing already carry it.
 */
class TelrevexAccount(private val market: TelrevexMarket, private val keys: Map<String, ExchangeStandIn.TelrevexKey>) : AccountListener {
    val accounts = Accounts(market.spot, market.futures)
    private val sockets = CopyOnWriteArrayList<PrivateSocket>()
    /** The plan type each plan order was placed with, by order id. */
    private val planTypes = ConcurrentHashMap<Long, String>()
    /** The plan type of the order this thread is placing. */
    private val placing = ThreadLocal<String?>()

    init {
        accounts.listeners += this
    }

    /** A listener for one connection of the private socket. */
    fun privateSocket(): WebSocketListener = PrivateSocket()

    /** Answers [exchange] when it is one of the private calls (or the leverage tiers); false leaves it to the caller. */
    fun answer(exchange: HttpExchange): Boolean {
        val route = "${exchange.requestMethod} ${exchange.requestURI.rawPath}"
        if (route == "GET /api/v2/mix/market/query-position-lever") return positionTiers(exchange, query(exchange.requestURI.rawQuery))
        if (route !in ROUTES) return false
        val body = if (exchange.requestMethod == "POST") exchange.requestBody.readBytes().toString(Charsets.UTF_8) else ""
        val headers = exchange.requestHeaders
        val apiKey = headers.getFirst("ACCESS-KEY")
        val key = keys[apiKey] ?: return reply(exchange, 400, "40006", "Invalid ACCESS_KEY", null)
        if (headers.getFirst("ACCESS-PASSPHRASE") != key.passphrase) return reply(exchange, 400, "40012", "apikey/password is incorrect", null)
        val pathWithQuery = exchange.requestURI.rawPath + (exchange.requestURI.rawQuery?.let { "?$it" } ?: "")
        val payload = headers.getFirst("ACCESS-TIMESTAMP") + exchange.requestMethod + pathWithQuery + body
        if (headers.getFirst("ACCESS-SIGN") != ExchangeStandIn.hmacBase64(payload, key.secret)) {
            return reply(exchange, 400, "40009", "sign signature error", null)
        }
        val account = accounts.of(apiKey)
        val params = query(exchange.requestURI.rawQuery)
        val json = if (exchange.requestMethod == "POST") {
            runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() ?: return fail(exchange, "Parameter verification failed")
        } else {
            JsonObject()
        }
        val path = exchange.requestURI.rawPath.removePrefix("/api/v2/")
        val spot = path.startsWith("spot/")
        val market = if (spot) market.spot else market.futures
        if (!spot && (params["productType"] ?: json.text("productType"))?.uppercase() != FUTURES) {
            return fail(exchange, "Parameter productType does not exist")
        }
        try {
            when (path) {
                "spot/account/assets" -> reply(exchange, JsonArray().apply {
                    account.balances.filter { it.value.total > Market.EPSILON }.toSortedMap().forEach { (coin, balance) -> add(spotAsset(coin, balance)) }
                })
                "mix/account/accounts" -> reply(exchange, JsonArray().apply { add(futuresAccount(account, stream = false)) })
                "mix/account/account" -> {
                    val symbol = params["symbol"]?.takeIf { market.book(it) != null } ?: return fail(exchange, "Parameter symbol does not exist")
                    reply(exchange, futuresAccount(account, stream = false).apply {
                        addProperty("symbol", symbol.uppercase())
                        val leverage = account.leverage(symbol.uppercase()).toString()
                        addProperty("crossedMarginLeverage", leverage)
                        addProperty("isolatedLongLever", leverage)
                        addProperty("isolatedShortLever", leverage)
                        addProperty("marginMode", "crossed")
                        addProperty("posMode", "one_way_mode")
                    })
                }
                "mix/position/all-position" -> reply(exchange, positions(account, stream = false))
                "mix/account/set-leverage" -> {
                    val symbol = json.text("symbol")?.uppercase()?.takeIf { market.book(it) != null }
                        ?: return fail(exchange, "Parameter symbol does not exist")
                    val leverage = (json.text("leverage") ?: json.text("longLeverage"))?.toDoubleOrNull()?.toInt()
                        ?.takeIf { it in 1..maxLeverage(symbol) } ?: return reply(exchange, 400, "40893", "Leverage exceeds the allowed range", null)
                    account.leverages[symbol] = leverage
                    onPosition(account, account.position(symbol))
                    reply(exchange, JsonObject().apply {
                        addProperty("symbol", symbol)
                        addProperty("marginCoin", "USDT")
                        addProperty("longLeverage", leverage.toString())
                        addProperty("shortLeverage", leverage.toString())
                        addProperty("crossMarginLeverage", leverage.toString())
                        addProperty("marginMode", "crossed")
                    })
                }
                "spot/trade/unfilled-orders" -> reply(exchange, JsonArray().apply {
                    page(account.openOrders(market).filter { !waiting(it) }, params).first.forEach { add(order(it, stream = false)) }
                })
                "spot/trade/current-plan-order" -> {
                    val (orders, more) = page(account.openOrders(market).filter { waiting(it) }, params)
                    reply(exchange, JsonObject().apply {
                        add("orderList", JsonArray().apply { orders.forEach { add(plan(it, stream = false)) } })
                        addProperty("idLessThan", orders.lastOrNull()?.id?.toString() ?: "")
                        addProperty("nextFlag", more)
                    })
                }
                "mix/order/orders-pending" -> {
                    val status = params["status"]
                    val (orders, more) = page(account.openOrders(market).filter { !waiting(it) && (status == null || status(it) == status) }, params)
                    reply(exchange, entrusted(orders.map { order(it, stream = false) }, orders.lastOrNull(), more))
                }
                "mix/order/orders-plan-pending" -> {
                    val kinds = when (params["planType"]) {
                        "profit_loss" -> PROFIT_LOSS
                        "track_plan" -> setOf("track_plan")
                        "normal_plan" -> setOf("normal_plan")
                        else -> return fail(exchange, "Parameter planType does not exist")
                    }
                    val (orders, more) = page(account.openOrders(market).filter { waiting(it) && planType(it) in kinds }, params)
                    reply(exchange, entrusted(orders.map { plan(it, stream = false) }, orders.lastOrNull(), more))
                }
                "spot/trade/place-order", "mix/order/place-order", "spot/trade/place-plan-order", "mix/order/place-plan-order" -> {
                    val symbol = json.text("symbol").orEmpty()
                    val book = market.book(symbol) ?: return fail(exchange, "Parameter symbol does not exist")
                    val side = if (json.text("side") == "sell") Side.SELL else Side.BUY
                    val type = if (json.text("orderType") == "limit") "LIMIT" else "MARKET"
                    val trigger = if (path.endsWith("plan-order")) {
                        json.text("triggerPrice")?.toDoubleOrNull() ?: return fail(exchange, "Parameter triggerPrice does not exist")
                    } else {
                        null
                    }
                    val price = if (type == "LIMIT") (json.text("price") ?: json.text("executePrice"))?.toDoubleOrNull() else null
                    var size = json.text("size")?.toDoubleOrNull() ?: 0.0
                    // A spot market buy names what it spends (so does a spot plan of planType total).
                    val spend = spot && type == "MARKET" && side == Side.BUY && (trigger == null || json.text("planType") == "total")
                    if (spend) {
                        val at = trigger ?: book.depth(Side.SELL, 1).firstOrNull()?.first ?: book.lastPrice()
                        size = BigDecimal(size / at).divide(book.instrument.step, 0, RoundingMode.DOWN).multiply(book.instrument.step).toDouble()
                        if (size <= 0) return reply(exchange, 400, "45110", "less than the minimum order quantity", null)
                    }
                    val order = account.placeWith(json.text("planType") ?: if (spot) "amount" else "normal_plan") {
                        account.place(market, symbol, side, type, price, size, trigger, json.text("reduceOnly") == "YES", json.text("clientOid"))
                    }
                    reply(exchange, ids(order))
                }
                "mix/order/place-tpsl-order" -> {
                    val symbol = json.text("symbol")?.uppercase().orEmpty()
                    val held = account.positions[symbol]?.takeIf { it.side != null } ?: return reply(exchange, 400, "22002", "No position to close", null)
                    val kind = json.text("planType")?.takeIf { it == "pos_profit" || it == "pos_loss" } ?: return fail(exchange, "Parameter planType does not exist")
                    val trigger = json.text("triggerPrice")?.toDoubleOrNull() ?: return fail(exchange, "Parameter triggerPrice does not exist")
                    // The position's take-profit (or stop-loss) replaces the one it had.
                    account.openOrders(market, symbol).filter { waiting(it) && planTypes[it.id] == kind }.forEach { account.cancel(it) }
                    val side = if (held.side == Side.BUY) Side.SELL else Side.BUY
                    val order = account.placeWith(kind) {
                        account.place(market, symbol, side, "MARKET", null, abs(held.qty), trigger, reduceOnly = true, clientId = json.text("clientOid"))
                    }
                    reply(exchange, ids(order))
                }
                "spot/trade/cancel-order", "mix/order/cancel-order", "spot/trade/cancel-plan-order" -> {
                    val id = json.text("orderId")?.toLongOrNull()
                    val plan = path.endsWith("plan-order")
                    val order = id?.let { account.orders[it] }
                        ?.takeIf { it.market === market && it.isOpen && waiting(it) == plan && account.cancel(it) }
                        ?: return reply(exchange, 400, if (spot) "43001" else "40768", "The order does not exist", null)
                    reply(exchange, cancelled(listOf(order), emptyList()))
                }
                "spot/trade/batch-cancel-order", "mix/order/batch-cancel-orders", "mix/order/cancel-plan-order" -> {
                    val plan = path.endsWith("plan-order")
                    val symbol = json.text("symbol")?.uppercase()
                    val entries = (json["orderList"] ?: json["orderIdList"])?.takeIf { it.isJsonArray }?.asJsonArray
                        ?.map { it.asJsonObject } ?: return fail(exchange, "Parameter orderIdList does not exist")
                    val done = ArrayList<AccountOrder>()
                    val failed = ArrayList<JsonObject>()
                    entries.forEach { entry ->
                        val order = entry.text("orderId")?.toLongOrNull()?.let { account.orders[it] }
                            ?: account.orders.values.firstOrNull { entry.text("clientOid") != null && it.clientId == entry.text("clientOid") }
                        val open = order != null && order.market === market && (symbol == null || order.symbol == symbol) && order.isOpen && waiting(order) == plan
                        if (open && account.cancel(order!!)) done += order else failed += entry
                    }
                    reply(exchange, cancelled(done, failed.map { entry ->
                        JsonObject().apply {
                            entry.text("orderId")?.let { addProperty("orderId", it) }
                            entry.text("clientOid")?.let { addProperty("clientOid", it) }
                            addProperty("errorCode", if (spot) "43001" else if (plan) "43025" else "40768")
                            addProperty("errorMsg", "The order does not exist")
                        }
                    }))
                }
                "mix/order/fills" -> {
                    val fills = account.fills.filter { it.order.market === market && (params["symbol"] == null || it.order.symbol == params["symbol"]?.uppercase()) }
                        .asReversed().take(params["limit"]?.toIntOrNull() ?: 100)
                    reply(exchange, JsonObject().apply {
                        add("fillList", JsonArray().apply { fills.forEach { add(fill(it)) } })
                        addProperty("endId", fills.lastOrNull()?.let { "${it.order.id}${it.trade.id}" } ?: "")
                    })
                }
            }
        } catch (refused: AccountException) {
            val code = when (refused.reason) {
                AccountException.Reason.INSUFFICIENT_BALANCE -> if (spot) "43012" else "40762"
                AccountException.Reason.REDUCE_ONLY -> "22002"
                AccountException.Reason.UNKNOWN_ORDER -> if (spot) "43001" else "40768"
                AccountException.Reason.BAD_QUANTITY -> "45110"
                AccountException.Reason.UNKNOWN_SYMBOL -> "40034"
            }
            reply(exchange, 400, code, refused.message.orEmpty(), null)
        }
        return true
    }

    /** Places an order; one with a trigger is a plan order of [planType], known before its first push. */
    private fun Account.placeWith(planType: String, place: Account.() -> AccountOrder): AccountOrder {
        placing.set(planType)
        try {
            return place().also { if (it.isTrigger) planTypes[it.id] = planType }
        } finally {
            placing.remove()
        }
    }

    /** A plan order still waiting for its trigger. */
    private fun waiting(order: AccountOrder) = order.isTrigger && order.bookOrder == null

    private fun planType(order: AccountOrder): String =
        planTypes.getOrPut(order.id) { placing.get() ?: if (order.isFutures) "normal_plan" else "amount" }

    private fun instType(market: Market) = if (market === this.market.spot) SPOT else FUTURES

    /** One page of [orders], newest first, below idLessThan: the page and whether more follow. */
    private fun page(orders: List<AccountOrder>, params: Map<String, String>): Pair<List<AccountOrder>, Boolean> {
        val below = params["idLessThan"]?.toLongOrNull() ?: Long.MAX_VALUE
        val left = orders.filter { it.id < below }.sortedByDescending { it.id }
        val limit = params["limit"]?.toIntOrNull()?.coerceIn(1, 100) ?: 100
        return left.take(limit) to (left.size > limit)
    }

    private fun entrusted(orders: List<JsonObject>, last: AccountOrder?, more: Boolean) = JsonObject().apply {
        add("entrustedList", if (orders.isEmpty()) null else JsonArray().apply { orders.forEach { add(it) } })
        addProperty("endId", last?.id?.toString() ?: "")
        addProperty("nextFlag", more)
    }

    private fun ids(order: AccountOrder) = JsonObject().apply {
        addProperty("orderId", order.id.toString())
        addProperty("clientOid", order.clientId.orEmpty())
    }

    private fun cancelled(done: List<AccountOrder>, failed: List<JsonObject>) = JsonObject().apply {
        add("successList", JsonArray().apply { done.forEach { add(ids(it)) } })
        add("failureList", JsonArray().apply { failed.forEach { add(it) } })
    }

    private fun instrument(market: Market, symbol: String): Instrument = market.book(symbol)!!.instrument

    /** An order on the book, as listed (REST) or pushed on the orders channel. */
    private fun status(order: AccountOrder): String = when (order.status) {
        "NEW" -> "live"
        "PARTIALLY_FILLED" -> "partially_filled"
        "FILLED" -> "filled"
        else -> if (order.isFutures) "canceled" else "cancelled"
    }

    private fun order(order: AccountOrder, stream: Boolean): JsonObject {
        val instrument = instrument(order.market, order.symbol)
        return JsonObject().apply {
            addProperty(if (stream) "instId" else "symbol", order.symbol)
            addProperty("orderId", order.id.toString())
            addProperty("clientOid", order.clientId.orEmpty())
            addProperty("side", if (order.side == Side.SELL) "sell" else "buy")
            addProperty("orderType", if (order.type == "LIMIT") "limit" else "market")
            addProperty("force", if (order.type == "LIMIT") "gtc" else "ioc")
            addProperty("size", instrument.qty(order.qty))
            if (stream && !order.isFutures) addProperty("newSize", instrument.qty(order.qty))
            addProperty("price", order.price?.let { instrument.price(it) } ?: "0")
            addProperty("priceAvg", if (order.filled > 0) instrument.price(order.averagePrice) else "0")
            addProperty(if (stream) "accBaseVolume" else "baseVolume", instrument.qty(order.filled))
            addProperty("status", status(order))
            orderFields(order)
        }
    }

    /** The fields an order and a plan order share: its futures terms and its times. */
    private fun JsonObject.orderFields(order: AccountOrder) {
        if (order.isFutures) {
            addProperty("marginCoin", "USDT")
            addProperty("marginMode", "crossed")
            addProperty("posMode", "one_way_mode")
            addProperty("reduceOnly", if (order.reduceOnly) "YES" else "NO")
            addProperty("tradeSide", if (order.reduceOnly) "close" else "open")
        }
        addProperty("cTime", order.time.toString())
        addProperty("uTime", order.updateTime.toString())
    }

    /** A plan order, as listed (REST) or pushed on the orders-algo channel (plan types as its short codes). */
    private fun plan(order: AccountOrder, stream: Boolean): JsonObject {
        val instrument = instrument(order.market, order.symbol)
        val planType = planType(order)
        val status = when {
            order.bookOrder != null -> "executed"
            order.status == "NEW" -> "live"
            order.status == "EXPIRED" -> "fail_execute"
            else -> "cancelled"
        }
        return JsonObject().apply {
            addProperty(if (stream) "instId" else "symbol", order.symbol)
            addProperty("orderId", order.id.toString())
            addProperty("clientOid", order.clientId.orEmpty())
            addProperty("side", if (order.side == Side.SELL) "sell" else "buy")
            addProperty("orderType", if (order.type == "LIMIT") "limit" else "market")
            addProperty("size", instrument.qty(order.qty))
            addProperty("price", order.price?.let { instrument.price(it) } ?: "0")
            addProperty("executePrice", order.price?.let { instrument.price(it) } ?: "0")
            addProperty("triggerPrice", instrument.price(order.triggerPrice!!))
            addProperty("triggerType", "fill_price")
            addProperty("planType", if (stream) SHORT_PLAN_TYPES[planType] ?: planType else planType)
            addProperty("status", status)
            addProperty("planStatus", status)
            orderFields(order)
        }
    }

    private fun spotAsset(coin: String, balance: Balance) = JsonObject().apply {
        addProperty("coin", coin)
        addProperty("available", decimal(balance.free))
        addProperty("frozen", decimal(balance.locked))
        addProperty("locked", "0")
        addProperty("uTime", System.currentTimeMillis().toString())
    }

    /** The USDT futures account; the stream names the equity equity where REST says accountEquity. */
    private fun futuresAccount(account: Account, stream: Boolean): JsonObject {
        val wallet = account.wallet.getValue("USDT")
        val unrealized = account.unrealizedPnl()
        val available = account.futuresAvailable()
        return JsonObject().apply {
            addProperty("marginCoin", "USDT")
            addProperty("available", decimal(available))
            addProperty(if (stream) "equity" else "accountEquity", decimal(wallet.total + unrealized))
            addProperty("usdtEquity", decimal(wallet.total + unrealized))
            addProperty("locked", decimal(wallet.locked))
            addProperty("unrealizedPL", decimal(unrealized))
            addProperty("maxTransferOut", decimal(minOf(available, wallet.free).coerceAtLeast(0.0)))
        }
    }

    private fun markPrice(symbol: String): Double {
        val ticker = market.futures.book(symbol)!!.ticker()
        return if (ticker.bid > 0 && ticker.ask > 0) (ticker.bid + ticker.ask) / 2 else ticker.last
    }

    /** The open positions; the stream names the symbol instId. */
    private fun positions(account: Account, stream: Boolean) = JsonArray().apply {
        account.positions.values.filter { it.side != null }.sortedBy { it.symbol }.forEach { position ->
            val instrument = instrument(market.futures, position.symbol)
            val mark = markPrice(position.symbol)
            val protection = account.openOrders(market.futures, position.symbol).filter { waiting(it) }
            add(JsonObject().apply {
                addProperty(if (stream) "instId" else "symbol", position.symbol)
                addProperty("marginCoin", "USDT")
                addProperty("holdSide", if (position.side == Side.BUY) "long" else "short")
                addProperty("total", instrument.qty(abs(position.qty)))
                addProperty("available", instrument.qty(abs(position.qty)))
                addProperty("leverage", account.leverage(position.symbol).toString())
                addProperty("openPriceAvg", instrument.price(position.entryPrice))
                addProperty("marginSize", decimal(abs(position.qty) * position.entryPrice / account.leverage(position.symbol)))
                addProperty("marginMode", "crossed")
                addProperty("posMode", "one_way_mode")
                addProperty("markPrice", instrument.price(mark))
                addProperty("unrealizedPL", decimal(position.qty * (mark - position.entryPrice)))
                addProperty("achievedProfits", decimal(position.realizedPnl))
                protection.firstOrNull { planTypes[it.id] == "pos_profit" }?.let { addProperty("takeProfit", instrument.price(it.triggerPrice!!)) }
                protection.firstOrNull { planTypes[it.id] == "pos_loss" }?.let { addProperty("stopLoss", instrument.price(it.triggerPrice!!)) }
                addProperty("uTime", position.updateTime.toString())
            })
        }
    }

    private fun fill(fill: Fill): JsonObject {
        val order = fill.order
        val instrument = instrument(order.market, order.symbol)
        return JsonObject().apply {
            addProperty("symbol", order.symbol)
            addProperty("orderId", order.id.toString())
            addProperty("tradeId", "${order.id}${fill.trade.id}")
            addProperty("orderType", if (order.type == "LIMIT") "limit" else "market")
            addProperty("side", if (order.side == Side.SELL) "sell" else "buy")
            addProperty("price", instrument.price(fill.trade.price))
            addProperty("baseVolume", instrument.qty(fill.trade.qty))
            addProperty("quoteVolume", decimal(fill.trade.price * fill.trade.qty))
            addProperty("profit", decimal(fill.realizedPnl))
            addProperty("tradeScope", if (fill.maker) "maker" else "taker")
            addProperty("cTime", fill.trade.time.toString())
        }
    }

    /** Leverage tiers of a futures symbol: its max leverage up to a first position value, then less as the value grows. */
    private fun positionTiers(exchange: HttpExchange, params: Map<String, String>): Boolean {
        val symbol = params["symbol"]?.uppercase()
        if (params["productType"]?.uppercase() != FUTURES) return fail(exchange, "Parameter productType does not exist")
        if (symbol == null || market.futures.book(symbol) == null) return fail(exchange, "Parameter symbol does not exist")
        val first = if (market.futures.book(symbol)!!.instrument.startPrice > 1_000) 2_000_000.0 else 200_000.0
        return reply(exchange, JsonArray().apply {
            for (tier in 1..TIERS) add(JsonObject().apply {
                addProperty("symbol", symbol)
                addProperty("level", tier.toString())
                addProperty("startUnit", decimal(first * (tier - 1)))
                addProperty("endUnit", decimal(first * tier))
                addProperty("leverage", (maxLeverage(symbol) / tier).toString())
            })
        })
    }

    private fun maxLeverage(symbol: String): Int = if (market.futures.book(symbol)!!.instrument.startPrice > 1_000) 125 else 75

    private fun reply(exchange: HttpExchange, data: JsonElement): Boolean = reply(exchange, 200, "00000", "success", data)

    private fun reply(exchange: HttpExchange, status: Int, code: String, msg: String, data: JsonElement?): Boolean {
        val bytes = JsonObject().apply {
            addProperty("code", code)
            addProperty("msg", msg)
            addProperty("requestTime", System.currentTimeMillis())
            add("data", data)
        }.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
        return true
    }

    private fun fail(exchange: HttpExchange, message: String) = reply(exchange, 400, "40034", message, null)

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    // ── Pushes: each account change goes to the channels its key's sockets subscribed ──

    override fun onOrder(account: Account, order: AccountOrder) {
        val instType = instType(order.market)
        if (order.isTrigger) push(account, instType, "orders-algo", JsonArray().apply { add(plan(order, stream = true)) })
        if (order.bookOrder != null) push(account, instType, "orders", JsonArray().apply { add(order(order, stream = true)) })
    }

    override fun onFill(account: Account, fill: Fill) =
        push(account, instType(fill.order.market), "fill", JsonArray().apply { add(fill(fill)) })

    override fun onBalance(account: Account, futures: Boolean) = if (futures) {
        push(account, FUTURES, "account", JsonArray().apply { add(futuresAccount(account, stream = true)) })
    } else {
        push(account, SPOT, "account", JsonArray().apply { account.balances.toSortedMap().forEach { (coin, balance) -> add(spotAsset(coin, balance)) } })
    }

    override fun onPosition(account: Account, position: Position) = push(account, FUTURES, "positions", positions(account, stream = true))

    private fun push(account: Account, instType: String, channel: String, data: JsonArray) {
        sockets.filter { it.key == account.key }.forEach { socket ->
            socket.subscriptions["$instType|$channel"]?.let { arg ->
                socket.send(JsonObject().apply {
                    addProperty("action", "snapshot")
                    add("arg", arg)
                    add("data", data)
                    addProperty("ts", System.currentTimeMillis())
                }.toString())
            }
        }
    }

    /** One private socket connection: logged out until its login op passes, then its channels. */
    private inner class PrivateSocket : WebSocketListener() {
        private var socket: WebSocket? = null
        @Volatile var key: String? = null
        /** The subscribed args, by instType and channel. */
        val subscriptions = ConcurrentHashMap<String, JsonObject>()

        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
            sockets += this
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (text == "ping") return send("pong")
            val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
            val args = message["args"]?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf { it.isJsonObject }?.asJsonObject }.orEmpty()
            when (message["op"]?.takeIf { it.isJsonPrimitive }?.asString) {
                "login" -> {
                    val login = args.firstOrNull() ?: JsonObject()
                    val apiKey = login.text("apiKey")
                    val secret = keys[apiKey]
                    val accepted = secret != null && login.text("passphrase") == secret.passphrase &&
                        login.text("sign") == ExchangeStandIn.hmacBase64("${login.text("timestamp").orEmpty()}GET/user/verify", secret.secret)
                    if (accepted) key = apiKey
                    send(JsonObject().apply {
                        addProperty("event", if (accepted) "login" else "error")
                        addProperty("code", if (accepted) "0" else "30005")
                        addProperty("msg", if (accepted) "" else "Invalid sign")
                    }.toString())
                }
                "subscribe", "unsubscribe" -> args.forEach { arg ->
                    val instType = arg.text("instType")
                    val channel = arg.text("channel")
                    val error = when {
                        key == null -> "30004" to "User needs to log in"
                        channel !in CHANNELS || instType !in CHANNELS.getValue(channel!!) -> "30001" to "instType:$instType,channel:$channel doesn't exist"
                        else -> null
                    }
                    if (error == null) {
                        if (message["op"].asString == "subscribe") subscriptions["$instType|$channel"] = arg else subscriptions.remove("$instType|$channel")
                    }
                    send(JsonObject().apply {
                        addProperty("event", if (error == null) message["op"].asString else "error")
                        add("arg", arg)
                        error?.let { addProperty("code", it.first); addProperty("msg", it.second) }
                    }.toString())
                }
            }
        }

        fun send(text: String) {
            socket?.send(text)
        }

        private fun close() {
            sockets -= this
            subscriptions.clear()
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            close()
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = close()

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = close()
    }

    companion object {
        private const val SPOT = TelrevexMarket.SPOT
        private const val FUTURES = TelrevexMarket.FUTURES
        private val ROUTES = setOf(
            "GET /api/v2/spot/account/assets", "GET /api/v2/mix/account/accounts", "GET /api/v2/mix/account/account",
            "GET /api/v2/mix/position/all-position", "POST /api/v2/mix/account/set-leverage",
            "GET /api/v2/spot/trade/unfilled-orders", "GET /api/v2/spot/trade/current-plan-order",
            "GET /api/v2/mix/order/orders-pending", "GET /api/v2/mix/order/orders-plan-pending",
            "POST /api/v2/spot/trade/place-order", "POST /api/v2/spot/trade/place-plan-order",
            "POST /api/v2/mix/order/place-order", "POST /api/v2/mix/order/place-plan-order", "POST /api/v2/mix/order/place-tpsl-order",
            "POST /api/v2/spot/trade/cancel-order", "POST /api/v2/mix/order/cancel-order",
            "POST /api/v2/spot/trade/batch-cancel-order", "POST /api/v2/mix/order/batch-cancel-orders",
            "POST /api/v2/spot/trade/cancel-plan-order", "POST /api/v2/mix/order/cancel-plan-order",
            "GET /api/v2/mix/order/fills",
        )
        /** The private channels and the instTypes each has. */
        private val CHANNELS = mapOf(
            "account" to setOf(SPOT, FUTURES), "orders" to setOf(SPOT, FUTURES), "orders-algo" to setOf(SPOT, FUTURES),
            "positions" to setOf(FUTURES), "fill" to setOf(SPOT, FUTURES),
        )
        private val PROFIT_LOSS = setOf("profit_plan", "loss_plan", "pos_profit", "pos_loss", "moving_plan")
        private val SHORT_PLAN_TYPES = mapOf(
            "normal_plan" to "pl", "loss_plan" to "sl", "profit_plan" to "tp", "pos_loss" to "psl", "pos_profit" to "ptp",
            "moving_plan" to "mtpsl", "track_plan" to "track",
        )
        private const val TIERS = 5

        private fun decimal(value: Double): String = BigDecimal(value).setScale(8, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }
}
