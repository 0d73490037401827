/*
 * Stand-in for Bybit's ("Selrolin") public market data, served from the Market state of its spot
 * and linear markets, as the app's app.bybit.api.MarketApi, InstrumentApiService and
 * app.socket.PublicChannelManager call it.
 * REST (under v5/, answered for ExchangeStandIn's Bybit server):
 *   GET market/instruments-info  category=spot|linear [symbol] [limit, cursor: linear pages]:
 *       symbol, baseCoin, quoteCoin, priceFilter.tickSize, lotSizeFilter (minOrderQty = step,
 *       maxOrderQty; spot basePrecision and maxMarketOrderQty, linear qtyStep and maxMktOrderQty).
 *   GET market/tickers     category: symbol, lastPrice, turnover24h, price24hPcnt (a fraction).
 *   GET market/kline       category, symbol, interval (minutes, D, W, M), limit, end: rows
 *       [start, open, high, low, close, volume, turnover], newest first.
 *   GET market/orderbook   category, symbol, limit: s, b, a, u (the book's update id), seq, ts.
 * WebSocket (its own MockWebServer; syvaria.bybit.stream.url = ws://127.0.0.1:<port>/, to which the
 * app appends v5/public/spot or v5/public/linear): {"op":"subscribe"|"unsubscribe"} answered with
 * success per topic, {"op":"ping"} with pong, then pushes from the market's trades and book changes:
 *   tickers.<S>        spot: a snapshot on each trade; linear: a snapshot, then deltas of the
 *                      fields that changed (lastPrice, markPrice = mid of the book, turnover24h,
 *                      price24hPcnt).
 *   kline.<i>.<S>      the running bar on subscribe and on each trade; a bar that ends is sent
 *                      once more with confirm true.
 *   orderbook.<n>.<S>  a snapshot of n levels, then the changed levels (size 0: gone), each with
 *                      u = seq = the book's update id after the change.
 *   publicTrade.<S>    each trade: T, s, S, v, p, i.
 * The private stream v5/private on the same server is BybitAccount's (BybitAccount.kt).
 */
