package com.syvaria.trading.background

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.exchange.accounts.ErrorHistoryFragment
import app.push.PushMessagingService
import app.trading.ConnectionType
import app.trading.Exchange
import app.ui.orderbook.OrderBookUiData
import app.ui.orderbook.TradingDashboardFragment
import com.google.firebase.messaging.RemoteMessage
import com.syvaria.trading.App
import com.syvaria.trading.R
import com.syvaria.trading.ui.fragment.connection.create.ConnectionFragment
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment
import com.syvaria.trading.ui.fragment.pricelevels.PriceLevelsFragment
import com.syvaria.trading.ui.fragment.settings.SettingsFragment
import exchanges.ExchangeStandIn
import host.AppDriver
import host.PhoneRunner
import java.io.File
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The background jobs from the app's start against the backend and exchange stand-ins: push
 * messages through the app's Firebase service (token refresh, a notification on its channel whose
 * tap opens the trade), the error history of a refused order, the log archive shared from settings.
 */
@RunWith(PhoneRunner::class)
@Config(qualifiers = "w411dp-h1800dp")
class BackgroundJobsTest : AppDriver() {
    override val exchanges = ExchangeStandIn.start()

    private val app get() = ApplicationProvider.getApplicationContext<App>()
    private val navigation get() = screen<NavigationFragment>()!!

    private fun shownTab(): Fragment? =
        navigation.childFragmentManager.fragments.singleOrNull { it.isAdded && !it.isHidden && it.view != null }

    private fun signInToTheTabs() {
        signInWithPin("135790")
        waitUntil { screen<NavigationFragment>() != null && shownTab() != null }
    }

    /** Taps the settings tab's support row that reads [title]. */
    private fun tapSettingsRow(title: String) {
        navigation.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_settings
        settle()
        val rows = (shownTab() as SettingsFragment).binding.generalSection.root
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { (it as TextView).text == title }
        row.performClick()
        settle()
    }

    @Test
    fun aPushPostsOnItsChannelAndItsTapOpensTheTrade() {
        signInToTheTabs()
        val service = Robolectric.buildService(PushMessagingService::class.java).create().get()

        // A new token reaches the backend.
        service.onNewToken("fcm-refreshed-token")
        waitUntil { backend.pushTokens["demo@example.com"]?.containsKey("fcm-refreshed-token") == true }

        // A team alert as FCM hands it over: its notification part on the legacy team channel, the target in its data.
        service.onMessageReceived(message("0:1", "team_alert", "symbol" to "BTCUSDT", "exchange" to "bybit", "section" to "F"))
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals("team_alert_v2", posted.channelId)
        assertEquals("BTCUSDT", shadowOf(posted).contentTitle)
        assertEquals("android.resource://com.syvaria.trading/raw/team_alert_sound", notifications.getNotificationChannel(posted.channelId).sound.toString())

        // The tap: the notification's intent reaches the running MainActivity, which opens the trade.
        controller.newIntent(shadowOf(posted.contentIntent).savedIntent)
        waitUntil { screen<TradingDashboardFragment>()?.tradingViewModel?.route?.value != null }
        val route = screen<TradingDashboardFragment>()!!.tradingViewModel.route.value!!
        assertEquals("BTCUSDT", route.symbol)
        assertEquals(Exchange.ByBit, route.exchange)

        // A level alert that names no exchange: its tap opens the alert history (the price levels).
        service.onMessageReceived(message("0:2", "level_alert", "symbol" to "BTCUSDT"))
        val level = shadowOf(notifications).allNotifications.single { it.channelId == "level_alert" }
        assertEquals("android.resource://com.syvaria.trading/raw/level_alert_sound", notifications.getNotificationChannel("level_alert").sound.toString())
        controller.newIntent(shadowOf(level.contentIntent).savedIntent)
        waitUntil { screen<TradingDashboardFragment>() == null && shownTab() is PriceLevelsFragment }
    }

    /** A message with a notification part on [channel] and [data], as FCM builds it from what it received. */
    private fun message(id: String, channel: String, vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply {
        putString("google.message_id", id)
        putString("from", "1234567890")
        putString("gcm.n.e", "1")
        putString("gcm.n.title", data.firstOrNull()?.second)
        putString("gcm.n.body", "Alert")
        putString("gcm.n.android_channel_id", channel)
        data.forEach { (key, value) -> putString(key, value) }
    })

    @Test
    fun theErrorHistoryListsARefusedOrder() {
        signInToTheTabs()
        addConnection(ConnectionType.BYBIT, "bybit-key", "bybit-secret")
        waitUntil { screen<ConnectionFragment>() == null }
        // The account's futures wallet is empty: the exchange refuses its orders for margin.
        exchanges.bybitAccounts.accounts.of("bybit-key").wallet.getValue("USDT").free = 0.0
        exchanges.bybitMarket.linear.stop()

        // A buy swiped across a ladder row of BTCUSDT futures, the dashboard opened from its quotes row.
        navigation.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_quotes
        settle()
        tapQuoteRow("BTC/USDT", "Bybit · Futures")
        waitUntil { screen<TradingDashboardFragment>()?.tradingViewModel?.uiState?.value?.orderBookData?.items?.any { it.itemType == OrderBookUiData.ItemType.BID } == true }
        val ladder = screen<TradingDashboardFragment>()!!.tradingViewModel.uiState.value.orderBookData.items
        val price = ladder[ladder.indexOfFirst { it.itemType == OrderBookUiData.ItemType.BID } + 5].priceText
        waitUntil { composeNodes(screen<TradingDashboardFragment>()).any { price in it.texts() } }
        // The account the dashboard trades with is chosen, then the row is swiped: the refusal shows.
        waitUntil { screen<TradingDashboardFragment>()!!.tradingViewModel.uiState.value.route?.connectionId != null }
        swipeAcross(screen<TradingDashboardFragment>()!!, price)
        waitUntil { composeNodes(screen<TradingDashboardFragment>()).any { "The balance is not sufficient." in it.texts() } }

        // The refusal is listed in the settings tab's error history.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { screen<TradingDashboardFragment>() == null }
        tapSettingsRow("Error history")
        waitUntil { screen<ErrorHistoryFragment>() != null }
        val history = screen<ErrorHistoryFragment>()!!
        // The exchange's refusal (110007) as the app words it, under the account's name and the code.
        waitUntil { composeNodes(history).any { "The balance is not sufficient." in it.texts() } }
        assertTrue(composeNodes(history).any { "Bybit · 110007" in it.texts() })
    }

    @Test
    fun theLoggerRowSharesTheLogArchive() {
        signInToTheTabs()
        // The CLEF log is written where RollingClefLogger.open put it: the app's external files.
        val log = File(app.getExternalFilesDir(null), "syvaria_log.1.clef")
        waitUntil { log.readText().contains("push_token_registration_succeeded") }

        tapSettingsRow("Logger")
        var chooser: Intent? = null
        waitUntil { chooser = shadowOf(activity).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        val entries = ZipInputStream(app.contentResolver.openInputStream(uri)).use { zip ->
            generateSequence { zip.nextEntry }.associate { it.name to zip.readBytes().decodeToString() }
        }
        assertTrue(entries.getValue("syvaria_log.1.clef").contains("push_token_registration_succeeded"))
    }
}
