package com.syvaria.trading.dashboard

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.trading.ConnectionType
import app.trading.Exchange
import app.ui.orderbook.OrderBookUiData
import app.ui.orderbook.TradingDashboardFragment
import com.syvaria.trading.R
import com.syvaria.trading.ui.fragment.connection.create.ConnectionFragment
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment
import com.syvaria.trading.ui.fragment.quotes.QuotesFragment
import exchanges.ExchangeStandIn
import exchanges.Side
import host.AppDriver
import host.PhoneRunner
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToLong
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The trading dashboard from the app's start (sign-in, PIN, a Bybit connection added on the
 * screens, the dashboard opened from a quotes row) against the backend and exchange stand-ins:
 * the live order-book ladder, an order placed and cancelled on it, its price step, and the
 * instrument and account changes.
 */
@RunWith(PhoneRunner::class)
@Config(qualifiers = "w411dp-h1800dp")
class DashboardJobsTest : AppDriver() {
    private val exchanges = ExchangeStandIn.start()
    private val linear get() = exchanges.bybitMarket.linear

    @Before
    fun pointAtExchanges() {
        exchanges.bybitKeys["bybit-key-2"] = "bybit-secret-2"
        exchanges.pointAppHere()
    }

    @After
    fun stopExchanges() {
        exchanges.stop()
    }

    private val dashboard get() = screen<TradingDashboardFragment>()!!
    private val ladder get() = dashboard.tradingViewModel.uiState.value.orderBookData.items

    /** Signs in, adds a Bybit connection for each key, and opens the quotes tab. */
    private fun signInWithBybit(vararg keys: String) {
        signInWithPin("135790")
        waitUntil { screen<NavigationFragment>()?.childFragmentManager?.fragments?.isNotEmpty() == true }
        keys.forEachIndexed { i, key ->
            addConnection(ConnectionType.BYBIT, key, exchanges.bybitKeys.getValue(key))
            waitUntil { screen<ConnectionFragment>() == null }
        }
        screen<NavigationFragment>()!!.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_quotes
        settle()
        val quotes = screen<NavigationFragment>()!!.childFragmentManager.fragments.filterIsInstance<QuotesFragment>().single()
        waitUntil { quotes.viewModel.screenState.value.rows.any { it.exchange == Exchange.ByBit } }
    }

    /** The quotes row of [pair] on Bybit futures. */
    private fun bybitRow(pair: String) = composeNodes().first { it.texts().take(2) == listOf(pair, "Bybit · Futures") }

    /** The ladder's price step: the distance between two neighbouring rows. */
    private fun step() = ladder.zipWithNext { a, b -> a.priceValue - b.priceValue }.first()

    private fun amount(text: String) = text.replace(",", "").toDouble()

    /** The book's levels on the ladder's rows: bids down, asks up to the step, quantities summed. */
    private fun expectedRows(symbol: String, step: Double): Map<Long, Double> {
        val book = linear.book(symbol)!!
        fun row(price: Double, up: Boolean): Long {
            val ratio = price / step
            val nearest = ratio.roundToLong()
            return if (Math.abs(ratio - nearest) < 1e-9) nearest else if (up) ceil(ratio).toLong() else floor(ratio).toLong()
        }
        val rows = HashMap<Long, Double>()
        book.depth(Side.BUY, 1000).forEach { (price, qty) -> rows.merge(row(price, false), qty, Double::plus) }
        book.depth(Side.SELL, 1000).forEach { (price, qty) -> rows.merge(row(price, true), qty, Double::plus) }
        return rows
    }

    /** The ladder's rows that hold a quantity, by row (price over step). */
    private fun shownRows(step: Double): Map<Long, Double> = ladder
        .filter { it.itemType != OrderBookUiData.ItemType.EMPTY }
        .associate { (it.priceValue / step).roundToLong() to amount(it.quantity) }

    private fun sameRows(expected: Map<Long, Double>, shown: Map<Long, Double>) =
        expected.keys == shown.keys && expected.all { (row, qty) -> Math.abs(qty - shown.getValue(row)) < 1e-6 }

    @Test
    fun theLadderShowsTheStandInsLiveBook() {
        signInWithBybit("bybit-key")
        linear.stop()
        bybitRow("BTC/USDT").let { tap(it) }
        waitUntil { screen<TradingDashboardFragment>()?.tradingViewModel?.route?.value != null }
        assertEquals("BTCUSDT", dashboard.tradingViewModel.route.value?.symbol)
        waitUntil { ladder.any { it.itemType == OrderBookUiData.ItemType.BID } }
        // The instrument's tick (0.1) times the default compression (100).
        assertEquals(10.0, step(), 1e-9)
        waitUntil { sameRows(expectedRows("BTCUSDT", 10.0), shownRows(10.0)) }
        // The rows around the spread are on screen.
        val bestBid = ladder.first { it.itemType == OrderBookUiData.ItemType.BID }
        waitUntil { composeNodes(dashboard).any { bestBid.priceText in it.texts() } }

        // Another trader's bid rests on the stand-in's book: the depth stream brings it to the ladder.
        val trader = exchanges.bybitAccounts.accounts.of("another-trader")
        val price = bestBid.priceValue - 50.0
        val row = (price / 10.0).roundToLong()
        val before = shownRows(10.0)[row] ?: 0.0
        trader.place(linear, "BTCUSDT", Side.BUY, "LIMIT", price, 0.5)
        waitUntil { (shownRows(10.0)[row] ?: 0.0) > before }
        assertEquals(before + 0.5, shownRows(10.0).getValue(row), 1e-9)
        assertTrue(sameRows(expectedRows("BTCUSDT", 10.0), shownRows(10.0)))
    }
}
