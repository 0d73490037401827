package com.syvaria.trading.levels

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.fragment.app.Fragment
import app.trading.ConnectionType
import app.trading.access.AccessState
import app.ui.orderbook.TradingDashboardFragment
import backend.BackendStandIn
import com.google.gson.JsonParser
import com.syvaria.trading.ui.fragment.pricelevels.PriceLevelsDialogFragment
import exchanges.Order
import exchanges.Side
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.syvaria.trading.R
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment
import com.syvaria.trading.ui.fragment.pricelevels.PriceLevelsFragment
import exchanges.ExchangeStandIn
import host.AppDriver
import host.PhoneRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import org.junit.runner.RunWith

/**
 * The price levels and alerts, from the app's start with a Syvaria connection: the levels tab with
 * the cloud's levels, team alerts, alert bubbles, level signals and the levels dialog, against the
 * backend and exchange stand-ins.
 */
@RunWith(PhoneRunner::class)
class LevelsJobsTest : AppDriver() {
    override val exchanges = ExchangeStandIn.start()

    private val navigation get() = screen<NavigationFragment>()!!

    private fun shownTab(): Fragment? =
        navigation.childFragmentManager.fragments.singleOrNull { it.isAdded && !it.isHidden && it.view != null }

    /** Signed in with a PIN and a Syvaria connection, as the levels' access gate asks. */
    private fun signInWithSyvaria() {
        signInWithPin("135790")
        waitUntil { screen<NavigationFragment>() != null && shownTab() != null }
        addConnection(ConnectionType.SYVARIA_BINANCE, "syvaria-binance-key", "syvaria-binance-secret")
        waitUntil { screen<NavigationFragment>()?.isResumed == true }
        // Frames follow the clock: a spinner's endless frames would not let the main thread idle.
        ShadowChoreographer.setPaused(true)
    }

    /** Another member of the user's team "Desk", with its preset "Breakout". */
    private fun deskTeam() {
        backend.addUser(BackendStandIn.User("other@example.com", "other1234", "other-api-key", "other-secret", 1002, "AUID-1002", "token", "1700000000", "other-history-key", "1700000000", emptyList()))
        backend.addTeam(BackendStandIn.Team("t-desk", "Desk"))
        backend.addMember("t-desk", "demo@example.com")
        backend.addMember("t-desk", "other@example.com", "lead")
        backend.addPreset("t-desk", "p-breakout", "Breakout")
    }

