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
 *                                 user's levels when prev_version is the current one (else 409), and
 *                                 sends the change to the user's sockets ("cloud_config.server_update")
 *   GET  v1/users/limits/         timestamped -> the user's plan (its limits) and how many signals and
 *                                 server alerts the user's levels hold
 *   GET  v1/teams/                signed -> the teams the key's user is a member of, as that member
 *   GET  v1/teams/alerts/history/ signed, team_uuid -> that team's alerts, newest first (403 for a non-member)
 *   GET  v1/teams/alert_presets/  signed -> the alert presets of the user's teams
 *   POST v1/teams/alerts/send/    signed, the body's fields signed with the query (team_uuids joined by
 *                                 ",") -> one alert in each named team's history (the preset's content),
 *                                 sent to every member's sockets ("alert.get"); 403 when the user may
 *                                 not send to one of the teams
 * Every call must carry the terminal headers of LanguageHeaderInterceptor; signed calls must carry
 * X-Vat-Api-Key and the Signature of SignatureInterceptor (SHA-256 of path, sorted query and the
 * user's secret), or the timestamped one of signing.RequestSigner (X-Timestamp, HMAC-SHA256 of
 * timestamp, method, path, query and body under the user's secret), which is checked against the key's user. Users live in memory, seeded with one.
 * It listens on a free port of 127.0.0.1, behind NotificationSocketStandIn's address: start() / stop() from code, or run main() and point the
 * app at the printed address with -Dsyvaria.backend.url=... (app.host.HostSelector).
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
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
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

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

    /**
     * A team: its members (lower-case email to role: "lead", "admin" or "member"), its alert presets
     * (the preset JSON the app reads) and its alerts, newest first. With [adminAlerts] only leads and
     * admins send alerts.
     */
    class Team(
        val uuid: String,
        val title: String,
        val description: String = "",
        val adminAlerts: Boolean = false,
    ) {
        val members = ConcurrentHashMap<String, String>()
        val presets = CopyOnWriteArrayList<JsonObject>()
        val alerts = CopyOnWriteArrayList<JsonObject>()
    }

    /** A user's plan: what it is called and how many teams, alerts, signals and server alerts it allows. */
    class Plan(
        val title: String = "Basic",
        val teamViewStats: Boolean = false,
        val teamLimit: Long = 3,
        val alertLimit: Long = 50,
        val levelSignalLimit: Long = 100,
        val levelServerCrossedLimit: Long = 20,
    )

    /** Plans by lower-case email; a user without one has the basic plan. */
    val plans = ConcurrentHashMap<String, Plan>()

    /** Teams by uuid. */
    val teams = ConcurrentHashMap<String, Team>()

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
            "GET /v1/users/limits/" -> timestampedUser(exchange, ByteArray(0))?.let { send(exchange, 200, limitsOf(it)) }
            "GET /v1/teams/" -> signedUser(exchange)?.let { send(exchange, 200, teamsOf(it.email)) }
            "GET /v1/teams/alerts/history/" -> alertHistory(exchange)
            "GET /v1/teams/alert_presets/" -> signedUser(exchange)?.let { send(exchange, 200, presetsOf(it.email)) }
            "POST /v1/teams/alerts/send/" -> sendAlert(exchange)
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
        val previous = body["prev_version"]?.takeUnless { it.isJsonNull }?.asLong
        val failure = changeLevels(user.email, body.getAsJsonArray("data"), previous)
            ?: return send(exchange, 200, JsonObject())
        send(exchange, failure.first, error(failure.second))
    }

    /**
     * Applies [changes] (each an action with its settings_data) to [email]'s levels when [previous] is
     * the section's version or null, moves the version on and sends the change to the user's sockets,
     * as a change from another of the user's devices does. Null when applied, else the status and why.
     */
    fun changeLevels(email: String, changes: JsonArray, previous: Long? = null): Pair<Int, String>? = synchronized(levels) {
        val user = users.getValue(email.lowercase())
        val version = levelsVersions[user.email] ?: 0L
        if (previous != null && previous != version) return 409 to "Section version changed"
        val stored = levels.computeIfAbsent(user.email) { ConcurrentHashMap() }
        val changed = HashMap(stored)
        changes.map { it.asJsonObject }.forEach { change ->
            val level = change.getAsJsonObject("settings_data")
            val id = level["id"]?.asString ?: return 400 to "No level id"
            when (change["action"]?.asString) {
                "CREATE", "UPDATE" -> changed[id] = level
                "DELETE" -> changed.remove(id)
                else -> return 400 to "Unknown action"
            }
        }
        // A level that stays is never missing in between: levels is read without the lock.
        stored.keys.retainAll(changed.keys)
        stored.putAll(changed)
        levelsVersions[user.email] = version + 1
        notificationSocket.sendCloudConfigChange(user.email, "LEVELS", version, version + 1, changes)
        null
    }

    /** Adds [team], or a member with [role] to it; every member's sockets get their teams and presets again. */
    fun addTeam(team: Team) {
        teams[team.uuid] = team
        team.members.keys.forEach(::sendTeams)
    }

    fun addMember(teamUuid: String, email: String, role: String = "member") {
        teams.getValue(teamUuid).members[email.lowercase()] = role
        sendTeams(email)
    }

    fun addPreset(teamUuid: String, id: String, content: String, presetType: String = "DEFAULT") {
        val team = teams.getValue(teamUuid)
        team.presets += JsonObject().apply {
            addProperty("id", id)
            addProperty("content", content)
            add("required_params", JsonArray())
            addProperty("alert_enabled", true)
            addProperty("team_uuid", team.uuid)
            addProperty("preset_type", presetType)
        }
        team.members.keys.forEach(::sendTeams)
    }

    /** What the notification socket sends [email] on connect, and now to its open sockets. */
    private fun sendTeams(email: String) {
        notificationSocket.updateTeams(email, teamsOf(email))
        notificationSocket.updatePresets(email, presetsOf(email))
    }

    private fun teamsOf(email: String) = JsonArray().apply {
        teams.values.filter { it.members.containsKey(email.lowercase()) }.forEach { team ->
            add(JsonObject().apply {
                addProperty("team_uuid", team.uuid)
                addProperty("active", true)
                addProperty("title", team.title)
                addProperty("description", team.description)
                addProperty("share_stats_required", false)
                addProperty("members", team.members.size)
                addProperty("user_status", "approved")
                addProperty("role", team.members[email.lowercase()])
                addProperty("admin_alerts", team.adminAlerts)
            })
        }
    }

    private fun presetsOf(email: String) = JsonArray().apply {
        teams.values.filter { it.members.containsKey(email.lowercase()) }.forEach { team -> team.presets.forEach(::add) }
    }

    private fun limitsOf(user: User) = JsonObject().apply {
        val plan = plans[user.email.lowercase()] ?: Plan()
        val types = levels[user.email].orEmpty().values.map { it["level_type"]?.asString }
        addProperty("title", plan.title)
        addProperty("team_view_stats", plan.teamViewStats)
        addProperty("team_limit", plan.teamLimit)
        addProperty("alert_limit", plan.alertLimit)
        addProperty("level_signal_limit", plan.levelSignalLimit)
        addProperty("level_signal_created", types.count { it == "SIGNAL" || it == "SERVER_ALERT" })
        addProperty("level_server_crossed_limit", plan.levelServerCrossedLimit)
        addProperty("level_server_crossed_created", types.count { it == "SERVER_ALERT" })
    }

    private fun alertHistory(exchange: HttpExchange) {
        val user = signedUser(exchange) ?: return
        val team = teams[query(exchange)["team_uuid"]]
        if (team == null || !team.members.containsKey(user.email.lowercase())) return send(exchange, 403, error("Not a member of the team"))
        send(exchange, 200, JsonArray().apply { team.alerts.forEach(::add) })
    }

    private fun sendAlert(exchange: HttpExchange) {
        val body = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject
        fun field(name: String) = body[name]?.takeUnless { it.isJsonNull }?.asString
        val teamUuids = body.getAsJsonArray("team_uuids")?.map { it.asString }.orEmpty()
        val signed = listOf("exchange", "preset_id", "section", "symbol", "type", "uuid").associateWith(::field) +
            ("team_uuids" to teamUuids.joinToString(","))
        val user = signedUser(exchange, signed.filterValues { it != null }.mapValues { it.value!! }) ?: return
        val fields = listOf("symbol", "name", "exchange", "section").associateWith(::field)
        val failure = sendAlert(user.email, field("uuid"), field("type"), teamUuids, field("preset_id"), fields)
            ?: return send(exchange, 201, JsonObject().apply { addProperty("uuid", field("uuid")) })
        send(exchange, failure.first, error(failure.second))
    }

    /**
     * [email]'s alert to [teamUuids]: one alert in each team's history (the preset's content), sent to
     * every member's sockets. [fields] are the instrument's symbol, name, exchange and section. Null
     * when sent, else the status and why.
     */
    fun sendAlert(
        email: String,
        uuid: String?,
        type: String?,
        teamUuids: List<String>,
        presetId: String? = null,
        fields: Map<String, String?> = emptyMap(),
    ): Pair<Int, String>? {
        val user = users.getValue(email.lowercase())
        if (uuid.isNullOrBlank() || type !in listOf("REGULAR", "BREAKING") || teamUuids.isEmpty()) {
            return 400 to "uuid, type and team_uuids are required"
        }
        val targets = teamUuids.map { teams[it] }
        // Members send to their teams; where only leads and admins send, a member may not.
        if (targets.any { team -> team == null || team.members[user.email.lowercase()].let { it == null || team.adminAlerts && it == "member" } }) {
            return 403 to "Alerts cannot be sent to these teams"
        }
        val preset = presetId?.let { id -> targets.flatMap { it!!.presets }.find { it["id"].asString == id } }
        targets.filterNotNull().forEach { team ->
            val alert = JsonObject().apply {
                addProperty("date", Instant.now().toString())
                addProperty("uuid", uuid)
                addProperty("team_uuid", team.uuid)
                addProperty("user_id", user.uid.toString())
                addProperty("type", type)
                addProperty("content", preset?.get("content")?.asString.orEmpty())
                fields.forEach { (name, value) -> value?.let { addProperty(name, it) } }
            }
            team.alerts.add(0, alert)
            team.members.keys.forEach { notificationSocket.pushAlert(it, alert) }
        }
        return null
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

    private fun send(exchange: HttpExchange, status: Int, json: JsonElement) {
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
