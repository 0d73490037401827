/*
 * Stand-in for Telrevex's public market data (https://api.telrevex.com/api/v2/ and
 * wss://ws.telrevex.com/v2/ws/public, as telrevex.TelrevexHosts names them), served from the Market
 * state of its spot and futures (USDT-FUTURES) markets. REST, each answered {code "00000", data}:
 *   GET api/v2/spot/public/symbols          symbol, status "online", pricePrecision, quantityPrecision,
 *                                           quotePrecision, minTradeAmount, minTradeUSDT
 *   GET api/v2/mix/market/contracts         symbol, symbolStatus "normal", pricePlace, priceEndStep,
 *                                           volumePlace, sizeMultiplier, minTradeNum, minTradeUSDT
 *                                           (productType USDT-FUTURES)
 *   GET api/v2/spot/market/tickers          all, or the one of ?symbol=
 *   GET api/v2/mix/market/tickers, ticker   all, or the one of ?symbol= (productType USDT-FUTURES)
 *       each ticker: symbol, lastPr, change24h (a ratio), quoteVolume, ts
 *   GET api/v2/spot/market/candles, api/v2/mix/market/candles   symbol, granularity (spot 1min..1h,
 *       1day, 1week, 1M; futures 1m..1H, 1D, 1W, 1M), limit (<= 1000), endTime (bars that open at
 *       or before it): rows [open time, open, high, low, close, base volume, quote volume], oldest
 *       first.
 * The public socket (v2/ws/public, a MockWebServer upgrade routed here by ExchangeStandIn) answers
 * "ping" with "pong" and {"op":"subscribe"|"unsubscribe","args":[{instType, channel, instId}]} with
 * {"event":"subscribe"|"unsubscribe","arg":…} (an unknown channel or symbol: "error", code 30001),
 * then pushes {"action","arg","data","ts"} frames from the market's events:
 *   ticker            the ticker at subscribing and after each trade;
 *   candle<1m…1M>     the running bar at subscribing and after each trade;
 *   trade             each trade: ts, price, size, side, tradeId;
 *   books             a snapshot with the symbol's next book change (its top 40 levels a side),
 *                     then each change: changed levels (size 0 removes), seq, pseq (the previous
 *                     seq) and checksum (CRC32 of the top 25 levels, bid and ask interleaved as
 *                     price:size).
 */
package exchanges

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.time.ZoneOffset
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.CRC32
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Answers the exchange's public GET requests and socket messages from two Market objects, each
 * wrapped in a BookFeeds that the init block registers as that market's listener, so trades and
 * book changes reach the sockets as they happen. A PublicSocket joins the shared sockets list on
 * open and keys its subscriptions by instType, channel and instId; onTrade walks every registered
 * socket's subscriptions and sends ticker, trade and candle frames for the matching symbol. For
 * books, a Feed holds its own copy of the top levels and their seq: await parks a socket in
 * waiting, and onBook, under the feed's lock, applies the change, sends it with pseq to live
 * sockets, then sends a snapshot to the waiting ones and moves them to live. When firstUpdateId
 * does not follow seq, the feed reloads from the book and sends every live socket back to waiting,
 * so each gets a fresh snapshot in the same call. Closing or failing removes the socket from the
 * list and from every feed.
 */
class TelrevexMarket(val spot: Market, val futures: Market) : ExchangeMarket(spot, futures) {
    private val sockets = CopyOnWriteArrayList<PublicSocket>()
    private val feeds = mapOf(spot to BookFeeds(spot, SPOT), futures to BookFeeds(futures, FUTURES))

    init {
        feeds.values.forEach { it.market.listeners += it }
    }