package exchanges

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class BybitMarket(val spot: Market, val linear: Market) : ExchangeMarket(spot, linear) {
    private val streams = MockWebServer()
    @Volatile private var streamUrl: String? = null
    /** Makes the listener of a private stream connection (set by BybitAccount). */
    @Volatile var privateStream: (() -> WebSocketListener)? = null

    init {
        streams.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                "/v5/public/spot" -> MockResponse().withWebSocketUpgrade(PublicSocket(spot, futures = false))
                "/v5/public/linear" -> MockResponse().withWebSocketUpgrade(PublicSocket(linear, futures = true))
                "/v5/private" -> privateStream?.let { MockResponse().withWebSocketUpgrade(it()) } ?: MockResponse().setResponseCode(404)
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    override fun start() {
        super.start()
        streams.start(InetAddress.getByName("127.0.0.1"), 0)
        streamUrl = "ws://127.0.0.1:${streams.port}/"
    }

    override fun stop() {
        super.stop()
        if (streamUrl != null) streams.shutdown()
        streamUrl = null
    }

    override fun properties(): Map<String, String> =
        streamUrl?.let { mapOf(STREAM_URL_PROPERTY to it) } ?: emptyMap()

    override fun answer(exchange: HttpExchange): Boolean {
        if (exchange.requestMethod != "GET") return false
        val query = query(exchange)
        val path = exchange.requestURI.rawPath
        if (path !in MARKET_PATHS) return false
        val futures = when (query["category"]) {
            "spot" -> false
            "linear" -> true
            else -> return fail(exchange, "Illegal category")
        }
        val market = if (futures) linear else spot
        when (path) {
            "/v5/market/instruments-info" -> reply(exchange, instruments(market, futures, query))
            "/v5/market/tickers" -> reply(exchange, JsonObject().apply {
                addProperty("category", query["category"])
                add("list", JsonArray().apply { market.books.values.forEach { add(ticker(it, mark = false)) } })
            })
            else -> {
                val book = query["symbol"]?.let { symbol -> market.books[symbol] }
                    ?: return fail(exchange, "Not supported symbols")
                if (path == "/v5/market/kline") {
                    val bars = bars(query["interval"].orEmpty()) ?: return fail(exchange, "Invalid period")
                    val limit = (query["limit"]?.toIntOrNull() ?: 200).coerceIn(1, 1000)
                    val candles = book.candles(bars.length, limit, endTime = query["end"]?.toLongOrNull(), bucket = bars.bucket, next = bars.next)
                    reply(exchange, JsonObject().apply {
                        addProperty("category", query["category"])
                        addProperty("symbol", book.instrument.symbol)
                        add("list", JsonArray().apply { candles.asReversed().forEach { add(row(book.instrument, it)) } })
                    })
                } else {
                    reply(exchange, bookSnapshot(book, (query["limit"]?.toIntOrNull() ?: 1).coerceAtLeast(1)))
                }
            }
        }
        return true
    }

    /** Instruments of [market]; linear ones in pages of limit (default 500) with the next offset as cursor. */
    private fun instruments(market: Market, futures: Boolean, query: Map<String, String>): JsonObject {
        val all = market.instruments.sortedBy { it.symbol }.filter { query["symbol"] == null || it.symbol == query["symbol"] }
        val from = if (futures) query["cursor"]?.toIntOrNull()?.coerceIn(0, all.size) ?: 0 else 0
        val size = if (futures) (query["limit"]?.toIntOrNull() ?: 500).coerceIn(1, 1000) else all.size
        val page = all.drop(from).take(size)
        return JsonObject().apply {
            addProperty("category", query["category"])
            add("list", JsonArray().apply {
                page.forEach { instrument ->
                    add(JsonObject().apply {
                        addProperty("symbol", instrument.symbol)
                        addProperty("baseCoin", instrument.base)
                        addProperty("quoteCoin", instrument.quote)
                        add("lotSizeFilter", JsonObject().apply {
                            addProperty("minOrderQty", instrument.minQty.toPlainString())
                            addProperty("maxOrderQty", instrument.qty(MAX_ORDER_VALUE / instrument.startPrice))
                            val maxMarket = instrument.qty(MAX_MARKET_ORDER_VALUE / instrument.startPrice)
                            if (futures) {
                                addProperty("qtyStep", instrument.step.toPlainString())
                                addProperty("maxMktOrderQty", maxMarket)
                            } else {
                                addProperty("basePrecision", instrument.step.toPlainString())
                                addProperty("maxMarketOrderQty", maxMarket)
                            }
                        })
                        add("priceFilter", JsonObject().apply { addProperty("tickSize", instrument.tick.toPlainString()) })
                    })
                }
            })
            addProperty("nextPageCursor", if (from + page.size < all.size && futures) (from + page.size).toString() else "")
        }
    }

    /** The 24 h ticker of [book]; [mark] adds the mark price (the book's mid) of a linear push. */
    private fun ticker(book: Market.Book, mark: Boolean): JsonObject {
        val ticker = book.ticker()
        val instrument = book.instrument
        return JsonObject().apply {
            addProperty("symbol", instrument.symbol)
            addProperty("lastPrice", instrument.price(ticker.last))
            if (mark) {
                val mid = if (ticker.bid > 0 && ticker.ask > 0) (ticker.bid + ticker.ask) / 2 else ticker.last
                addProperty("markPrice", instrument.price(mid))
            }
            addProperty("turnover24h", decimal(ticker.quoteVolume, 4))
            addProperty("price24hPcnt", decimal(ticker.changePercent / 100, 4))
        }
    }

    /** The book's levels, [limit] a side, and its update id, read at one moment. */
    private fun bookSnapshot(book: Market.Book, limit: Int): JsonObject = synchronized(book) {
        val instrument = book.instrument
        JsonObject().apply {
            addProperty("s", instrument.symbol)
            add("b", levels(instrument, book.depth(Side.BUY, limit)))
            add("a", levels(instrument, book.depth(Side.SELL, limit)))
            addProperty("ts", System.currentTimeMillis())
            addProperty("u", book.updateId)
            addProperty("seq", book.updateId)
        }
    }

    private fun levels(instrument: Instrument, levels: List<Pair<Double, Double>>) = JsonArray().apply {
        levels.forEach { (price, qty) -> add(JsonArray().apply { add(instrument.price(price)); add(instrument.qty(qty)) }) }
    }

    private fun row(instrument: Instrument, candle: Candle) = JsonArray().apply {
        add(candle.openTime.toString())
        add(instrument.price(candle.open))
        add(instrument.price(candle.high))
        add(instrument.price(candle.low))
        add(instrument.price(candle.close))
        add(instrument.qty(candle.volume))
        add(decimal(candle.quoteVolume, 4))
    }

    private fun reply(exchange: HttpExchange, result: JsonObject) = answer(exchange, 0, "OK", result)

    /** Bybit refuses a bad parameter with HTTP 200 and retCode 10001. */
    private fun fail(exchange: HttpExchange, message: String) = answer(exchange, 10001, message, JsonObject())

    private fun answer(exchange: HttpExchange, retCode: Int, retMsg: String, result: JsonObject): Boolean {
        sendJson(exchange, 200, JsonObject().apply {
            addProperty("retCode", retCode)
            addProperty("retMsg", retMsg)
            add("result", result)
            add("retExtInfo", JsonObject())
            addProperty("time", System.currentTimeMillis())
        })
        return true
    }

    /** A kline interval: its length (the nominal one for months), the start of a time's bar and the next bar's start. */
    private class Bars(val length: Long, val bucket: (Long) -> Long, val next: (Long) -> Long)

    private fun bars(interval: String): Bars? = when (interval) {
        "D" -> Bars(Market.DAY, { it - Math.floorMod(it, Market.DAY) }, { it + Market.DAY })
        // Weeks start on Monday (1970-01-05 was one).
        "W" -> Bars(WEEK, { it - Math.floorMod(it - 4 * Market.DAY, WEEK) }, { it + WEEK })
        "M" -> Bars(30 * Market.DAY, { monthStart(it, 0) }, { monthStart(it, 1) })
        in MINUTE_INTERVALS -> (interval.toLong() * 60_000).let { length -> Bars(length, { it - Math.floorMod(it, length) }, { it + length }) }
        else -> null
    }

    private fun monthStart(time: Long, plusMonths: Long): Long =
        ZonedDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneOffset.UTC).toLocalDate().withDayOfMonth(1)
            .plusMonths(plusMonths).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

    /** One public stream connection of [market]: its topics, and the pushes the market's events make. */
    private inner class PublicSocket(private val market: Market, private val futures: Boolean) : WebSocketListener(), MarketListener {
        private val id = UUID.randomUUID().toString()
        private var socket: WebSocket? = null
        private val topics = ConcurrentHashMap<String, Topic>()

        /** A subscribed topic; [lastBar] and [lastTicker] are what was last pushed on it. */
        inner class Topic(val name: String, val kind: String, val book: Market.Book, val arg: String) {
            var lastBar: Long? = null
            var lastTicker: JsonObject? = null
            var lastUpdateId = 0L
        }

        private fun topic(name: String): Topic? {
            val parts = name.split('.')
            val book = market.books[parts.last()] ?: return null
            return when {
                parts.size == 2 && (parts[0] == "tickers" || parts[0] == "publicTrade") -> Topic(name, parts[0], book, "")
                parts.size == 3 && parts[0] == "kline" && bars(parts[1]) != null -> Topic(name, parts[0], book, parts[1])
                parts.size == 3 && parts[0] == "orderbook" && (parts[1].toIntOrNull() ?: 0) > 0 -> Topic(name, parts[0], book, parts[1])
                else -> null
            }
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
            market.listeners += this
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
            val op = message["op"]?.takeIf { it.isJsonPrimitive }?.asString ?: return
            val args = message["args"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
            synchronized(this) {
                when (op) {
                    "ping" -> send(ack(message, op, true, "pong"))
                    "subscribe" -> {
                        val wanted = args.map { it to topic(it) }
                        val invalid = wanted.filter { it.second == null }.map { it.first }
                        send(ack(message, op, invalid.isEmpty(), if (invalid.isEmpty()) "" else "Invalid topic :$invalid"))
                        wanted.mapNotNull { it.second }.filter { topics.putIfAbsent(it.name, it) == null }.forEach { first(it) }
                    }
                    "unsubscribe" -> {
                        args.forEach { topics.remove(it) }
                        send(ack(message, op, true, ""))
                    }
                    else -> send(ack(message, op, false, "Invalid op"))
                }
            }
        }

        private fun ack(message: JsonObject, op: String, success: Boolean, retMsg: String) = JsonObject().apply {
            addProperty("success", success)
            addProperty("ret_msg", retMsg)
            addProperty("conn_id", id)
            message["req_id"]?.let { add("req_id", it) }
            addProperty("op", op)
        }

        /** What a new subscription gets at once: the ticker, the running bar or the book's snapshot. */
        private fun first(topic: Topic) {
            val now = System.currentTimeMillis()
            when (topic.kind) {
                "tickers" -> pushTicker(topic)
                "kline" -> pushBar(topic, now)
                "orderbook" -> {
                    val snapshot = bookSnapshot(topic.book, topic.arg.toInt())
                    topic.lastUpdateId = snapshot["u"].asLong
                    push(topic, "snapshot", snapshot)
                }
            }
        }

        override fun onTrade(symbol: String, trade: Trade) = synchronized(this) {
            for (topic in topics.values) {
                if (topic.book.instrument.symbol != symbol) continue
                when (topic.kind) {
                    "tickers" -> pushTicker(topic)
                    "kline" -> pushBar(topic, trade.time)
                    "publicTrade" -> push(topic, "snapshot", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("T", trade.time)
                            addProperty("s", symbol)
                            addProperty("S", if (trade.takerSide == Side.BUY) "Buy" else "Sell")
                            addProperty("v", topic.book.instrument.qty(trade.qty))
                            addProperty("p", topic.book.instrument.price(trade.price))
                            addProperty("i", trade.id.toString())
                        })
                    })
                }
            }
        }

        override fun onBook(symbol: String, changes: List<LevelChange>, firstUpdateId: Long, lastUpdateId: Long) = synchronized(this) {
            for (topic in topics.values) {
                // A change the snapshot already holds is not sent again.
                if (topic.kind != "orderbook" || topic.book.instrument.symbol != symbol || lastUpdateId <= topic.lastUpdateId) continue
                topic.lastUpdateId = lastUpdateId
                val instrument = topic.book.instrument
                push(topic, "delta", JsonObject().apply {
                    addProperty("s", symbol)
                    add("b", levels(instrument, changes.filter { it.side == Side.BUY }.map { it.price to it.qty }))
                    add("a", levels(instrument, changes.filter { it.side == Side.SELL }.map { it.price to it.qty }))
                    addProperty("u", lastUpdateId)
                    addProperty("seq", lastUpdateId)
                })
            }
        }

        /** Spot sends the whole ticker each time; linear sends it once, then only the fields that changed. */
        private fun pushTicker(topic: Topic) {
            val ticker = ticker(topic.book, mark = futures)
            val last = topic.lastTicker
            topic.lastTicker = ticker
            if (!futures || last == null) return push(topic, "snapshot", ticker)
            val delta = JsonObject().apply {
                addProperty("symbol", topic.book.instrument.symbol)
                ticker.entrySet().filter { (key, value) -> last[key] != value }.forEach { (key, value) -> add(key, value) }
            }
            if (delta.size() > 1) push(topic, "delta", delta)
        }

        /** The running bar at [time]; when a bar has ended since the last push, that bar first, confirmed. */
        private fun pushBar(topic: Topic, time: Long) {
            val bars = bars(topic.arg) ?: return
            val book = topic.book
            val running = book.candles(bars.length, 1, endTime = time, bucket = bars.bucket, next = bars.next).lastOrNull() ?: return
            val previous = topic.lastBar
            if (previous != null && previous < running.openTime) {
                book.candles(bars.length, 1, startTime = previous, endTime = previous, bucket = bars.bucket, next = bars.next)
                    .firstOrNull()?.let { push(topic, "snapshot", bar(topic, it, confirm = true)) }
            }
            topic.lastBar = running.openTime
            push(topic, "snapshot", bar(topic, running, confirm = false))
        }

        private fun bar(topic: Topic, candle: Candle, confirm: Boolean) = JsonArray().apply {
            val instrument = topic.book.instrument
            add(JsonObject().apply {
                addProperty("start", candle.openTime)
                addProperty("end", candle.closeTime)
                addProperty("interval", topic.arg)
                addProperty("open", instrument.price(candle.open))
                addProperty("close", instrument.price(candle.close))
                addProperty("high", instrument.price(candle.high))
                addProperty("low", instrument.price(candle.low))
                addProperty("volume", instrument.qty(candle.volume))
                addProperty("turnover", decimal(candle.quoteVolume, 4))
                addProperty("confirm", confirm)
                addProperty("timestamp", System.currentTimeMillis())
            })
        }

        private fun push(topic: Topic, type: String, data: JsonElement) = send(JsonObject().apply {
            addProperty("topic", topic.name)
            addProperty("type", type)
            addProperty("ts", System.currentTimeMillis())
            add("data", data)
        })

        private fun send(message: JsonObject) {
            socket?.send(message.toString())
        }

        private fun close() {
            market.listeners -= this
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
        /** The app's setting for its Bybit stream host (app.socket.BybitStreamManager). */
        const val STREAM_URL_PROPERTY = "syvaria.bybit.stream.url"
        private val MARKET_PATHS = setOf("/v5/market/instruments-info", "/v5/market/tickers", "/v5/market/kline", "/v5/market/orderbook")
        private val MINUTE_INTERVALS = setOf("1", "3", "5", "15", "30", "60", "120", "240", "360", "720")
        private const val WEEK = 7 * Market.DAY
        /** The largest order's value in quote units (limit and market), which gives each instrument's max quantities. */
        private const val MAX_ORDER_VALUE = 1_000_000.0
        private const val MAX_MARKET_ORDER_VALUE = 100_000.0

        private fun decimal(value: Double, scale: Int): String = BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString()
    }
}
