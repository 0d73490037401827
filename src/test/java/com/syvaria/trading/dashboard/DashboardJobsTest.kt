package com.syvaria.trading.dashboard

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.geometry.Offset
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
import com.syvaria.trading.ui.fragment.order.OrdersFragment
import com.syvaria.trading.ui.fragment.order.OrdersPagerFragment
import com.syvaria.trading.ui.fragment.quotes.QuotesFragment
import com.syvaria.trading.ui.fragment.quotes.SelectQuotesFragment
import picker.AccountPickerBottomSheet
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
    override val exchanges = ExchangeStandIn.start()
    private val linear get() = exchanges.bybitMarket.linear

    @Before
    fun secondKey() {
        // A second Bybit account, for the account chips.
        exchanges.bybitKeys["bybit-key-2"] = "bybit-secret-2"
    }

    @After
    fun drawPendingFrames() {
        // The frames the screen still asked for are drawn, as the phone would before the app goes.
        settle(java.time.Duration.ofMillis(500))
    }

    private val dashboard get() = screen<TradingDashboardFragment>()!!
    private val ladder get() = dashboard.tradingViewModel.uiState.value.orderBookData.items

    /** Signs in, adds a Bybit connection for each key, and opens the quotes tab. */
    private fun signInWithBybit(vararg keys: String) {
        signInWithPin("135790")
        waitUntil { screen<NavigationFragment>()?.childFragmentManager?.fragments?.isNotEmpty() == true }
        keys.forEach { key ->
            addConnection(ConnectionType.BYBIT, key, exchanges.bybitKeys.getValue(key))
            waitUntil { screen<ConnectionFragment>() == null }
        }
        screen<NavigationFragment>()!!.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_quotes
        settle()
        val quotes = screen<NavigationFragment>()!!.childFragmentManager.fragments.filterIsInstance<QuotesFragment>().single()
        waitUntil { quotes.viewModel.screenState.value.rows.any { it.exchange == Exchange.ByBit } }
    }

    /** The quotes row of [pair] on Bybit futures. */
    private fun bybitRow(pair: String): SemanticsNode {
        val row = { composeNodes().firstOrNull { it.texts().take(2) == listOf(pair, "Bybit · Futures") } }
        waitUntil { row() != null }
        return row()!!
    }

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

    /** Two fingers on the ladder move from [from] px apart to [to] px apart (a pinch). */
    private fun pinch(from: Float, to: Float) {
        val prices = ladder.map { it.priceText }.toSet()
        val rows = composeNodes(dashboard).filter { node -> node.texts().any { it in prices } }
        val centre = rows[rows.size / 2].boundsInRoot.center
        val start = SystemClock.uptimeMillis()
        var time = start
        fun fingers(apart: Float) = listOf(Offset(centre.x, centre.y - apart / 2), Offset(centre.x, centre.y + apart / 2))
        touch(dashboard, start, time, MotionEvent.ACTION_DOWN, fingers(from).take(1))
        time += 16
        touch(dashboard, start, time, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers(from))
        for (step in 1..10) {
            time += 16
            touch(dashboard, start, time, MotionEvent.ACTION_MOVE, fingers(from + (to - from) * step / 10))
        }
        time += 16
        touch(dashboard, start, time, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers(to))
        touch(dashboard, start, time + 16, MotionEvent.ACTION_UP, fingers(to).take(1))
    }

    /** Opens [pair]'s Bybit futures dashboard from the quotes row; the market's own trading is held so its book stays put. */
    private fun openDashboard(pair: String) {
        linear.stop()
        tap(bybitRow(pair))
        waitUntil { screen<TradingDashboardFragment>()?.tradingViewModel?.route?.value != null }
        waitUntil { ladder.any { it.itemType == OrderBookUiData.ItemType.BID } }
        val bestBid = ladder.first { it.itemType == OrderBookUiData.ItemType.BID }
        waitUntil { composeNodes(dashboard).any { bestBid.priceText in it.texts() } }
    }

    @Test
    fun theLadderShowsTheStandInsLiveBook() {
        signInWithBybit("bybit-key")
        openDashboard("BTC/USDT")
        assertEquals("BTCUSDT", dashboard.tradingViewModel.route.value?.symbol)
        // The instrument's tick (0.1) times the default compression (100).
        assertEquals(10.0, step(), 1e-9)
        waitUntil { sameRows(expectedRows("BTCUSDT", 10.0), shownRows(10.0)) }
        // The rows around the spread are on screen.
        val bestBid = ladder.first { it.itemType == OrderBookUiData.ItemType.BID }
        assertTrue(composeNodes(dashboard).any { bestBid.priceText in it.texts() })

        // Another trader's bid rests on the stand-in's book: the depth stream brings it to the ladder.
        val trader = exchanges.bybitAccounts.accounts.of("another-trader")
        val price = bestBid.priceValue - 50.0
        val row = (price / 10.0).roundToLong()
        val before = shownRows(10.0)[row] ?: 0.0
        trader.place(linear, "BTCUSDT", Side.BUY, "LIMIT", price, 0.5)
        waitUntil { (shownRows(10.0)[row] ?: 0.0) > before }
        assertEquals(before + 0.5, shownRows(10.0).getValue(row), 1e-9)
        assertTrue(sameRows(expectedRows("BTCUSDT", 10.0), shownRows(10.0)))

        // The account's own buy far under the rows on screen is summed below them.
        exchanges.bybitAccounts.accounts.of("bybit-key").place(linear, "BTCUSDT", Side.BUY, "LIMIT", bestBid.priceValue - 2000.0, 0.001)
        waitUntil { dashboard.tradingViewModel.uiState.value.orderBookData.outsideOrders?.bottom?.singleOrNull()?.count == 1 }
    }

    @Test
    fun aSwipeAcrossARowPlacesALimitOrderThereAndItsCancelTakesItOff() {
        signInWithBybit("bybit-key")
        val account = exchanges.bybitAccounts.accounts.of("bybit-key")
        openDashboard("BTC/USDT")
        // Five rows under the best bid: a buy there rests on the book.
        val bestBid = ladder.indexOfFirst { it.itemType == OrderBookUiData.ItemType.BID }
        val row = ladder[bestBid + 5]
        swipeAcross(dashboard, row.priceText)
        // The chosen amount (100 $) at the row's price, in the instrument's lot step (0.001).
        waitUntil { account.openOrders(linear, "BTCUSDT").any { it.price == row.priceValue } }
        val order = account.openOrders(linear, "BTCUSDT").single()
        assertEquals(Side.BUY, order.side)
        assertEquals(0.001, order.qty, 1e-12)
        // The ladder shows it at its price.
        waitUntil { ladder.single { it.priceValue == row.priceValue }.tradeInfo.tradeLimitOrder != null }
        val cancel = { composeNodes(dashboard).filter { "cancel order" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }
        waitUntil { cancel().size == 1 }

        // The orders tab lists it.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { screen<TradingDashboardFragment>() == null }
        screen<NavigationFragment>()!!.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_orders
        settle()
        val pager = screen<NavigationFragment>()!!.childFragmentManager.fragments.filterIsInstance<OrdersPagerFragment>().single()
        pager.binding.pendingTab.performClick()
        waitUntil { pager.binding.pendingHint.text == "1" }
        waitUntil { orderRows(pager).any { it.text(R.id.idText) == "BTCUSDT" } }
        val listed = orderRows(pager).single()
        assertEquals(0.001, listed.text(R.id.quantityText).toDouble(), 1e-12)
        assertEquals(row.priceValue, listed.text(R.id.priceText).replace(",", "").toDouble(), 1e-9)

        // Back on the dashboard, the cancel on its row takes it off the stand-in's book and the ladder.
        screen<NavigationFragment>()!!.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_quotes
        settle()
        openDashboard("BTC/USDT")
        waitUntil { cancel().size == 1 }
        tap(cancel().single())
        waitUntil { order.bookOrder?.status == "CANCELED" && account.openOrders(linear, "BTCUSDT").isEmpty() }
        waitUntil { ladder.none { it.tradeInfo.tradeLimitOrder != null } && cancel().isEmpty() }
    }

    @Test
    fun aPinchChangesTheLaddersPriceStep() {
        signInWithBybit("bybit-key")
        openDashboard("BTC/USDT")
        assertEquals(10.0, step(), 1e-9)
        // Fingers apart: one step finer for each 10 % (100x, 95x, 90x), the badge naming the step.
        pinch(300f, 370f)
        waitUntil { dashboard.tradingViewModel.uiState.value.tradingControlData.selectedCompressionText != "100x" }
        val finer = dashboard.tradingViewModel.uiState.value.tradingControlData.selectedCompressionText.removeSuffix("x").toInt()
        assertTrue(finer < 100)
        waitUntil { Math.abs(step() - finer * 0.1) < 1e-9 }
        waitUntil { sameRows(expectedRows("BTCUSDT", step()), shownRows(step())) }
        assertTrue(composeNodes(dashboard).any { "${finer}x" in it.texts() })
        // Fingers together: coarser again.
        pinch(370f, 300f)
        waitUntil { step() > finer * 0.1 + 1e-9 }
    }

    @Test
    fun theInstrumentAndTheAccountChangeOnAnOpenDashboard() {
        signInWithBybit("bybit-key", "bybit-key-2")
        linear.stop()
        // Two Bybit connections: the row asks which account trades; the first is taken.
        tap(bybitRow("BTC/USDT"))
        waitUntil { childSheet() != null }
        val accounts = childSheet()!!.binding.accountList
        accounts.measure(1080, 1920)
        accounts.layout(0, 0, 1080, 1920)
        Thread.sleep(1100)
        accounts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { screen<TradingDashboardFragment>()?.tradingViewModel?.route?.value != null }
        val route = dashboard.tradingViewModel.route
        val first = route.value!!.connectionId!!
        // The account chips: the other connection trades the same instrument.
        waitUntil { dashboard.tradingViewModel.uiState.value.topBar.accounts.size == 2 }
        val other = dashboard.tradingViewModel.uiState.value.topBar.accounts.single { !it.isSelected }
        tap(composeNodes(dashboard).single { other.displayName in it.texts() && it.config.getOrNull(SemanticsProperties.Selected) == false })
        waitUntil { route.value?.connectionId == other.id && dashboard.tradingViewModel.uiState.value.route?.connectionId == other.id }
        assertTrue(other.id != first)
        assertEquals("BTCUSDT", route.value?.symbol)

        // The instrument: a tap on it opens the picker; ETH/USDT on Bybit takes its place with its own book.
        tap("BTCUSDT")
        waitUntil { screen<SelectQuotesFragment>()?.view != null }
        val picker = screen<SelectQuotesFragment>()!!
        waitUntil { composeNodes(picker).count { it.texts().size == 4 } == 25 }
        tap("ETH/USDT", "Bybit · Futures", within = picker)
        waitUntil { screen<SelectQuotesFragment>() == null }
        waitUntil { route.value?.symbol == "ETHUSDT" }
        // Tick 0.01, compression 100: the ETH book on rows of 1 USDT.
        waitUntil { ladder.isNotEmpty() && Math.abs(step() - 1.0) < 1e-9 && sameRows(expectedRows("ETHUSDT", 1.0), shownRows(1.0)) }

        // The exchange chips: Binance has no connection here, so its dashboard shows market data only.
        tap("Binance")
        waitUntil { route.value?.exchange == Exchange.Binance }
        assertEquals(null, route.value?.connectionId)
        waitUntil { ladder.any { it.itemType == OrderBookUiData.ItemType.BID } }
    }

    /** Lays a list out on a phone-sized screen, so that its rows are bound, and gives them. */
    private fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3600, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return (0 until childCount).map { getChildAt(it) }
    }

    /** The open orders' rows of the orders page. */
    private fun orderRows(pager: OrdersPagerFragment): List<View> {
        val orders = pager.childFragmentManager.fragments.filterIsInstance<OrdersFragment>().singleOrNull() ?: return emptyList()
        return orders.binding.recyclerView.rows().flatMap { it.requireViewById<RecyclerView>(R.id.item_list).rows() }
            .filter { it.findViewById<View>(R.id.cancelButton) != null }
    }

    private fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()

    private fun childSheet() = screen<NavigationFragment>()!!.childFragmentManager.fragments
        .filterIsInstance<QuotesFragment>().single().childFragmentManager.fragments
        .filterIsInstance<AccountPickerBottomSheet>().firstOrNull { it.view != null }
}
