package com.syvaria.trading.quotes

import app.trading.ConnectionType
import app.trading.Exchange
import app.trading.MarketCategory
import app.trading.MarketType
import app.ui.orderbook.TradingDashboardFragment
import com.syvaria.trading.R
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment
import com.syvaria.trading.ui.fragment.quotes.QuotesFragment
import com.syvaria.trading.ui.fragment.quotes.SelectQuotesFragment
import com.syvaria.trading.ui.fragment.quotes.watchlist.CreateWatchlistFragment
import exchanges.ExchangeStandIn
import host.AppDriver
import host.PhoneRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class QuotesJobsTest : AppDriver() {
    private val exchanges = ExchangeStandIn.start()

    @Before
    fun pointAtExchanges() {
        exchanges.pointAppHere()
    }

    @After
    fun stopExchanges() {
        exchanges.stop()
    }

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

    private fun row(pair: String, place: String) = composeNodes().first {
        val texts = it.texts()
        texts.firstOrNull() == pair && texts.getOrNull(1) == place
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
        assertTrue(rowsOnScreen().any { it.take(2) == listOf("BTC/USDT", "Binance · Futures") })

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
        tap("BTC/USDT", "Binance · Spot", within = picker)
        tap("ETH/USDT", "Bybit · Futures", within = picker)
        tap("Add (2)", within = picker)
        waitUntil { screen<SelectQuotesFragment>() == null }

        // The quotes tab shows the new list with those two.
        tap("Majors")
        waitUntil { state.watchlist?.name == "Majors" && state.rows.size == 2 }
        assertEquals(setOf("BTC/USDT" to Exchange.Binance, "ETH/USDT" to Exchange.ByBit), state.rows.map { it.pairKey to it.exchange }.toSet())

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
        addConnection(ConnectionType.BYNANCE, "binance-key", "binance-secret")
        waitUntil { screen<com.syvaria.trading.ui.fragment.connection.create.ConnectionFragment>() == null }
        openQuotes()
        waitUntil { state.rows.any { it.exchange == Exchange.Binance && it.market == MarketCategory.Futures } }

        // One Binance connection: the row opens its dashboard for the symbol.
        tap(row("ETH/USDT", "Binance · Futures"))
        waitUntil { screen<TradingDashboardFragment>() != null }
        val dashboard = screen<TradingDashboardFragment>()!!
        val route = dashboard.tradingViewModel.route
        waitUntil { route.value != null }
        assertEquals("ETHUSDT", route.value?.symbol)
        assertEquals(MarketType.FUTURES, route.value?.market)

        // The dashboard's instrument change (a tap on the instrument) goes through the picker, in
        // the dashboard's market only.
        tap("ETHUSDT")
        waitUntil { screen<SelectQuotesFragment>()?.view != null }
        val picker = screen<SelectQuotesFragment>()!!
        waitUntil { composeNodes(picker).count { it.texts().size == 4 } == 10 }
        assertTrue(composeNodes(picker).none { it.texts().getOrNull(1)?.endsWith("Spot") == true })
        tap("SOL/USDT", "Binance · Futures", within = picker)
        waitUntil { screen<SelectQuotesFragment>() == null }
        waitUntil { route.value?.symbol == "SOLUSDT" }
        assertEquals(Exchange.Binance, route.value?.exchange)
    }
}
