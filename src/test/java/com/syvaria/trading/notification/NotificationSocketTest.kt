package com.syvaria.trading.notification

import app.api.NotificationApi
import app.host.HostSelector
import app.stream.AuthResult
import app.trading.UserData2
import backend.BackendStandIn
import com.google.gson.JsonParser
import com.syvaria.repository.SubscriptionEventParser
import host.PhoneRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import notification.Acknowledgement
import notification.NotificationParserKt
import notification.SocketSubscriptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import session.SessionManager
import trading.api.OrderPairClient

/** The app's notification socket (SocketSubscriptions) against the backend stand-in's websocket. */
@RunWith(PhoneRunner::class)
class NotificationSocketTest {
    private val backend = BackendStandIn.start()
    /**
     * SupervisorJob keeps one failing collector from cancelling the other, and Dispatchers.IO runs
     * the collectors off the runBlocking thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Before
    fun pointAtBackend() {
        System.setProperty(HostSelector.BACKEND_URL_PROPERTY, backend.url)
    }

    @After
    fun stopBackend() {
        // The scope is cancelled first, so both collectors stop before the backend they read from
        // shuts down.
        scope.cancel()
        backend.stop()
        System.clearProperty(HostSelector.BACKEND_URL_PROPERTY)
    }

    @Test
    fun signedInAppReceivesAnAlertAndASubscriptionChange() = runBlocking {
        val koin = GlobalContext.get()
        koin.get<SessionManager>().signIn(
            UserData2("1001", "demo-api-key", "demo-secret", null, null, null, emptyList<String>(), "demo@example.com", "history-token", "1700000000", null)
        )
        // requireNotNull fails the test if nobody is signed in; the returned user supplies the key
        // pair for the socket key request.
        val user = requireNotNull(koin.get<OrderPairClient>().getOpenOrders())
        val key = koin.get<NotificationApi>().getSocketKey(user.apiKey to user.secretKey).key
        // The backend records which email each issued key belongs to.
        assertEquals("demo@example.com", backend.notificationSocket.keys[key])

        val subscriptions = koin.get<SocketSubscriptions>()
        val alerts = collect(subscriptions.alertSubscription(key))
        val changes = collect(subscriptions.subscriptionChangedSubscription(key))
        // Every receive loop and polling loop below would otherwise wait forever, so the 15-second
        // timeout bounds them all.
        withTimeout(15_000) {
            // Connected passes the subscriptions' filters; after it, pushes reach both collectors.
            while (alerts.receive() != AuthResult.Connected) Unit
            while (changes.receive() != AuthResult.Connected) Unit
            // The client is connected once its handshake is answered; the server opens its side just after.
            while (backend.notificationSocket.openSockets("demo@example.com") == 0) delay(20)
            // Two subscriptions but exactly one server-side socket for the user, so both flows
            // share one connection.
            assertEquals(1, backend.notificationSocket.openSockets("demo@example.com"))

            backend.notificationSocket.pushAlert("demo@example.com", JsonParser.parseString(
                """{"uuid":"a-1","date":"2026-12-14T22:00:00Z","team_uuid":"t-1","user_id":"u-7","type":"level","content":"BTCUSDT crossed 100000","symbol":"BTCUSDT","exchange":"BINANCE","price":100000.0}"""
            ).asJsonObject)
            backend.notificationSocket.changeSubscription("demo@example.com", JsonParser.parseString(
                """{"title":"Pro","team_view_stats":true,"team_limit":5,"alert_limit":50,"level_signal_limit":100,"level_signal_created":3,"level_server_crossed_limit":20,"level_server_crossed_created":1}"""
            ).asJsonObject)

            // The alert's frame type is "alert.get".
            val alert = nextMessage(alerts)
            assertEquals("alert.get", alert.json["type"].asString)
            // The parser takes the id from the pushed "uuid" and keeps "content" as it stands.
            val item = requireNotNull(NotificationParserKt.parseNotification(alert.json))
            assertEquals("a-1", item.id)
            assertEquals("BTCUSDT crossed 100000", item.content)

            val change = nextMessage(changes)
            assertEquals("subscription.changed", change.json["type"].asString)
            val limits = requireNotNull(SubscriptionEventParser.parseSubscriptionEvent(change.json))
            // The pushed "level_signal_limit" of 100 comes back as levelSignalLimit 100L.
            assertEquals(100L, limits.levelSignalLimit)

            // The client's cloud-config update is acknowledged; a ping from the server gets a pong.
            val ack = subscriptions.request(key, """{"type":"cloud_config.client_update","data":{"version":1}}""")
            // request sends the raw frame on the key's socket and returns the server's
            // Acknowledgement.
            assertEquals(Acknowledgement.Acknowledged(1L, 2L), ack)
            backend.notificationSocket.ping("demo@example.com")
            // Polls every 20 ms until the server has counted at least one pong.
            while (backend.notificationSocket.pongs.get() == 0) delay(20)
        }
    }

    /**
     * An unlimited channel never suspends send, so no event is lost while the test is waiting on
     * the other channel.
     */
    private fun collect(flow: Flow<AuthResult>): Channel<AuthResult> {
        val channel = Channel<AuthResult>(Channel.UNLIMITED)
        // The collector runs in the test's scope until @After cancels it.
        scope.launch { flow.collect { channel.send(it) } }
        return channel
    }

    private suspend fun nextMessage(channel: Channel<AuthResult>): AuthResult.Message {
        // Connection-state events are dropped; if no Message ever arrives, only the caller's
        // timeout ends the loop.
        while (true) {
            val event = channel.receive()
            if (event is AuthResult.Message) return event
        }
    }
}
