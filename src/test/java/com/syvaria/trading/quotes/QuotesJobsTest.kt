package com.syvaria.trading.quotes

import alerts.presentation.Timeframe
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.trading.ConnectionType
import app.trading.Kline
import chart.renderer.CandleChartView
import app.trading.Exchange
import app.trading.MarketCategory
import app.trading.MarketType
import app.ui.orderbook.TradingDashboardFragment
import com.syvaria.trading.R
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment
import com.syvaria.trading.ui.fragment.connection.create.ConnectionFragment
import picker.AccountPickerBottomSheet
import com.syvaria.trading.ui.fragment.quotes.QuotesFragment
import com.syvaria.trading.ui.fragment.quotes.SelectQuotesFragment
import com.syvaria.trading.ui.fragment.quotes.watchlist.CreateWatchlistFragment
import exchanges.ExchangeStandIn
import host.AppDriver
import host.PhoneRunner
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import trading.api.AccountDataClient
import androidx.compose.ui.semantics.SemanticsNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The quotes tab from the app's start (sign-in, PIN) against the backend and exchange stand-ins:
 * the exchanges' quotes with live prices, search, sort, market, grouping and filters, watchlists
 * filled through the instrument picker, and a row's account choice that opens the dashboard.
 */
@RunWith(PhoneRunner::class)
@Config(qualifiers = "w411dp-h1800dp")
class QuotesJobsTest : AppDriver() {
    override val exchanges = ExchangeStandIn.start()



    private val quotes get() = screen<NavigationFragment>()!!.childFragmentManager.fragments.filterIsInstance<QuotesFragment>().single()
    private val state get() = quotes.viewModel.screenState.value

    private fun openQuotes() {
        waitUntil { screen<NavigationFragment>()?.childFragmentManager?.fragments?.isNotEmpty() == true }
        screen<NavigationFragment>()!!.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_quotes
        settle()
        waitUntil { state.rows.isNotEmpty() }
    }

    /** The texts of each quote row on screen: pair, exchange · market, volume, price, change. */
    private fun rowsOnScreen() = composeNodes()
        .filter { androidx.compose.ui.semantics.SemanticsActions.OnLongClick in it.config }
        .map { it.texts() }

    /** The quote row of [pair] on [place] once the screen shows it. */
    private fun row(pair: String, place: String): SemanticsNode {
        var found: SemanticsNode? = null
        waitUntil { found = composeNodes().firstOrNull { it.texts().take(2) == listOf(pair, place) }; found != null }
        return found!!
    }

    @Test
    fun theQuotesTabListsTheExchangesInstrumentsWithLivePrices() {
        signInWithPin("135790")
        openQuotes()
        // At first the futures of every exchange that has them, by volume, largest first.
        waitUntil { state.rows.size == 10 }
        assertEquals(
            setOf("Binance" to MarketCategory.Futures, "Bybit" to MarketCategory.Futures),
            state.rows.map { it.exchange.displayName to it.market }.toSet(),
        )
        assertEquals(state.rows.map { it.quote.quantity }.sortedDescending(), state.rows.map { it.quote.quantity })
        val btc = state.rows.first { it.exchange == Exchange.Binance && it.pairKey == "BTC/USDT" }
        val book = exchanges.binanceMarket.futures.book("BTCUSDT")!!
        assertEquals(book.lastPrice(), btc.quote.price, book.lastPrice() * 0.01)
        // The price follows the stand-in's trading.
        waitUntil { state.rows.first { it.quoteSymbol == btc.quoteSymbol }.quote.price != btc.quote.price }
        waitUntil { rowsOnScreen().any { it.take(2) == listOf("BTC/USDT", "Binance · Futures") } }

        // The market toggle: spot (Telrevex lists spot), then both.
        tap("Futures")
        waitUntil { state.rows.size == 15 && state.rows.all { it.market == MarketCategory.Spot } }
        tap("Spot")
        waitUntil { state.rows.size == 25 }

        // Search.
        type("Search", "eth")
        waitUntil { state.rows.size == 5 }
        assertTrue(state.rows.all { it.pairKey == "ETH/USDT" })
        type("eth", "")
        waitUntil { state.rows.size == 25 }

        // Sort by price, ascending then descending.
        tap("Price")
        waitUntil { state.rows.map { it.quote.price } == state.rows.map { it.quote.price }.sorted() }
        tap("Price ↑")
        waitUntil { state.rows.map { it.quote.price } == state.rows.map { it.quote.price }.sortedDescending() }

        // Grouped by pair: one header a pair, opened to its exchanges' rows.
        tap("Group by pair")
        waitUntil { state.rows.size == 5 }
        tap("▸")
        waitUntil { state.rows.size == 10 }
        tap("Group by pair")
        waitUntil { state.rows.size == 25 }

        // Filters: Bybit off and a minimum volume; a bound that is no number keeps the form open.
        tap("Filters")
        tap("Bybit")
        type("Min volume", "abc")
        tap("Apply")
        assertTrue(composeNodes().any { "Apply" in it.texts() })
        type("abc", "0")
        tap("Apply")
        waitUntil { state.rows.size == 15 && state.rows.none { it.exchange == Exchange.ByBit } }
        assertTrue(composeNodes().none { "Apply" in it.texts() })
    }