    /** The notification socket of [email] on another phone: the frames it receives. */
    private fun socketOf(email: String): List<JsonObject> {
        val frames = CopyOnWriteArrayList<JsonObject>()
        val url = backend.url.replaceFirst("http", "ws") + "ws/connect/?key=" + backend.notificationSocket.issueKey(email)
        OkHttpClient().newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                frames += JsonParser.parseString(text).asJsonObject
            }
        })
        waitUntil { backend.notificationSocket.openSockets(email) == 1 }
        return frames
    }

    /** The dashboard of [pair] on Binance futures, from its quotes row. */
    private fun openDashboard(pair: String) {
        navigation.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_quotes
        waitUntil { composeNodes().any { it.texts().take(2) == listOf(pair, "Binance · Futures") } }
        tap(composeNodes().first { it.texts().take(2) == listOf(pair, "Binance · Futures") })
        waitUntil { screen<TradingDashboardFragment>()?.tradingViewModel?.route?.value?.symbol == pair.replace("/", "") }
    }

    /** The levels dialog over the dashboard, from its price-levels button. */
    private fun openLevelsDialog() {
        waitUntil { screen<TradingDashboardFragment>()!!.tradingViewModel.accessState().value == AccessState.AVAILABLE }
        tap("Levels")
        waitUntil { screen<TradingDashboardFragment>()!!.childFragmentManager.fragments.any { it is PriceLevelsDialogFragment && it.isResumed } }
    }

    /** The node described as [description] that has [key] (a click by default). */
    private fun described(description: String, key: SemanticsPropertyKey<*> = SemanticsActions.OnClick) =
        composeNodes().first { node -> description in node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() && key in node.config }

    private fun openLevelsTab() {
        navigation.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_price_levels
        waitUntil { shownTab() is PriceLevelsFragment }
    }

    /** A level of the cloud config, as another of the user's devices stores it. */
    private fun level(id: String, symbol: String, price: String, type: String = "SIMPLE", triggered: Boolean = false) =
        JsonParser.parseString(
            """{"id":"$id","timestamp":1765000000000,"symbol":"$symbol","type":"FUTURES","exchange":"syvaria",
            "level_date":"2025-12-06T05:46:40","trigger_price":[{"date":"2025-12-06T05:46:40","value":$price}],
            "color":"#FF73737C","width":1,"line_type":"SOLID","source":"DESKTOP","level_type":"$type",
            "trigger_type":${if (type == "SIMPLE") null else "\"CROSSING\""},"repeatable":false,"triggered":$triggered}""",
        ).asJsonObject

    /** Another device of the user creates [levels]: the cloud keeps them and tells the app's socket. */
    private fun createOnAnotherDevice(vararg levels: JsonObject) {
        val changes = JsonArray()
        levels.forEach { level -> changes.add(JsonObject().apply { addProperty("action", "CREATE"); add("settings_data", level) }) }
        assertEquals(null, backend.changeLevels("demo@example.com", changes))
    }

    private fun cloudLevels() = backend.levels["demo@example.com"].orEmpty()

    private fun rowTexts() = composeNodes().map { it.texts() }

    /** Frames follow the clock here: a tap, then the frames of a moment. */
    private fun press(vararg texts: String) = press(node(*texts))

    private fun press(node: SemanticsNode) {
        tap(node)
        settle(Duration.ofMillis(300))
    }

    private fun longPress(node: SemanticsNode) {
        longTap(node)
        settle(Duration.ofMillis(300))
    }

    private fun cloudLevel(id: String) = cloudLevels()[id]!!

    /** The sheet's Save once it is enabled: a server alert's save waits for the access and limits it is checked against. */
    private fun save() {
        waitUntil { node("Save").config.getOrNull(SemanticsProperties.Disabled) == null }
        press("Save")
    }

    @Test
    fun levelsTabListsEditsSelectsAndDeletesTheCloudsLevels() {
        signInWithSyvaria()
        createOnAnotherDevice(
            level("l-btc", "BTCUSDT", "65000"),
            level("l-eth", "ETHUSDT", "3300", type = "SERVER_ALERT"),
            level("l-sol", "SOLUSDT", "160"),
            level("l-xrp", "XRPUSDT", "0.6", type = "SIGNAL", triggered = true),
        )
        openLevelsTab()
        waitUntil { rowTexts().any { "BTCUSDT" in it } && rowTexts().any { "SOLUSDT" in it } }
        // A signal that fired once is history.
        assertTrue(rowTexts().none { "XRPUSDT" in it })

        // Edit: the price, a signal that pushes to the phone, a paler colour.
        press("BTCUSDT", "65000")
        waitUntil { rowTexts().any { "Edit price level" in it } }
        type("65000", "65100")
        settle(Duration.ofMillis(300))
        press("Signal")
        press(described("Push to phone", SemanticsProperties.ToggleableState))
        press("Price level color")
        composeNodes().filter { SemanticsActions.SetProgress in it.config }.last()
            .config[SemanticsActions.SetProgress].action!!.invoke(0.5f)
        settle(Duration.ofMillis(300))
        press("Apply")
        save()
        waitUntil { cloudLevel("l-btc")["level_type"].asString == "SERVER_ALERT" }
        assertEquals(0, cloudLevel("l-btc").getAsJsonArray("trigger_price")[0].asJsonObject["value"].asBigDecimal.compareTo("65100".toBigDecimal()))
        val signalColor = cloudLevel("l-btc")["color"].asString
        assertTrue(signalColor.startsWith("#80"))
        waitUntil { rowTexts().none { "Edit price level" in it } }

        // The last signal colour and push are the next signal's defaults; a plain level's line style.
        press("SOLUSDT", "160")
        waitUntil { rowTexts().any { "Edit price level" in it } }
        press("Signal")
        assertTrue(composeNodes().any { node -> node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it == "Price level color $signalColor" } })
        assertEquals(ToggleableState.On, described("Push to phone", SemanticsProperties.ToggleableState).config[SemanticsProperties.ToggleableState])
        press("Level")
        press("Solid")
        settle(Duration.ofMillis(500))
        press("Dashed")
        settle(Duration.ofMillis(500))
        save()
        waitUntil { cloudLevel("l-sol")["line_type"].asString == "DASHED" }
        assertEquals("SIMPLE", cloudLevel("l-sol")["level_type"].asString)
        waitUntil { rowTexts().none { "Edit price level" in it } }

        // Delete one from its menu.
        longPress(node("ETHUSDT", "3300"))
        press("Delete")
        waitUntil { "l-eth" !in cloudLevels() }
        waitUntil { rowTexts().none { "ETHUSDT" in it } }

        // Select one, then all, and delete the selection.
        longPress(node("BTCUSDT", "65100"))
        press("Select")
        waitUntil { rowTexts().any { "Selected: 1" in it } }
        press("Select All")
        waitUntil { rowTexts().any { "Selected: 2" in it } }
        press("Delete")
        waitUntil { cloudLevels().keys == setOf("l-xrp") }
        waitUntil { rowTexts().any { "No price levels" in it } }

        // History: the fired signal, then cleared.
        press("History")
        waitUntil { rowTexts().any { "XRPUSDT" in it } }
        longPress(node("XRPUSDT", "0.6"))
        press("Remove History")
        waitUntil { cloudLevels().isEmpty() }
        waitUntil { rowTexts().any { "No triggered levels yet" in it } }
    }

    @Test
    fun aTeamAlertSentFromTheSheetReachesTheOtherMember() {
        deskTeam()
        val other = socketOf("other@example.com")
        signInWithSyvaria()
        openDashboard("BTC/USDT")
        openLevelsDialog()
        waitUntil { rowTexts().any { "Team alerts" in it } }
        press("Team alerts")
        waitUntil { rowTexts().any { "No alerts yet" in it } }
        // Team, then preset: with one team the team is taken, the team's preset and the two built in.
        press(described("Team alerts"))
        waitUntil { rowTexts().any { "Breakout" in it } }
        assertTrue(rowTexts().any { "Breaking" in it } && rowTexts().any { "Ticker" in it })
        press("Breakout")
        waitUntil { other.any { it["type"].asString == "alert.get" } }
        val alert = other.single { it["type"].asString == "alert.get" }["data"].asJsonObject
        assertEquals("BTCUSDT", alert["symbol"].asString)
        assertEquals("Breakout", alert["content"].asString)
        assertEquals("t-desk", alert["team_uuid"].asString)
        assertEquals(alert["uuid"].asString, backend.teams.getValue("t-desk").alerts.single()["uuid"].asString)
        // Back on the history, which now holds it (the sender is a member too).
        waitUntil { rowTexts().any { "BTCUSDT" in it && "Breakout" in it } }

        // The levels tab's team alerts read the teams' history.
        press("Close")
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { screen<TradingDashboardFragment>() == null }
        openLevelsTab()
        waitUntil { rowTexts().any { "Team alerts" in it } }
        press("Team alerts")
        waitUntil { rowTexts().any { "BTCUSDT" in it && "Breakout" in it } }
    }

    @Test
    fun anAlertOfTheTeamShowsAsABubbleThatGoesAndOpensItsTarget() {
        deskTeam()
        signInWithSyvaria()
        waitUntil { backend.notificationSocket.openSockets("demo@example.com") > 0 }
        val bubble = { composeNodes().firstOrNull { "ETHUSDT" in it.texts() && SemanticsActions.OnClick in it.config } }

        // A bubble goes by itself after its time.
        backend.sendAlert("other@example.com", "a-1", "REGULAR", listOf("t-desk"), "p-breakout",
            mapOf("symbol" to "ETHUSDT", "exchange" to "binance", "section" to "FUTURES"))
        waitUntil { bubble() != null }
        assertTrue(bubble()!!.texts().contains("Breakout"))
        val shown = System.nanoTime()
        waitUntil { bubble() == null }
        assertTrue(System.nanoTime() - shown > 3_000_000_000L)

        // A tap opens its trade.
        backend.sendAlert("other@example.com", "a-2", "REGULAR", listOf("t-desk"), "p-breakout",
            mapOf("symbol" to "ETHUSDT", "exchange" to "binance", "section" to "FUTURES"))
        waitUntil { bubble() != null }
        tap(bubble()!!)
        waitUntil { screen<TradingDashboardFragment>()?.tradingViewModel?.route?.value?.symbol == "ETHUSDT" }

        // One without an instrument opens the alert history (the levels tab).
        backend.sendAlert("other@example.com", "a-3", "BREAKING", listOf("t-desk"))
        waitUntil { composeNodes().any { "Breaking" in it.texts() && SemanticsActions.OnClick in it.config } }
        tap(composeNodes().first { "Breaking" in it.texts() && SemanticsActions.OnClick in it.config })
        waitUntil { screen<TradingDashboardFragment>() == null && shownTab() is PriceLevelsFragment }
    }

    @Test
    fun aSignalLevelCrossedByTheMarketsTradesFires() {
        signInWithSyvaria()
        val futures = exchanges.binanceMarket.futures
        futures.stop()
        val book = futures.book("BTCUSDT")!!
        val bid = book.depth(Side.BUY, 1).single().first
        val ask = book.depth(Side.SELL, 1).single().first
        val price = book.instrument.price((bid + ask) / 2)
        createOnAnotherDevice(level("l-signal", "BTCUSDT", price, type = "SIGNAL"))
        // Trades on either side of the level, until the app's stream has seen one cross it.
        val signal = { composeNodes().firstOrNull { "Price signal" in it.texts() && "BTCUSDT" in it.texts() } }
        var side = Side.BUY
        waitUntil {
            book.submit(Order(futures.nextOrderId(), null, "BTCUSDT", side, null, book.instrument.minQty.toDouble()), rest = false)
            side = if (side == Side.BUY) Side.SELL else Side.BUY
            Thread.sleep(200)
            signal() != null
        }
        assertTrue(signal()!!.texts().any { it.contains(price.toBigDecimal().stripTrailingZeros().toPlainString()) })
    }

    @Test
    fun theLevelsDialogOverTheDashboardListsTheLevelsAndOpensOnesChart() {
        signInWithSyvaria()
        createOnAnotherDevice(level("l-eth", "ETHUSDT", "3300"), level("l-sol", "SOLUSDT", "160"))
        openDashboard("BTC/USDT")
        openLevelsDialog()
        waitUntil { rowTexts().any { "ETHUSDT" in it } && rowTexts().any { "SOLUSDT" in it } }
        // A level opens its own chart; the dialog goes.
        press("ETHUSDT", "3300")
        waitUntil { activity.supportFragmentManager.fragments.filterIsInstance<TradingDashboardFragment>().lastOrNull()?.tradingViewModel?.route?.value?.symbol == "ETHUSDT" }
        waitUntil { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.none { it is PriceLevelsDialogFragment } }
    }
}
