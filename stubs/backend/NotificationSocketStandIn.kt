/*
 * Stand-in for the backend's notification websocket, normally at wss://{backend host}/ws/connect/
 * (notification.NotificationSocketClient, subscribed through notification.SocketSubscriptions). It
 * listens on the address BackendStandIn gives the app and passes every other request on to the REST
 * stand-in, so the app reaches both at one host, as it does the real backend (app.host.HostSelector).
 *   GET /ws/connect/?key=&lang=&client=  upgrades to a websocket for a key that BackendStandIn issued
 *                                 from GET v1/ws/key/ (issueKey); any other key gets 403
 * On the socket (JSON text frames, each with a "type"):
 *   on connect it sends {"type":"active"}, then the user's state: alert presets
 *   ("alerts.preset_update", data = list), teams ("teams.update", data = list) and cloud-config
 *   settings ("cloud_config.settings", data.enabled);
 *   pushAlert / changeSubscription / updatePresets / updateTeams / updateCloudConfig store the change
 *   in the user's state and send it to the user's open sockets ("alert.get", "subscription.changed",
 *   "alerts.preset_update", "teams.update", "cloud_config.server_update"); BackendStandIn sends its
 *   teams and presets, its teams' alerts and each cloud-config change of the levels
 *   (sendCloudConfigChange: section, prev_version, new_version and the changes as data) through them;
 *   {"type":"ping"} from the app is answered {"type":"pong"}; ping() sends pings whose pongs are counted;
 *   a client update {"type":"cloud_config.client_update", data.version} moves the user's cloud-config
 *   version on by one and is acknowledged {"type":"cloud_config.client_update_ok",
 *   data: {prev_version, new_version}}.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class NotificationSocketStandIn(private val restUrl: String) {

    /** What the socket sends a user from; changed by the push functions below. */
    class UserState {
        val alerts = CopyOnWriteArrayList<JsonObject>()
        @Volatile var presets = JsonArray()
        @Volatile var teams = JsonArray()
        @Volatile var cloudConfigEnabled = true
        @Volatile var cloudConfigVersion = 1L
        @Volatile var limits: JsonObject? = null
    }

    private val server = MockWebServer()
    private val forwarder = OkHttpClient()

    /** Socket keys issued by v1/ws/key/, to the user's lower-case email. */
    val keys = ConcurrentHashMap<String, String>()
    val states = ConcurrentHashMap<String, UserState>()
    /** Open sockets, by user. */
    private val sockets = ConcurrentHashMap<String, CopyOnWriteArrayList<WebSocket>>()
    /** Every socket request with its query (accepted or not), in order. */
    val connections = CopyOnWriteArrayList<Map<String, String>>()
    val pongs = AtomicInteger()

    /** The address to give the app, ending with '/'. */
    val url: String get() = server.url("/").toString()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.requestUrl?.encodedPath == "/ws/connect/") connect(request) else forward(request)
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
    }

    fun stop() {
        sockets.values.flatten().forEach { it.close(1001, "stand-in stopped") }
        // A socket whose app has ended never answers the close; its thread ends with the connection,
        // after MockWebServer has given up waiting for it.
        try { server.shutdown() } catch (e: java.io.IOException) { if (e.message?.startsWith("Gave up waiting") != true) throw e }
    }

    fun issueKey(email: String): String =
        UUID.randomUUID().toString().also { keys[it] = email.lowercase() }

    fun state(email: String): UserState = states.computeIfAbsent(email.lowercase()) { UserState() }

    fun openSockets(email: String): Int = sockets[email.lowercase()]?.size ?: 0

    fun pushAlert(email: String, alert: JsonObject) {
        state(email).alerts.add(alert)
        send(email, message("alert.get", alert))
    }

    fun changeSubscription(email: String, limits: JsonObject) {
        state(email).limits = limits
        send(email, message("subscription.changed", limits))
    }

    fun updatePresets(email: String, presets: JsonArray) {
        state(email).presets = presets
        send(email, message("alerts.preset_update", presets))
    }

    fun updateTeams(email: String, teams: JsonArray) {
        state(email).teams = teams
        send(email, message("teams.update", teams))
    }

    /** A server-side cloud-config change: the version moves on by one. */
    fun updateCloudConfig(email: String, section: String) {
        val state = state(email)
        val previous = state.cloudConfigVersion++
        send(email, message("cloud_config.server_update", JsonObject().apply {
            addProperty("section", section)
            addProperty("prev_version", previous)
            addProperty("new_version", state.cloudConfigVersion)
        }))
    }

    /** A section's change made through the REST stand-in: its versions and the changes themselves. */
    fun sendCloudConfigChange(email: String, section: String, previous: Long, version: Long, changes: JsonArray) {
        send(email, message("cloud_config.server_update", JsonObject().apply {
            addProperty("section", section)
            addProperty("prev_version", previous)
            addProperty("new_version", version)
            add("data", changes)
        }))
    }

    fun ping(email: String) = send(email, JsonObject().apply { addProperty("type", "ping") })

    private fun connect(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val query = url.queryParameterNames.associateWith { url.queryParameter(it).orEmpty() }
        connections.add(query)
        val email = keys[query["key"]] ?: return MockResponse().setResponseCode(403)
            .setBody("""{"detail":"Unknown socket key"}""")
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                sockets.computeIfAbsent(email) { CopyOnWriteArrayList() }.add(webSocket)
                val state = state(email)
                webSocket.send(JsonObject().apply { addProperty("type", "active") }.toString())
                webSocket.send(message("alerts.preset_update", state.presets).toString())
                webSocket.send(message("teams.update", state.teams).toString())
                webSocket.send(message("cloud_config.settings", JsonObject().apply {
                    addProperty("enabled", state.cloudConfigEnabled)
                }).toString())
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val json = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
                when (json["type"]?.takeIf { it.isJsonPrimitive }?.asString) {
                    "ping" -> webSocket.send(JsonObject().apply { addProperty("type", "pong") }.toString())
                    "pong" -> pongs.incrementAndGet()
                    "cloud_config.client_update" -> {
                        val state = state(email)
                        val previous = state.cloudConfigVersion++
                        webSocket.send(message("cloud_config.client_update_ok", JsonObject().apply {
                            addProperty("prev_version", previous)
                            addProperty("new_version", state.cloudConfigVersion)
                        }).toString())
                    }
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                sockets[email]?.remove(webSocket)
                webSocket.close(code, null)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                sockets[email]?.remove(webSocket)
            }
        })
    }

    /** Passes a REST call on to BackendStandIn unchanged and its answer back. */
    private fun forward(request: RecordedRequest): MockResponse {
        val path = request.path.orEmpty().removePrefix("/")
        val headers = Headers.Builder().apply {
            request.headers.forEach { (name, value) ->
                if (name.lowercase() !in HOP_HEADERS) add(name, value)
            }
        }.build()
        val body = request.body.readByteArray()
        val method = request.method ?: "GET"
        val forwarded = Request.Builder()
            .url(restUrl + path)
            .headers(headers)
            .method(method, if (method == "GET" || method == "HEAD") null else body.toRequestBody())
            .build()
        return forwarder.newCall(forwarded).execute().use { response ->
            MockResponse().setResponseCode(response.code).apply {
                response.headers.forEach { (name, value) ->
                    if (name.lowercase() !in HOP_HEADERS) addHeader(name, value)
                }
                setBody(response.body?.string().orEmpty())
            }
        }
    }

    private fun send(email: String, json: JsonObject) {
        sockets[email.lowercase()]?.forEach { it.send(json.toString()) }
    }

    private fun message(type: String, data: JsonElement) = JsonObject().apply {
        addProperty("type", type)
        add("data", data)
    }

    private companion object {
        val HOP_HEADERS = setOf("host", "connection", "content-length", "transfer-encoding", "keep-alive")
    }
}