    @Test
    fun theMiniChartShowsTheQuotesCandlesAtTheChosenInterval() {
        signInWithPin("135790")
        openQuotes()
        tap("Show chart")
        val chartView = { chartIn(quotes.requireView()) }
        waitUntil { chartView() != null && quotes.viewModel.chartState.value.candles.isNotEmpty() }
        // The chart follows the first row (the largest volume) at the saved interval, M1 at first.
        val item = state.chartItem!!
        assertEquals(state.rows.first().quoteSymbol, item.quoteSymbol)
        val chart = quotes.viewModel.chartState.value
        assertEquals(Timeframe.M1, chart.interval)
        val market = if (item.exchange == Exchange.Binance) exchanges.binanceMarket.futures else exchanges.bybitMarket.linear
        val expected = market.book(item.quote.symbol)!!.candles(60_000, 96)
        val candles = chart.candles.filterIsInstance<Kline>()
        assertEquals(expected[expected.size - 2].openTime, candles[candles.size - 2].openTime.time)
        assertEquals(expected[expected.size - 2].close, candles[candles.size - 2].closePrice, 1e-9)
        waitUntil { chartView()!!.findViewWithTag<View>(Timeframe.H1) != null }

        // An interval button reloads the candles at that interval.
        chartView()!!.findViewWithTag<TextView>(Timeframe.H1).performClick()
        waitUntil { quotes.viewModel.chartState.value.let { it.interval == Timeframe.H1 && it.candles.size > 1 } }
        val hours = quotes.viewModel.chartState.value.candles.filterIsInstance<Kline>().zipWithNext { a, b -> b.openTime.time - a.openTime.time }
        assertTrue(hours.all { it == 3_600_000L })
        tap("Hide chart")
        waitUntil { chartView() == null }
    }

    private fun chartIn(root: View): CandleChartView? = when (root) {
        is CandleChartView -> root
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { chartIn(root.getChildAt(it)) }
        else -> null
    }

