/*
 * Stand-in for the exchanges the app validates API keys with, one local HTTP server each:
 *   Binance   (https://api.binance.com/api/v3/ and https://fapi.binance.com/fapi/ of
 *              app.network.di.NetworkModuleKt): GET api/v3/time, GET fapi/v1/time; the signed
 *              GET api/v3/account and the other account calls are BinanceAccount's (X-MBX-APIKEY;
 *              signature = hex HMAC-SHA256 of the query less its signature, keyed by the secret).
 *              An unknown key is refused with 401 {-2015}, a wrong signature with 400 {-1022}, as
 *              Binance does.
 *   Bybit     (https://api.selrolin.com/v5/): GET v5/market/time; the signed account calls
 *              (v5/account/wallet-balance and the rest, X-BAPI-API-KEY, -TIMESTAMP, -RECV-WINDOW,
 *              -SIGN = hex HMAC-SHA256 of timestamp + key + recvWindow + query or body) are
 *              BybitAccount's (BybitAccount.kt): an unknown key answers retCode 10003, a wrong
 *              signature retCode 10004, as Bybit does.
 *   Telrevex  (https://api.telrevex.com/ and wss://ws.telrevex.com/v2/ws/ of telrevex.TelrevexHosts):
 *              GET api/v2/public/time; the signed account calls (api/v2/spot/account/assets and the
 *              rest, ACCESS-KEY, -PASSPHRASE, -TIMESTAMP, -SIGN = Base64 HMAC-SHA256 of timestamp +
 *              method + path with query + body, refused with 400 {40006 unknown key, 40012 wrong
 *              passphrase, 40009 wrong signature}) and the private WebSocket (v2/ws/private, okhttp's
 *              MockWebServer, whose "login" op is checked the same way over timestamp +
 *              "GET/user/verify") are TelrevexAccount's (TelrevexAccount.kt); its public market data
 *              (REST and v2/ws/public) is TelrevexMarket's.
 * Each holds the keys it knows (key -> secret); a wrong key or secret is refused. The servers listen
 * on free ports of 127.0.0.1: start() / stop() from code, or run main() and point the app at the
 * printed addresses with the system properties of PROPERTIES (each defaults to the exchange's host).
 */
