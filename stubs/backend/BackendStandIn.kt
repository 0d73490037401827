/*
 * Stand-in for the app's backend REST API, normally at https://api.service.example/ (the "syvaria"
 * Retrofit of app.network.di.NetworkModuleKt). It serves the calls of app.api.AuthApi:
 *   POST v1/terminal/login        email and password -> the user's keys, tokens, history credentials
 *                                 (qApiKey, qTimestamp) and history servers ([historyUrl] when set),
 *                                 or isValid=false with a message in the Accept-Language language
 *   GET  v1/users/auid/           signed -> the user's AUID
 *   GET  v1/terminal/last_version signed -> whether the caller's version is older than the latest
 *   POST v1/push_notifications/register/  signed, the body's token, environment and language signed
 *                                 with the query -> keeps the token for the key's user (201 when new,
 *                                 200 when the user had it already) and answers with what it keeps
 *   GET  v1/ws/key/               signed -> a key for the notification socket (NotificationSocketStandIn)
 *   POST v2/terminal/validatekey  signed, api_key = Base64 of the exchange API key RSA-encrypted
 *                                 (PKCS#1) with com.syvaria.util.RsaEncryptor's public key -> status
 *                                 OK when the decrypted key is one of [platformKeys], else 400 with
 *                                 a message; decrypted with the matching private key held here
 *   GET  v1/terminal/cloud_config/ timestamped, section LEVELS -> the user's price levels, a page of
 *                                 [LEVELS_PAGE] with pages_total and section_version
 *   PUT  v1/terminal/cloud_config/ timestamped -> applies each CREATE / UPDATE / DELETE of data to the
 *                                 user's levels when prev_version is the current one (else 409)
 * Every call must carry the terminal headers of LanguageHeaderInterceptor; signed calls must carry
 * X-Vat-Api-Key and the Signature of SignatureInterceptor (SHA-256 of path, sorted query and the
 * user's secret), or the timestamped one of signing.RequestSigner (X-Timestamp, HMAC-SHA256 of
 * timestamp, method, path, query and body under the user's secret), which is checked against the key's user. Users live in memory, seeded with one.
 * It listens on a free port of 127.0.0.1, behind NotificationSocketStandIn's address: start() / stop() from code, or run main() and point the
 * app at the printed address with -Dsyvaria.backend.url=... (app.host.HostSelector).
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import java.util.concurrent.ConcurrentHashMap

class BackendStandIn private constructor(private val server: HttpServer) {

    class User(
        val email: String,
        val password: String,
        val apiKey: String,
        val secretKey: String,
        val uid: Long,
        val auid: String,
        val token1: String,
        val token2: String,
        @Volatile var historyApiKey: String,
        val historyTimestamp: String,
        val historyServers: List<String>,
    )

    /** Users by lower-case email. */
    val users = ConcurrentHashMap<String, User>()

    @Volatile
    var latestVersion = "8.0"

    /** Push tokens registered by each user (by lower-case email), with the environment and language sent along. */
    val pushTokens = ConcurrentHashMap<String, MutableMap<String, JsonObject>>()

    /** Each user's price levels (cloud config section LEVELS) by id, and the section's version. */
    val levels = ConcurrentHashMap<String, MutableMap<String, JsonObject>>()
    private val levelsVersions = ConcurrentHashMap<String, Long>()

    /** The notification websocket; its address also takes the REST calls and passes them on here. */
    val notificationSocket = NotificationSocketStandIn("http://127.0.0.1:${server.address.port}/")

    /** Exchange API keys opened through the platform (the Syvaria connection types). */
    val platformKeys: MutableSet<String> = ConcurrentHashMap.newKeySet<String>().apply {
        addAll(listOf("syvaria-binance-key", "syvaria-bybit-key", "syvaria-telrevex-key"))
    }

    /** The history server that login answers name instead of each user's own (the history stand-in's address). */
    @Volatile
    var historyUrl: String? = null

    /** The address to give the app, ending with '/'. */
    val url: String get() = notificationSocket.url

    fun stop() = server.stop(0).also { notificationSocket.stop() }

    private val gson = Gson()

    init {
        addUser(User("demo@example.com", "demo1234", "demo-api-key", "demo-secret", 1001, "AUID-1001",
            "history-token", "1700000000", "demo-history-key", "1700000000", listOf("http://127.0.0.1:50051")))
        server.createContext("/") { exchange ->
            exchange.use { answer(it) }
        }
    }

    fun addUser(user: User) {
        users[user.email.lowercase()] = user
    }

    private fun answer(exchange: HttpExchange) {
        val headers = exchange.requestHeaders
        if (headers.getFirst("X-Terminal-Os").isNullOrBlank() || headers.getFirst("X-Terminal-Version").isNullOrBlank()) {
            return send(exchange, 400, error("Unknown terminal"))
        }
        val language = headers.getFirst("Accept-Language")?.take(2)?.lowercase()
        when ("${exchange.requestMethod} ${exchange.requestURI.rawPath}") {
            "POST /v1/terminal/login" -> login(exchange, language)
            "GET /v1/users/auid/" -> signedUser(exchange)?.let { send(exchange, 200, JsonObject().apply { addProperty("auid", it.auid) }) }
            "GET /v1/terminal/last_version" -> signedUser(exchange)?.let {
                val version = query(exchange)["version"].orEmpty()
                send(exchange, 200, JsonObject().apply { addProperty("isUpdateRequired", isOlder(version, latestVersion)) })
            }
            "POST /v1/push_notifications/register/" -> registerPushToken(exchange)
            "GET /v1/ws/key/" -> signedUser(exchange)?.let { send(exchange, 200, JsonObject().apply { addProperty("key", notificationSocket.issueKey(it.email)) }) }
            "POST /v2/terminal/validatekey" -> validateKey(exchange)
            "GET /v1/terminal/cloud_config/" -> cloudLevels(exchange)
            "PUT /v1/terminal/cloud_config/" -> changeCloudLevels(exchange)
            else -> send(exchange, 404, error("Not found"))
        }
    }

    private fun login(exchange: HttpExchange, language: String?) {
        val body = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject
        val user = users[body["login"]?.takeUnless { it.isJsonNull }?.asString.orEmpty().trim().lowercase()]
        val password = body["password"]?.takeUnless { it.isJsonNull }?.asString
        if (user == null || user.password != password) {
            val text = if (language == "ru") "Неверный email или пароль" else "Invalid email or password"
            val message = JsonObject().apply { addProperty("lang", if (language == "ru") "ru" else "en"); addProperty("text", text) }
            return send(exchange, 200, JsonObject().apply {
                addProperty("isValid", false)
                add("message", gson.toJsonTree(listOf(message)))
            })
        }
        val version = exchange.requestHeaders.getFirst("X-Terminal-Version")
        send(exchange, 200, JsonObject().apply {
            addProperty("isValid", true)
            addProperty("ApiKey", user.apiKey)
            addProperty("SecretKey", user.secretKey)
            addProperty("token1", user.token1)
            addProperty("token2", user.token2)
            addProperty("uid", user.uid)
            add("updateInfo", JsonObject().apply { addProperty("isUpdateRequired", isOlder(version, latestVersion)) })
            addProperty("qApiKey", user.historyApiKey)
            addProperty("qTimestamp", user.historyTimestamp)
            add("HistoryServerAddress", gson.toJsonTree(historyUrl?.let { listOf(it) } ?: user.historyServers))
        })
    }

    private fun registerPushToken(exchange: HttpExchange) {
        val body = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject
        val fields = listOf("token", "environment", "language")
            .associateWith { body[it]?.takeUnless { value -> value.isJsonNull }?.asString }
        val user = signedUser(exchange, fields.filterValues { it != null }.mapValues { it.value!! }) ?: return
        val token = fields["token"]
        if (token.isNullOrBlank() || fields["environment"].isNullOrBlank() || fields["language"].isNullOrBlank()) {
            return send(exchange, 400, error("token, environment and language are required"))
        }
        val tokens = pushTokens.computeIfAbsent(user.email.lowercase()) { ConcurrentHashMap() }
        val isNew = tokens.put(token, body) == null
        send(exchange, if (isNew) 201 else 200, JsonObject().apply {
            addProperty("token", token)
            addProperty("registered_tokens", tokens.size)
        })
    }

    private fun validateKey(exchange: HttpExchange) {
        signedUser(exchange) ?: return
        val apiKey = runCatching {
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, RSA_PRIVATE_KEY)
            cipher.doFinal(Base64.getDecoder().decode(query(exchange)["api_key"].orEmpty())).decodeToString()
        }.getOrNull() ?: return send(exchange, 400, JsonObject().apply { addProperty("message", "The API key could not be read") })
        if (apiKey !in platformKeys) {
            return send(exchange, 400, JsonObject().apply { addProperty("message", "This API key is not linked to the platform") })
        }
        send(exchange, 200, JsonObject().apply { addProperty("status", "OK") })
    }

    /**
     * The user whose key signed this request, or null after answering 401. [signed] are parameters
     * signed together with the query (the body's fields, for a POST).
     */
    private fun signedUser(exchange: HttpExchange, signed: Map<String, String> = emptyMap()): User? {
        val user = users.values.find { it.apiKey == exchange.requestHeaders.getFirst("X-Vat-Api-Key") }
        val canonical = exchange.requestURI.rawPath + (query(exchange).entries + signed.entries)
            .sortedBy { it.key }
            .joinToString("&") { "${encode(it.key)}=${encode(it.value)}" }
        if (user == null || exchange.requestHeaders.getFirst("Signature") != sha256Hex(canonical + user.secretKey)) {
            send(exchange, 401, error("Invalid signature"))
            return null
        }
        return user
    }

    /** The key's user when the request carries signing.RequestSigner's signature over [body]. */
    private fun timestampedUser(exchange: HttpExchange, body: ByteArray): User? {
        val user = users.values.find { it.apiKey == exchange.requestHeaders.getFirst("X-Vat-Api-Key") }
        val timestamp = exchange.requestHeaders.getFirst("X-Timestamp").orEmpty()
        val query = exchange.requestURI.rawQuery?.let { "?$it" }.orEmpty()
        val expected = user?.let {
            val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(it.secretKey.toByteArray(), "HmacSHA256")) }
            mac.update("$timestamp${exchange.requestMethod}${exchange.requestURI.rawPath}$query".toByteArray())
            mac.doFinal(body).joinToString("") { byte -> "%02x".format(byte) }
        }
        if (user == null || timestamp.isEmpty() || exchange.requestHeaders.getFirst("Signature") != expected) {
            send(exchange, 401, error("Invalid signature"))
            return null
        }
        return user
    }

    private fun cloudLevels(exchange: HttpExchange) {
        val user = timestampedUser(exchange, ByteArray(0)) ?: return
        val params = query(exchange)
        if (params["section"] != "LEVELS") return send(exchange, 400, error("Unknown section"))
        val all = levels[user.email].orEmpty().values.toList()
        val pages = maxOf(1, (all.size + LEVELS_PAGE - 1) / LEVELS_PAGE)
        val page = params["page"]?.toIntOrNull()?.takeIf { it in 1..pages } ?: return send(exchange, 400, error("Bad page"))
        send(exchange, 200, JsonObject().apply {
            addProperty("page", page)
            addProperty("pages_total", pages)
            addProperty("section_version", levelsVersions[user.email] ?: 0L)
            add("data", gson.toJsonTree(all.drop((page - 1) * LEVELS_PAGE).take(LEVELS_PAGE)))
        })
    }

    private fun changeCloudLevels(exchange: HttpExchange) {
        val bytes = exchange.requestBody.readBytes()
        val user = timestampedUser(exchange, bytes) ?: return
        val body = JsonParser.parseString(bytes.decodeToString()).asJsonObject
        if (body["section"]?.asString != "LEVELS") return send(exchange, 400, error("Unknown section"))
        synchronized(levels) {
            val version = levelsVersions[user.email] ?: 0L
            val previous = body["prev_version"]?.takeUnless { it.isJsonNull }?.asLong
            if (previous != null && previous != version) return send(exchange, 409, error("Section version changed"))
            val stored = levels.computeIfAbsent(user.email) { ConcurrentHashMap() }
            body.getAsJsonArray("data").map { it.asJsonObject }.forEach { change ->
                val level = change.getAsJsonObject("settings_data")
                val id = level["id"]?.asString ?: return send(exchange, 400, error("No level id"))
                when (change["action"]?.asString) {
                    "CREATE", "UPDATE" -> stored[id] = level
                    "DELETE" -> stored.remove(id)
                    else -> return send(exchange, 400, error("Unknown action"))
                }
            }
            levelsVersions[user.email] = version + 1
        }
        send(exchange, 200, JsonObject())
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (name, value) = (it.split('=', limit = 2) + "").take(2).map { part -> URLDecoder.decode(part, "UTF-8") }
            name to value
        }

    private fun encode(s: String) = URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~")

    private fun sha256Hex(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun isOlder(version: String?, latest: String): Boolean {
        val mine = version.orEmpty().split('.').map { it.toIntOrNull() ?: 0 }
        val last = latest.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(mine.size, last.size)) {
            val a = mine.getOrElse(i) { 0 }
            val b = last.getOrElse(i) { 0 }
            if (a != b) return a < b
        }
        return false
    }

    private fun error(detail: String) = JsonObject().apply { addProperty("detail", detail) }

    private fun send(exchange: HttpExchange, status: Int, json: JsonObject) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        /** Price levels per page of the cloud config. */
        const val LEVELS_PAGE = 100

        /** The private key matching com.syvaria.util.RsaEncryptor's public key (PKCS#8, Base64). */
        private const val RSA_PRIVATE_KEY_PKCS8 =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDH+i7CBoZbALXbb5JCtz+XayGXXLDP7bZ0aYsGGdCa3qGgrDfIDBLrvsqjXS0LYm47eb/sC1iNJ4mNQus4VwyNfG6SXlzW+O7dpvTqwehiUMOC4S1h6yy+UudFKrJFbkLPAkHmo+NpH+kVsicxtCn8HjIpNNS+a37WPwEe9LT6CppsPLD43WmdOx6GznnG3PSj7YZHwn5TSV7915giNBIJADv+KFJ03SZUUEeLbgYDOGgPLtMwWFVD8xVvLEoAVEbcxDh8FUKd2Fz7M1Ol9Xp3Nz793acWDAbzPgDXrphX0RtE1DH8ziLWYAb0+b8x509QkMysW3Twda92wL96JC5hAgMBAAECggEAAy+FFyorcb+tJfW9CrsIlEzsmBCt8GIFCg20XUCEBjONt5WGvfUTSBYd/EQ7t3a18tSZrhTwMC91DX8HaDpaxNY6nLJMIFCO3ZEPTb4RCZ/nvWoA4xJwAAgqDvwDIwACqHGMwzPRJ5eOiv3vieco1A9XFTj2OqJTvu36Apg7WdBSLt2P2lKlbk9XUgzYISP70Z9QLmqblmH54R9RcthlV7rxkDqn8H8nUQDWEnAcNdUVCRFDTMqZuGSnBKTk/m+fpFDIkEDBrXFUCcTO1Yg0AFCh9CeKGv2U18o3j0/2uge1I6Ck2FjBLtBZVCmOnNug3UWOM/jCEXWAcj/4HQFAAQKBgQD56JTTdjeEYa0+0qztA+Vv46/lp3XgivJHAFnNENlODLT8s9TifuKaOtWYal5JUUierrcplvFuK4T/PZnOra2i67Tr40Wsnxv8o23LHfayaEP83tsH8KHXhXpS/4W9VRj1ZUy/Lf2uXgRDrNP9+Vfj/2WNmR76K0x7IBMCH9ZBgQKBgQDM2ghNWs0wheixQ0sxDnbK+lLDgyvB1LUwu3szfMuEMyajigbj6HgkF3rpLUb+6oI1uSka346AWouoBXSnn/xx7v5oyYeC0dxhi4x/IT4pCOjkv4CYpAUzBBBYItIKlT+1PUC2Pjz0FeYG1al881oIB/5BpKffQNpFEuYMj+qc4QKBgD+ni0j1gpyYmJ044k0YwfcnAqW3auH/4khNgZInKYKk3/DCCYaLlUJ9m+xPo6Z/KsUocYUJaoOKWDz/Ps8TE/g8m3++CwA2ItXN9uhWwICe6DpftWCnXUHdQNQlO7aHF21iGRNVLpmcXu+x9Olq+oUbh41ypB5KqxdtiwnufA+BAoGAXWARIrl+CF0xqQNkldLjATjDWw1Cd9LuWG1NBjYfSn5KYYc8BszjXog5ZWpXD0Fz4usounAms4kSWZ9LAlFhr8lhvAAIve/NBcWnYBeWDvxZtFM6WdmB6TQ0Awi0N1C6vnFSOv/5psUImhrwa909L6X9FozoXFJia9Pmetlq9uECgYEAyVcml7UdxEaeTF5ILmSnS2N03P6+FeEW9CGlk07ZTJxClDTosP9V5EvYF5gNVpKkBgV9JgXPRnjZl4qau5tBVGUHAsxbIKv61zwD9MQaXxSBs4tVRNOr9agtg/bZt+PNS/H0ovz6n2uX74ffFqiyYvNhw8FMCEgbQeAvOEOewtQ="

        private val RSA_PRIVATE_KEY = KeyFactory.getInstance("RSA")
            .generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY_PKCS8)))

        @JvmStatic
        fun start(): BackendStandIn {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            return BackendStandIn(server).also { server.start() }
        }
    }
}

/** Starts the stand-in and prints its address; it runs until the process ends. */
fun main() {
    println(BackendStandIn.start().url)
}