    override fun answer(exchange: HttpExchange): Boolean {
        if (exchange.requestMethod != "GET") return false
        val query = query(exchange)
        val path = exchange.requestURI.rawPath
        if (path in MIX_PATHS && query["productType"]?.uppercase() != FUTURES) {
            sendJson(exchange, 400, answer("40034", "Parameter productType does not exist", null))
            return true
        }
        when (path) {
            "/api/v2/spot/public/symbols" -> sendJson(exchange, 200, symbols(spot, "status", "online"))
            "/api/v2/mix/market/contracts" -> sendJson(exchange, 200, symbols(futures, "symbolStatus", "normal"))
            "/api/v2/spot/market/tickers" -> tickers(exchange, spot, query["symbol"])
            "/api/v2/mix/market/tickers" -> tickers(exchange, futures, query["symbol"])
            "/api/v2/mix/market/ticker" -> tickers(exchange, futures, query["symbol"] ?: "")
            "/api/v2/spot/market/candles" -> candles(exchange, spot, SPOT_GRANULARITIES, query)
            "/api/v2/mix/market/candles" -> candles(exchange, futures, FUTURES_GRANULARITIES, query)
            else -> return false
        }
        return true
    }

    /** A listener for one connection of the public socket. */
    fun publicSocket(): WebSocketListener = PublicSocket()

    private fun symbols(market: Market, statusField: String, status: String) = answer("00000", "success", JsonArray().apply {
        market.instruments.forEach { instrument ->
            val tick = instrument.tick.stripTrailingZeros()
            val step = instrument.step.stripTrailingZeros()
            add(JsonObject().apply {
                addProperty("symbol", instrument.symbol)
                addProperty(statusField, status)
                // Spot names its price and quantity decimals; a contract also its steps.
                if (market === spot) {
                    addProperty("pricePrecision", tick.scale().toString())
                    addProperty("quantityPrecision", step.scale().toString())
                    addProperty("quotePrecision", tick.scale().toString())
                    addProperty("minTradeAmount", step.toPlainString())
                } else {
                    addProperty("pricePlace", tick.scale().toString())
                    addProperty("priceEndStep", tick.unscaledValue().toString())
                    addProperty("volumePlace", step.scale().toString())
                    addProperty("sizeMultiplier", step.toPlainString())
                    addProperty("minTradeNum", step.toPlainString())
                }
                addProperty("minTradeUSDT", "5")
            })
        }
    })

    private fun tickers(exchange: HttpExchange, market: Market, symbol: String?) {
        val books = if (symbol == null) market.books.values.toList() else listOfNotNull(market.books[symbol])
        if (books.isEmpty()) return sendJson(exchange, 400, answer("40034", "Parameter $symbol does not exist", null))
        sendJson(exchange, 200, answer("00000", "success", JsonArray().apply { books.forEach { add(ticker(it, "symbol")) } }))
    }

    private fun candles(exchange: HttpExchange, market: Market, granularities: Map<String, Bar>, query: Map<String, String>) {
        val book = market.books[query["symbol"].orEmpty()]
            ?: return sendJson(exchange, 400, answer("40034", "Parameter symbol does not exist", null))
        val bar = granularities[query["granularity"].orEmpty()]
            ?: return sendJson(exchange, 400, answer("40034", "Parameter granularity error", null))
        val limit = query["limit"]?.toIntOrNull() ?: 100
        if (limit !in 1..1000) return sendJson(exchange, 400, answer("40034", "Parameter limit error", null))
        val candles = book.candles(bar.ms, limit, endTime = query["endTime"]?.toLongOrNull(), bucket = bar.bucket, next = bar.next)
        sendJson(exchange, 200, answer("00000", "success", JsonArray().apply { candles.forEach { add(row(book.instrument, it)) } }))
    }

    private fun ticker(book: Market.Book, symbolField: String): JsonObject {
        val ticker = book.ticker()
        return JsonObject().apply {
            addProperty(symbolField, book.instrument.symbol)
            addProperty("lastPr", book.instrument.price(ticker.last))
            addProperty("change24h", decimal(ticker.changePercent / 100, 6))
            addProperty("quoteVolume", decimal(ticker.quoteVolume, 4))
            addProperty("ts", ticker.time.toString())
        }
    }