    @Test
    fun aWatchlistTakesInstrumentsFromThePickerAndLosesThemAgain() {
        signInWithPin("135790")
        openQuotes()
        tap("New watchlist")
        val create = screen<CreateWatchlistFragment>()!!
        create.binding.nameInput.setText("Majors")
        Thread.sleep(1100)
        create.binding.saveButton.performClick()
        waitUntil { screen<SelectQuotesFragment>()?.view != null }
        val picker = screen<SelectQuotesFragment>()!!
        // The picker lists every exchange's instruments, spot and futures; two are chosen and added.
        waitUntil { composeNodes(picker).count { it.texts().size == 4 } == 25 }
        tap("BTC/USDT", "Binance · Futures", within = picker)
        tap("ETH/USDT", "Bybit · Futures", within = picker)
        tap("Add (2)", within = picker)
        waitUntil { screen<SelectQuotesFragment>() == null }
        // Back from the new list's screen to the quotes.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { screen<CreateWatchlistFragment>() == null }

        // The quotes tab shows the new list with those two.
        tap("Majors")
        waitUntil { state.watchlist?.name == "Majors" && state.rows.size == 2 }
        assertEquals(setOf("BTC/USDT" to Exchange.Binance, "ETH/USDT" to Exchange.ByBit), state.rows.map { it.pairKey to it.exchange }.toSet())
        assertEquals(listOf("Majors"), state.watchlists.map { it.name })

        // Selected and removed from the list.
        longTap(row("ETH/USDT", "Bybit · Futures"))
        tap("Remove")
        waitUntil { state.rows.size == 1 }
        assertEquals("BTC/USDT", state.rows.single().pairKey)

        // The list is deleted.
        tap("Delete watchlist")
        waitUntil { state.watchlists.none { it.name == "Majors" } }
    }

    @Test
    fun aQuoteRowOpensTheAccountChoiceThenTheDashboard() {
        signInWithPin("135790")
        openQuotes()
        waitUntil { state.rows.any { it.exchange == Exchange.Binance && it.market == MarketCategory.Futures } }

        // No Binance connection: the row opens the symbol's dashboard without an account.
        tap(row("ETH/USDT", "Binance · Futures"))
        waitUntil { screen<TradingDashboardFragment>()?.tradingViewModel?.route?.value != null }
        assertEquals(null, screen<TradingDashboardFragment>()!!.tradingViewModel.route.value?.connectionId)
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { screen<TradingDashboardFragment>() == null }

        // Two Binance connections: the row asks which account trades.
        addConnection(ConnectionType.BYNANCE, "binance-key", "binance-secret")
        waitUntil { screen<ConnectionFragment>() == null }
        addConnection(ConnectionType.SYVARIA_BINANCE, "syvaria-binance-key", "syvaria-binance-secret")
        waitUntil { screen<ConnectionFragment>() == null }
        tap(row("ETH/USDT", "Binance · Futures"))
        waitUntil { quotes.childFragmentManager.fragments.any { it is AccountPickerBottomSheet && it.view != null } }
        val sheet = quotes.childFragmentManager.fragments.filterIsInstance<AccountPickerBottomSheet>().single()
        val accounts = sheet.binding.accountList
        accounts.measure(1080, 1920)
        accounts.layout(0, 0, 1080, 1920)
        assertEquals(2, accounts.adapter!!.itemCount)
        Thread.sleep(1100)
        accounts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { screen<TradingDashboardFragment>() != null }
        val chosen = runBlocking { GlobalContext.get().get<AccountDataClient>().fetchBalance() }.minBy { it.createdAt }
        val dashboard = screen<TradingDashboardFragment>()!!
        val route = dashboard.tradingViewModel.route
        waitUntil { route.value != null }
        assertEquals("ETHUSDT", route.value?.symbol)
        assertEquals(MarketType.FUTURES, route.value?.market)
        assertEquals(chosen.id, route.value?.connectionId)

        // The dashboard's instrument change (a tap on the instrument) goes through the picker, which
        // offers every exchange's instruments.
        tap("ETHUSDT")
        waitUntil { screen<SelectQuotesFragment>()?.view != null }
        val picker = screen<SelectQuotesFragment>()!!
        waitUntil { composeNodes(picker).count { it.texts().size == 4 } == 25 }
        tap("SOL/USDT", "Binance · Futures", within = picker)
        waitUntil { screen<SelectQuotesFragment>() == null }
        waitUntil { route.value?.symbol == "SOLUSDT" }
        assertEquals(Exchange.Binance, route.value?.exchange)
    }
}
