/*
 * Stand-in for the app's backend REST API, normally at https://api.service.example/ (the "syvaria"
 * Retrofit of app.network.di.NetworkModuleKt). It serves the calls of app.api.AuthApi:
 *   POST v1/terminal/login        email and password -> the user's keys, tokens and history servers,
 *                                 or isValid=false with a message in the Accept-Language language
 *   GET  v1/users/auid/           signed -> the user's AUID
 *   GET  v1/terminal/last_version signed -> whether the caller's version is older than the latest
 *   POST v1/push_notifications/register/  signed, the body's token, environment and language signed
 *                                 with the query -> keeps the token for the key's user (201 when new,
 *                                 200 when the user had it already) and answers with what it keeps
 *   GET  v1/ws/key/               signed -> a key for the notification socket (NotificationSocketStandIn)
 * Every call must carry the terminal headers of LanguageHeaderInterceptor; signed calls must carry
 * X-Vat-Api-Key and the Signature of SignatureInterceptor (SHA-256 of path, sorted query and the
 * user's secret), which is checked against the key's user. Users live in memory, seeded with one.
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
import java.security.MessageDigest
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
        val historyServers: List<String>,
    )

    /** Users by lower-case email. */
    val users = ConcurrentHashMap<String, User>()

    @Volatile
    var latestVersion = "8.0"

    /** Push tokens registered by each user (by lower-case email), with the environment and language sent along. */
    val pushTokens = ConcurrentHashMap<String, MutableMap<String, JsonObject>>()

    /** The notification websocket; its address also takes the REST calls and passes them on here. */
    val notificationSocket = NotificationSocketStandIn("http://127.0.0.1:${server.address.port}/")

    /** The address to give the app, ending with '/'. */
    val url: String get() = notificationSocket.url

    fun stop() = server.stop(0).also { notificationSocket.stop() }

    private val gson = Gson()

    init {
        addUser(User("demo@example.com", "demo1234", "demo-api-key", "demo-secret", 1001, "AUID-1001",
            "history-token", "1700000000", listOf("http://127.0.0.1:50051")))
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
            add("HistoryServerAddress", gson.toJsonTree(user.historyServers))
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