package exchanges

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class ExchangeStandIn private constructor(
    private val binance: HttpServer,
    private val bybit: HttpServer,
    private val telrevex: HttpServer,
    private val telrevexSocket: MockWebServer,
) {
    /** A Telrevex key's secret and passphrase. */
    class TelrevexKey(val secret: String, val passphrase: String)

    /** Telrevex API keys with their secrets and passphrases. */
    val telrevexKeys = ConcurrentHashMap(mapOf(
        "telrevex-key" to TelrevexKey("telrevex-secret", "telrevex-pass"),
        "syvaria-telrevex-key" to TelrevexKey("syvaria-telrevex-secret", "syvaria-telrevex-pass"),
    ))

    /** Binance API keys and their secrets. */
    val binanceKeys = ConcurrentHashMap(mapOf("binance-key" to "binance-secret", "syvaria-binance-key" to "syvaria-binance-secret"))

    /** Bybit API keys and their secrets. */
    val bybitKeys = ConcurrentHashMap(mapOf("bybit-key" to "bybit-secret", "syvaria-bybit-key" to "syvaria-bybit-secret"))

    /** The market state of each exchange (see Market.kt), served by the exchange's adapter. */
    val binanceMarket = BinanceMarket(Market("binance-spot", Market.usdtPairs(false)), Market("binance-futures", Market.usdtPairs(true)))
    val bybitMarket = BybitMarket(Market("bybit-spot", Market.usdtPairs(false)), Market("bybit-linear", Market.usdtPairs(true)))
    /** Bybit's accounts (BybitAccount.kt), over its market state. */
    val bybitAccounts = BybitAccount(bybitMarket, bybitKeys)
    val telrevexMarket = TelrevexMarket(Market("telrevex-spot", Market.usdtPairs(false)), Market("telrevex-futures", Market.usdtPairs(true)))
    /** Telrevex's accounts (TelrevexAccount.kt), over its market state. */
    val telrevexAccounts = TelrevexAccount(telrevexMarket, telrevexKeys)
    private val markets get() = listOf(binanceMarket, bybitMarket, telrevexMarket)

    /** Binance's users' accounts and their private REST and streams (BinanceAccount.kt). */
    val binanceAccount = BinanceAccount(binanceMarket, binanceKeys)

    val binanceUrl: String get() = "http://127.0.0.1:${binance.address.port}/api/v3/"
    val binanceFuturesUrl: String get() = "http://127.0.0.1:${binance.address.port}/fapi/"
    val binanceWsApiUrl: String get() = binanceMarket.streamsUrl
    val bybitUrl: String get() = "http://127.0.0.1:${bybit.address.port}/v5/"
    val telrevexUrl: String get() = "http://127.0.0.1:${telrevex.address.port}/"
    val telrevexWsUrl: String get() = "ws://127.0.0.1:${telrevexSocket.port}/v2/ws/"

    /** Points the app at the stand-ins (the properties the app reads its exchange hosts from). */
    fun pointAppHere() {
        System.setProperty(BINANCE_URL_PROPERTY, binanceUrl)
        System.setProperty(BINANCE_FUTURES_URL_PROPERTY, binanceFuturesUrl)
        System.setProperty(BINANCE_WSAPI_URL_PROPERTY, binanceWsApiUrl)
        System.setProperty(BYBIT_URL_PROPERTY, bybitUrl)
        System.setProperty(TELREVEX_URL_PROPERTY, telrevexUrl)
        System.setProperty(TELREVEX_WS_URL_PROPERTY, telrevexWsUrl)
        markets.forEach { market -> market.properties().forEach { (key, value) -> System.setProperty(key, value) } }
    }

    fun stop() {
        PROPERTIES.forEach { System.clearProperty(it) }
        binanceAccount.stop()
        markets.forEach { market -> market.properties().keys.forEach { System.clearProperty(it) }; market.stop() }
        binance.stop(0)
        bybit.stop(0)
        telrevex.stop(0)
        telrevexSocket.shutdown()
    }

    init {
        binance.createContext("/") { exchange -> exchange.use { answerBinance(it) } }
        bybit.createContext("/") { exchange -> exchange.use { answerBybit(it) } }
        telrevex.createContext("/") { exchange -> exchange.use { answerTelrevex(it) } }
        telrevexSocket.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                "/v2/ws/private" -> MockResponse().withWebSocketUpgrade(telrevexAccounts.privateSocket())
                "/v2/ws/public" -> MockResponse().withWebSocketUpgrade(telrevexMarket.publicSocket())
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    private fun answerTelrevex(exchange: HttpExchange) {
        when ("${exchange.requestMethod} ${exchange.requestURI.rawPath}") {
            "GET /api/v2/public/time" -> send(exchange, 200, telrevexAnswer("00000", "success", JsonObject().apply {
                addProperty("serverTime", System.currentTimeMillis().toString())
            }))
            else -> if (!telrevexMarket.answer(exchange) && !telrevexAccounts.answer(exchange)) {
                send(exchange, 404, telrevexAnswer("40404", "Request URL NOT FOUND", null))
            }
        }
    }

    private fun telrevexAnswer(code: String, msg: String, data: JsonObject?) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        addProperty("requestTime", System.currentTimeMillis())
        add("data", data)
    }

    private fun answerBinance(exchange: HttpExchange) {
        when ("${exchange.requestMethod} ${exchange.requestURI.rawPath}") {
            "GET /api/v3/time", "GET /fapi/v1/time" ->
                send(exchange, 200, JsonObject().apply { addProperty("serverTime", System.currentTimeMillis()) })
            else -> if (!binanceAccount.answer(exchange) && !binanceMarket.answer(exchange)) send(exchange, 404, binanceError(-1, "Not found"))
        }
    }

    private fun answerBybit(exchange: HttpExchange) {
        when ("${exchange.requestMethod} ${exchange.requestURI.rawPath}") {
            "GET /v5/market/time" -> {
                val now = System.currentTimeMillis()
                send(exchange, 200, bybitAnswer(0, "OK", JsonObject().apply {
                    addProperty("timeSecond", (now / 1000).toString())
                    addProperty("timeNano", (now * 1_000_000).toString())
                }))
            }
            else -> if (!bybitMarket.answer(exchange) && !bybitAccounts.answer(exchange)) send(exchange, 404, bybitAnswer(10001, "Not found", null))
        }
    }

    private fun binanceError(code: Int, msg: String) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
    }

    private fun bybitAnswer(retCode: Int, retMsg: String, result: JsonObject?) = JsonObject().apply {
        addProperty("retCode", retCode)
        addProperty("retMsg", retMsg)
        add("result", result ?: JsonObject())
        addProperty("time", System.currentTimeMillis())
    }

    private fun send(exchange: HttpExchange, status: Int, json: JsonObject) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        const val BINANCE_URL_PROPERTY = "syvaria.binance.url"
        const val BINANCE_FUTURES_URL_PROPERTY = "syvaria.binance.futures.url"
        const val BINANCE_WSAPI_URL_PROPERTY = BinanceAccount.WSAPI_URL_PROPERTY
        const val BYBIT_URL_PROPERTY = "syvaria.bybit.url"
        const val TELREVEX_URL_PROPERTY = "syvaria.telrevex.url"
        const val TELREVEX_WS_URL_PROPERTY = "syvaria.telrevex.ws.url"
        val PROPERTIES = listOf(
            BINANCE_URL_PROPERTY, BINANCE_FUTURES_URL_PROPERTY, BINANCE_WSAPI_URL_PROPERTY, BYBIT_URL_PROPERTY,
            TELREVEX_URL_PROPERTY, TELREVEX_WS_URL_PROPERTY,
        )

        fun hmacBase64(message: String, secret: String): String {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(secret.toByteArray(), "HmacSHA256"))
            return Base64.getEncoder().encodeToString(mac.doFinal(message.toByteArray()))
        }

        fun hmacHex(message: String, secret: String): String {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(secret.toByteArray(), "HmacSHA256"))
            return mac.doFinal(message.toByteArray()).joinToString("") { "%02x".format(it) }
        }

        @JvmStatic
        fun start(): ExchangeStandIn {
            val binance = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val bybit = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val telrevex = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val telrevexSocket = MockWebServer()
            return ExchangeStandIn(binance, bybit, telrevex, telrevexSocket).also {
                binance.start()
                bybit.start()
                telrevex.start()
                telrevexSocket.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
                it.markets.forEach { market -> market.start() }
            }
        }
    }
}

/** Starts the stand-ins and prints the properties that point the app at them; they run until the process ends. */
fun main() {
    val standIn = ExchangeStandIn.start()
    println("-D${ExchangeStandIn.BINANCE_URL_PROPERTY}=${standIn.binanceUrl}")
    println("-D${ExchangeStandIn.BINANCE_FUTURES_URL_PROPERTY}=${standIn.binanceFuturesUrl}")
    println("-D${ExchangeStandIn.BINANCE_WSAPI_URL_PROPERTY}=${standIn.binanceWsApiUrl}")
    println("-D${ExchangeStandIn.BYBIT_URL_PROPERTY}=${standIn.bybitUrl}")
    println("-D${ExchangeStandIn.TELREVEX_URL_PROPERTY}=${standIn.telrevexUrl}")
    println("-D${ExchangeStandIn.TELREVEX_WS_URL_PROPERTY}=${standIn.telrevexWsUrl}")
    listOf(standIn.binanceMarket, standIn.bybitMarket, standIn.telrevexMarket)
        .forEach { market -> market.properties().forEach { (key, value) -> println("-D$key=$value") } }
}