    private fun row(instrument: Instrument, candle: Candle) = JsonArray().apply {
        add(candle.openTime.toString())
        listOf(candle.open, candle.high, candle.low, candle.close).forEach { add(instrument.price(it)) }
        add(instrument.qty(candle.volume))
        add(decimal(candle.quoteVolume, 4))
    }

    private fun decimal(value: Double, scale: Int) = BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString()

    private fun answer(code: String, msg: String, data: JsonElement?) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        addProperty("requestTime", System.currentTimeMillis())
        add("data", data)
    }

    private fun push(action: String, arg: JsonObject, data: JsonArray) = JsonObject().apply {
        addProperty("action", action)
        add("arg", arg)
        add("data", data)
        addProperty("ts", System.currentTimeMillis())
    }.toString()

    private fun marketOf(instType: String?): Market? = when (instType) {
        SPOT -> spot
        FUTURES -> futures
        else -> null
    }

    /** One client connection: its subscriptions, keyed by instType, channel and instId. */
    private inner class PublicSocket : WebSocketListener() {
        val subscriptions = ConcurrentHashMap<String, JsonObject>()
        lateinit var socket: WebSocket

        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
            sockets += this
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (text == "ping") {
                webSocket.send("pong")
                return
            }
            val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
            val op = message["op"]?.asString
            if (op != "subscribe" && op != "unsubscribe") return
            message["args"]?.asJsonArray?.map { it.asJsonObject }?.forEach { arg ->
                val instType = arg["instType"]?.asString
                val channel = arg["channel"]?.asString.orEmpty()
                val market = marketOf(instType)
                val book = market?.books?.get(arg["instId"]?.asString.orEmpty())
                val key = "$instType|$channel|${arg["instId"]?.asString}"
                if (market == null || book == null || (channel !in CHANNELS && channel !in CANDLE_CHANNELS)) {
                    webSocket.send(JsonObject().apply {
                        addProperty("event", "error")
                        add("arg", arg)
                        addProperty("code", "30001")
                        addProperty("msg", "instType:$instType,channel:$channel,instId:${arg["instId"]} doesn't exist")
                    }.toString())
                    return@forEach
                }
                when (op) {
                    "subscribe" -> {
                        subscriptions[key] = arg
                        webSocket.send(JsonObject().apply { addProperty("event", "subscribe"); add("arg", arg) }.toString())
                        when {
                            channel == "ticker" -> webSocket.send(push("snapshot", arg, JsonArray().apply { add(ticker(book, "instId")) }))
                            channel == "books" -> feeds.getValue(market).await(book.instrument.symbol, this, arg)
                            channel in CANDLE_CHANNELS -> webSocket.send(push("snapshot", arg, runningBar(book, channel)))
                        }
                    }
                    "unsubscribe" -> {
                        subscriptions.remove(key)
                        if (channel == "books") feeds.getValue(market).leave(book.instrument.symbol, this)
                        webSocket.send(JsonObject().apply { addProperty("event", "unsubscribe"); add("arg", arg) }.toString())
                    }
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
            closed()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = closed()

        private fun closed() {
            sockets -= this
            feeds.values.forEach { feeds -> feeds.books.keys.forEach { feeds.leave(it, this) } }
        }
    }

    private fun runningBar(book: Market.Book, channel: String): JsonArray {
        val bar = CANDLE_CHANNELS.getValue(channel)
        val candle = book.candles(bar.ms, 1, startTime = bar.bucket(System.currentTimeMillis()), bucket = bar.bucket, next = bar.next)
        return JsonArray().apply { candle.forEach { add(row(book.instrument, it)) } }
    }

    /**
     * The trade, ticker and candle pushes of one market, and its book feeds: per symbol the top
     * levels as sent to the books subscribers, their seq, and the subscribers still waiting for a
     * snapshot.
     */
    private inner class BookFeeds(val market: Market, val instType: String) : MarketListener {
        val books = market.books.mapValues { (_, book) -> Feed(book) }

        fun await(symbol: String, socket: PublicSocket, arg: JsonObject) {
            val feed = books.getValue(symbol)
            synchronized(feed) { feed.live.remove(socket); feed.waiting[socket] = arg }
        }

        fun leave(symbol: String, socket: PublicSocket) {
            val feed = books.getValue(symbol)
            synchronized(feed) { feed.live.remove(socket); feed.waiting.remove(socket) }
        }

        override fun onTrade(symbol: String, trade: Trade) {
            val book = market.books.getValue(symbol)
            for (socket in sockets) {
                for (arg in socket.subscriptions.values) {
                    if (arg["instType"]?.asString != instType || arg["instId"]?.asString != symbol) continue
                    val channel = arg["channel"].asString
                    when {
                        channel == "ticker" -> socket.socket.send(push("snapshot", arg, JsonArray().apply { add(ticker(book, "instId")) }))
                        channel == "trade" -> socket.socket.send(push("update", arg, JsonArray().apply {
                            add(JsonObject().apply {
                                addProperty("ts", trade.time.toString())
                                addProperty("price", book.instrument.price(trade.price))
                                addProperty("size", book.instrument.qty(trade.qty))
                                addProperty("side", if (trade.takerSide == Side.BUY) "buy" else "sell")
                                addProperty("tradeId", trade.id.toString())
                            })
                        }))
                        channel in CANDLE_CHANNELS -> socket.socket.send(push("update", arg, runningBar(book, channel)))
                    }
                }
            }
        }

        override fun onBook(symbol: String, changes: List<LevelChange>, firstUpdateId: Long, lastUpdateId: Long) {
            val feed = books.getValue(symbol)
            synchronized(feed) {
                if (lastUpdateId <= feed.seq) return
                val pseq = feed.seq
                if (firstUpdateId != feed.seq + 1) {
                    // A change was missed (events of two threads out of order): start again from the book.
                    feed.load()
                    feed.waiting.putAll(feed.live)
                    feed.live.clear()
                } else {
                    changes.forEach { change ->
                        val side = if (change.side == Side.BUY) feed.bids else feed.asks
                        if (change.qty > 0) side[change.price] = change.qty else side.remove(change.price)
                    }
                    feed.seq = lastUpdateId
                    val update = feed.levels(changes.filter { it.side == Side.SELL }.map { it.price to it.qty },
                        changes.filter { it.side == Side.BUY }.map { it.price to it.qty }).apply { addProperty("pseq", pseq) }
                    feed.live.forEach { (socket, arg) -> socket.socket.send(push("update", arg, JsonArray().apply { add(update) })) }
                }
                if (feed.waiting.isNotEmpty()) {
                    val snapshot = feed.levels(feed.asks.map { it.key to it.value }, feed.bids.map { it.key to it.value })
                    feed.waiting.forEach { (socket, arg) -> socket.socket.send(push("snapshot", arg, JsonArray().apply { add(snapshot) })) }
                    feed.live.putAll(feed.waiting)
                    feed.waiting.clear()
                }
            }
        }
    }

    /** The levels of one symbol's book as its subscribers hold them (the top levels the market reports changes of). */
    private class Feed(val book: Market.Book) {
        val bids = TreeMap<Double, Double>(Comparator.reverseOrder())
        val asks = TreeMap<Double, Double>()
        var seq = 0L
        val waiting = LinkedHashMap<PublicSocket, JsonObject>()
        val live = LinkedHashMap<PublicSocket, JsonObject>()

        init { load() }

        fun load() = synchronized(book) {
            bids.clear()
            asks.clear()
            book.depth(Side.BUY, Market.BOOK_LEVELS * 2).forEach { (price, qty) -> bids[price] = qty }
            book.depth(Side.SELL, Market.BOOK_LEVELS * 2).forEach { (price, qty) -> asks[price] = qty }
            seq = book.updateId
        }

        /** A books data item of the given levels, with this book's seq and checksum. */
        fun levels(asks: List<Pair<Double, Double>>, bids: List<Pair<Double, Double>>) = JsonObject().apply {
            add("asks", levelArray(asks))
            add("bids", levelArray(bids))
            addProperty("checksum", checksum())
            addProperty("seq", seq)
            addProperty("ts", System.currentTimeMillis().toString())
        }

        private fun levelArray(levels: List<Pair<Double, Double>>) = JsonArray().apply {
            levels.forEach { (price, qty) -> add(JsonArray().apply { add(book.instrument.price(price)); add(book.instrument.qty(qty)) }) }
        }

        private fun checksum(): Int {
            val bidLevels = bids.entries.take(25)
            val askLevels = asks.entries.take(25)
            val parts = ArrayList<String>()
            for (i in 0 until maxOf(bidLevels.size, askLevels.size)) {
                bidLevels.getOrNull(i)?.let { parts += book.instrument.price(it.key); parts += book.instrument.qty(it.value) }
                askLevels.getOrNull(i)?.let { parts += book.instrument.price(it.key); parts += book.instrument.qty(it.value) }
            }
            return CRC32().apply { update(parts.joinToString(":").toByteArray()) }.value.toInt()
        }
    }

    /** A candle granularity: its nominal length, the start of the bar holding a time, and the next bar's start. */
    private class Bar(val ms: Long, val bucket: (Long) -> Long = { it - Math.floorMod(it, ms) }, val next: (Long) -> Long = { it + ms })

    companion object {
        const val SPOT = "SPOT"
        const val FUTURES = "USDT-FUTURES"
        private const val MINUTE = 60_000L
        private const val DAY = 24 * 60 * MINUTE
        private val MIX_PATHS = setOf(
            "/api/v2/mix/market/contracts", "/api/v2/mix/market/tickers", "/api/v2/mix/market/ticker", "/api/v2/mix/market/candles",
        )
        private val CHANNELS = setOf("ticker", "trade", "books")
        private val M1 = Bar(MINUTE)
        private val M5 = Bar(5 * MINUTE)
        private val M15 = Bar(15 * MINUTE)
        private val M30 = Bar(30 * MINUTE)
        private val H1 = Bar(60 * MINUTE)
        private val H4 = Bar(240 * MINUTE)
        private val D1 = Bar(DAY)
        /** Weeks open on Monday 00:00 UTC (1970-01-01 was a Thursday). */
        private val W1 = Bar(7 * DAY, { it - Math.floorMod(it - 4 * DAY, 7 * DAY) })
        /** Calendar months, UTC. */
        private val MN1 = Bar(
            30 * DAY,
            { Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).withDayOfMonth(1).toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() },
            { Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).plusMonths(1).toInstant().toEpochMilli() },
        )
        private val SPOT_GRANULARITIES = mapOf(
            "1min" to M1, "5min" to M5, "15min" to M15, "30min" to M30, "1h" to H1, "4h" to H4, "1day" to D1, "1week" to W1, "1M" to MN1,
        )
        private val FUTURES_GRANULARITIES = mapOf(
            "1m" to M1, "5m" to M5, "15m" to M15, "30m" to M30, "1H" to H1, "4H" to H4, "1D" to D1, "1W" to W1, "1M" to MN1,
        )
        private val CANDLE_CHANNELS = mapOf("candle1m" to M1, "candle5m" to M5, "candle15m" to M15, "candle30m" to M30,
            "candle1H" to H1, "candle4H" to H4, "candle1D" to D1, "candle1W" to W1, "candle1M" to MN1)
    }
}
