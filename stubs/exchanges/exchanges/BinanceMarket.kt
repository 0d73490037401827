/*
 * Stand-in for Binance's public market data, served from the Market state of its spot and futures
 * markets, as the app's Binance clients call it (app.binance.api.SpotApi / FuturesApi, the
 * combined-stream sockets of app.binance.stream):
 *   REST (on ExchangeStandIn's Binance server), spot api/v3/… and futures fapi/v1/…:
 *     GET exchangeInfo  symbols with baseAsset, quoteAsset and the filters the app reads:
 *                       PRICE_FILTER tickSize, LOT_SIZE (spot) / MARKET_LOT_SIZE (futures)
 *                       minQty, maxQty, stepSize;
 *     GET ticker/24hr   every symbol's lastPrice, priceChangePercent, quoteVolume, closeTime;
 *     GET klines        symbol, interval (1m…4h, 1d, 1w from Monday, 1M by calendar month), limit,
 *                       endTime; rows [openTime, o, h, l, c, volume, closeTime, quoteVolume];
 *     GET depth         symbol, limit: lastUpdateId with bids (best first) and asks, the levels
 *                       the book's updates track.
 *   Streams (okhttp's MockWebServer: ws://…/spot/stream and ws://…/futures/{market,public}/stream,
 *   the app's paths under syvaria.binance.stream.url and syvaria.binance.futures.stream.url, read by
 *   app.binance.di.ClientModule): SUBSCRIBE / UNSUBSCRIBE frames, answered
 *   {"result":null,"id":…}; each event in the combined form {"stream":name,"data":…}:
 *     <symbol>@aggTrade                  each trade (p, q, T);
 *     <symbol>@kline_<interval>          the running bar after each trade;
 *     <symbol>@depth, <symbol>@depth@100ms  each book change with U, u (and pu on futures), b and
 *                                        a ascending by price;
 *     !ticker@arr                        the 24 h ticker of the symbol that traded (s, c, P, q, C).
 */
package exchanges

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.time.Instant
import java.time.ZoneOffset
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Serves Binance-shaped market data from the spot and futures Market objects: REST through answer,
 * and WebSocket streams through a MockWebServer whose Feed listeners push events to sockets that
 * subscribed by name; start binds the stream port and hooks the feeds, and stop undoes both.
 */
class BinanceMarket(val spot: Market, val futures: Market) : ExchangeMarket(spot, futures) {
    private val streams = MockWebServer()
    private val spotFeed = Feed(spot, futures = false)
    private val futuresFeed = Feed(futures, futures = true)

    init {
        streams.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                "/spot/stream" -> MockResponse().withWebSocketUpgrade(spotFeed.Socket())
                "/futures/market/stream", "/futures/public/stream" -> MockResponse().withWebSocketUpgrade(futuresFeed.Socket())
                else -> account?.dispatch(request) ?: MockResponse().setResponseCode(404)
            }
        }
    }

    /** The account side (BinanceAccount), whose sockets share this stream server. */
    var account: BinanceAccount? = null

    /** The stream server's base address (the WebSocket API is served at ws-api/v3 under it). */
    val streamsUrl: String get() = "ws://127.0.0.1:${streams.port}/"

    override fun properties(): Map<String, String> = mapOf(
        STREAM_URL_PROPERTY to "ws://127.0.0.1:${streams.port}/spot/",
        FUTURES_STREAM_URL_PROPERTY to "ws://127.0.0.1:${streams.port}/futures/",
    )

    override fun start() {
        streams.start(InetAddress.getByName("127.0.0.1"), 0)
        spot.listeners += spotFeed
        futures.listeners += futuresFeed
        super.start()
    }

    override fun stop() {
        super.stop()
        spot.listeners -= spotFeed
        futures.listeners -= futuresFeed
        listOf(spotFeed, futuresFeed).forEach { feed -> feed.sockets.keys.forEach { it.close(1001, null) } }
        streams.shutdown()
    }

    override fun answer(exchange: HttpExchange): Boolean {
        if (exchange.requestMethod != "GET") return false
        val path = exchange.requestURI.rawPath
        val (market, isFutures) = when {
            path.startsWith("/api/v3/") -> spot to false
            path.startsWith("/fapi/v1/") -> futures to true
            else -> return false
        }
        val params = query(exchange)
        // ticker/24hr always returns every symbol as an array and ignores a symbol parameter,
        // while Binance returns a single object when symbol is given.
        when (path.substringAfter(if (isFutures) "/fapi/v1/" else "/api/v3/")) {
            "exchangeInfo" -> sendJson(exchange, 200, exchangeInfo(market, isFutures))
            "ticker/24hr" -> sendJson(exchange, 200, JsonArray().apply { market.books.values.forEach { add(restTicker(it)) } })
            "klines" -> {
                val book = market.book(params["symbol"].orEmpty()) ?: return refuse(exchange, -1121, "Invalid symbol.")
                // Only the intervals listed in Bars.of are accepted; others that Binance serves,
                // such as 3m, 6h, 12h or 3d, get -1120 here.
                val bars = Bars.of(params["interval"].orEmpty()) ?: return refuse(exchange, -1120, "Invalid interval.")
                val limit = (params["limit"]?.toIntOrNull() ?: 500).coerceIn(1, if (isFutures) 1500 else 1000)
                val rows = JsonArray()
                bars.candles(book, limit, params["endTime"]?.toLongOrNull()).forEach { rows.add(klineRow(book.instrument, it)) }
                sendJson(exchange, 200, rows)
            }
            "depth" -> {
                val book = market.book(params["symbol"].orEmpty()) ?: return refuse(exchange, -1121, "Invalid symbol.")
                // Both markets default to 100 levels here and take any limit up to the cap, while
                // Binance futures defaults to 500 and accepts only a fixed set of limits.
                val limit = (params["limit"]?.toIntOrNull() ?: 100).coerceIn(1, Market.BOOK_LEVELS * 2)
                val (updateId, bids, asks) = synchronized(book) { Triple(book.updateId, book.depth(Side.BUY, limit), book.depth(Side.SELL, limit)) }
                sendJson(exchange, 200, JsonObject().apply {
                    addProperty("lastUpdateId", updateId)
                    add("bids", levels(book.instrument, bids))
                    add("asks", levels(book.instrument, asks))
                })
            }
            else -> return false
        }
        return true
    }

    /** Binance's error answer (400 {code, msg}). */
    private fun refuse(exchange: HttpExchange, code: Int, msg: String): Boolean {
        sendJson(exchange, 400, JsonObject().apply {
            addProperty("code", code)
            addProperty("msg", msg)
        })
        return true
    }

    private fun exchangeInfo(market: Market, futures: Boolean) = JsonObject().apply {
        add("symbols", JsonArray().apply {
            market.instruments.forEach { instrument ->
                add(JsonObject().apply {
                    addProperty("symbol", instrument.symbol)
                    addProperty("baseAsset", instrument.base)
                    addProperty("quoteAsset", instrument.quote)
                    add("filters", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("filterType", "PRICE_FILTER")
                            addProperty("tickSize", instrument.tick.toPlainString())
                        })
                        add(JsonObject().apply {
                            // Futures symbols get only MARKET_LOT_SIZE here, while Binance's
                            // futures exchangeInfo lists LOT_SIZE as well; no symbol gets filters
                            // beyond these two.
                            addProperty("filterType", if (futures) "MARKET_LOT_SIZE" else "LOT_SIZE")
                            addProperty("minQty", instrument.minQty.toPlainString())
                            addProperty("maxQty", instrument.step.multiply(MAX_STEPS).toPlainString())
                            addProperty("stepSize", instrument.step.toPlainString())
                        })
                    })
                })
            }
        })
    }

    private fun restTicker(book: Market.Book) = book.ticker().let { ticker ->
        JsonObject().apply {
            addProperty("symbol", book.instrument.symbol)
            addProperty("lastPrice", book.instrument.price(ticker.last))
            addProperty("priceChangePercent", percent(ticker.changePercent))
            addProperty("quoteVolume", decimal(ticker.quoteVolume))
            addProperty("closeTime", ticker.time)
        }
    }

    private fun klineRow(instrument: Instrument, candle: Candle) = JsonArray().apply {
        add(candle.openTime)
        add(instrument.price(candle.open))
        add(instrument.price(candle.high))
        add(instrument.price(candle.low))
        add(instrument.price(candle.close))
        add(instrument.qty(candle.volume))
        add(candle.closeTime)
        add(decimal(candle.quoteVolume))
    }

    private fun levels(instrument: Instrument, levels: List<Pair<Double, Double>>) = JsonArray().apply {
        levels.forEach { (price, qty) -> add(JsonArray().apply { add(instrument.price(price)); add(instrument.qty(qty)) }) }
    }

    private fun decimal(value: Double) = BigDecimal(value).setScale(8, RoundingMode.HALF_UP).toPlainString()

    private fun percent(value: Double) = BigDecimal(value).setScale(3, RoundingMode.HALF_UP).toPlainString()

    /** Binance's bar lengths by interval name; weeks start on Monday, months on the 1st (UTC). */
    private class Bars(val length: Long, val bucket: ((Long) -> Long)?, val next: ((Long) -> Long)?) {
        fun candles(book: Market.Book, limit: Int, endTime: Long? = null): List<Candle> =
            if (bucket == null || next == null) book.candles(length, limit, null, endTime)
            else book.candles(length, limit, null, endTime, bucket, next)

        companion object {
            private const val MINUTE = 60_000L
            private const val WEEK = 7 * Market.DAY
            private const val FIRST_MONDAY = 4 * Market.DAY

            fun of(interval: String): Bars? = when (interval) {
                "1m", "5m", "15m", "30m" -> Bars(interval.dropLast(1).toLong() * MINUTE, null, null)
                "1h", "2h", "4h" -> Bars(interval.dropLast(1).toLong() * 60 * MINUTE, null, null)
                "1d" -> Bars(Market.DAY, null, null)
                "1w" -> Bars(WEEK, { it - Math.floorMod(it - FIRST_MONDAY, WEEK) }, { it + WEEK })
                "1M" -> Bars(30 * Market.DAY, { monthStart(it, 0) }, { monthStart(it, 1) })
                else -> null
            }

            private fun monthStart(time: Long, plusMonths: Long): Long =
                Instant.ofEpochMilli(time).atZone(ZoneOffset.UTC).toLocalDate().withDayOfMonth(1).plusMonths(plusMonths)
                    .atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        }
    }

    /** One market's streams: the sockets with the stream names each subscribed, fed by the market's events. */
    private inner class Feed(private val market: Market, private val futures: Boolean) : MarketListener {
        val sockets = ConcurrentHashMap<WebSocket, MutableSet<String>>()

        private fun push(stream: String, data: () -> JsonElement) {
            val subscribers = sockets.filterValues { stream in it }.keys
            if (subscribers.isEmpty()) return
            val frame = JsonObject().apply {
                addProperty("stream", stream)
                add("data", data())
            }.toString()
            subscribers.forEach { it.send(frame) }
        }

        override fun onTrade(symbol: String, trade: Trade) {
            val book = market.book(symbol) ?: return
            val name = symbol.lowercase()
            // The event has only e, p, q and T; Binance's aggTrade also carries the symbol, the
            // event time, trade ids and the buyer-maker flag.
            push("$name@aggTrade") {
                JsonObject().apply {
                    addProperty("e", "aggTrade")
                    addProperty("p", book.instrument.price(trade.price))
                    addProperty("q", book.instrument.qty(trade.qty))
                    addProperty("T", trade.time)
                }
            }
            sockets.values.flatten().filter { it.startsWith("$name@kline_") }.distinct().forEach { stream ->
                val bars = Bars.of(stream.substringAfter("@kline_")) ?: return@forEach
                push(stream) {
                    val bar = bars.candles(book, 1).last()
                    // The kline event here has no symbol, interval or closed flag x, and it is
                    // sent only when a trade arrives.
                    JsonObject().apply {
                        addProperty("e", "kline")
                        add("k", JsonObject().apply {
                            addProperty("t", bar.openTime)
                            addProperty("T", bar.closeTime)
                            addProperty("o", book.instrument.price(bar.open))
                            addProperty("h", book.instrument.price(bar.high))
                            addProperty("l", book.instrument.price(bar.low))
                            addProperty("c", book.instrument.price(bar.close))
                            addProperty("v", book.instrument.qty(bar.volume))
                            addProperty("q", decimal(bar.quoteVolume))
                        })
                    }
                }
            }
            // Each event is sent for a single trade and holds one symbol, while Binance batches
            // the changed tickers about once a second.
            push("!ticker@arr") {
                val ticker = book.ticker()
                JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("e", "24hrTicker")
                        addProperty("s", symbol)
                        addProperty("c", book.instrument.price(ticker.last))
                        addProperty("P", percent(ticker.changePercent))
                        addProperty("q", decimal(ticker.quoteVolume))
                        addProperty("C", ticker.time)
                    })
                }
            }
        }

        override fun onBook(symbol: String, changes: List<LevelChange>, firstUpdateId: Long, lastUpdateId: Long) {
            val instrument = market.book(symbol)?.instrument ?: return
            val update = {
                JsonObject().apply {
                    addProperty("e", "depthUpdate")
                    addProperty("U", firstUpdateId)
                    addProperty("u", lastUpdateId)
                    if (futures) addProperty("pu", firstUpdateId - 1)
                    for ((key, side) in listOf("b" to Side.BUY, "a" to Side.SELL)) {
                        add(key, levels(instrument, changes.filter { it.side == side }.sortedBy { it.price }.map { it.price to it.qty }))
                    }
                }
            }
            val name = symbol.lowercase()
            // Both names are pushed on every book change, while Binance's @depth batches updates
            // each second and @depth@100ms each 100 ms.
            push("$name@depth", update)
            push("$name@depth@100ms", update)
        }

        /** A client's socket: SUBSCRIBE / UNSUBSCRIBE change the stream names it gets. */
        inner class Socket : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                sockets[webSocket] = ConcurrentHashMap.newKeySet()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                // Malformed frames and methods other than SUBSCRIBE or UNSUBSCRIBE get no reply
                // here, while Binance answers them with an error.
                val request = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
                val names = request["params"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
                val subscribed = sockets[webSocket] ?: return
                when (request["method"]?.asString) {
                    "SUBSCRIBE" -> subscribed += names
                    "UNSUBSCRIBE" -> subscribed -= names.toSet()
                    else -> return
                }
                webSocket.send(JsonObject().apply {
                    add("result", JsonNull.INSTANCE)
                    add("id", request["id"])
                }.toString())
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                sockets.remove(webSocket)
                webSocket.close(code, null)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                sockets.remove(webSocket)
            }
        }
    }

    companion object {
        const val STREAM_URL_PROPERTY = "syvaria.binance.stream.url"
        const val FUTURES_STREAM_URL_PROPERTY = "syvaria.binance.futures.stream.url"
        /** The most steps of quantity one order may hold (exchangeInfo's maxQty). */
        private val MAX_STEPS = BigDecimal(100_000_000)
    }
}
