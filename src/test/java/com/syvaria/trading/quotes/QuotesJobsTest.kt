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
        // Every seeded instrument of each exchange's markets the app reads (Telrevex: spot tickers).
        waitUntil { state.rows.size == 25 }
        assertEquals(
            setOf("Binance" to MarketCategory.Spot, "Binance" to MarketCategory.Futures, "Bybit" to MarketCategory.Spot,
                "Bybit" to MarketCategory.Futures, "Telrevex" to MarketCategory.Spot),
            state.rows.map { it.exchange.displayName to it.market }.toSet(),
        )
        val btc = state.rows.first { it.exchange == Exchange.Binance && it.market == MarketCategory.Spot && it.pairKey == "BTC/USDT" }
        val book = exchanges.binanceMarket.spot.book("BTCUSDT")!!
        assertEquals(book.lastPrice(), btc.quote.price, book.lastPrice() * 0.01)
        // The price follows the stand-in's trading.
        waitUntil { state.rows.first { it.quoteSymbol == btc.quoteSymbol }.quote.price != btc.quote.price }
        assertTrue(rowsOnScreen().any { it.take(2) == listOf("BTC/USDT", "Binance · Spot") })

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

        // The market toggle: futures, then spot.
        tap("Futures and spot")
        waitUntil { state.rows.size == 10 && state.rows.all { it.market == MarketCategory.Futures } }
        tap("Futures")
        waitUntil { state.rows.size == 15 && state.rows.all { it.market == MarketCategory.Spot } }
        tap("Spot")
        waitUntil { state.rows.size == 25 }

        // Grouped by pair: one header a pair, opened to its exchanges' rows.
        tap("Group by pair")
        waitUntil { state.rows.size == 5 }
        val header = composeNodes().first { "▸" in it.texts() }
        header.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
        settle()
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
        waitUntil { screen<SelectQuotesFragment>() != null && composeNodes().any { "BTC/USDT" in it.texts() } }

        // The picker lists every exchange's instruments; two are chosen and added.
        tap("Binance · Spot".let { place -> composeNodes().first { it.texts().take(2) == listOf("BTC/USDT", place) }.texts().first() })
        waitUntil { composeNodes().any { "Add (1)" in it.texts() } }
        composeNodes().first { it.texts().take(2) == listOf("ETH/USDT", "Bybit · Futures") }
            .config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
        settle()
        tap("Add (2)")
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
        row("ETH/USDT", "Binance · Futures").config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
        waitUntil { screen<TradingDashboardFragment>() != null }
        val dashboard = screen<TradingDashboardFragment>()!!
        val route = dashboard.tradingViewModel.route
        waitUntil { route.value != null }
        assertEquals("ETHUSDT", route.value?.symbol)
        assertEquals(MarketType.FUTURES, route.value?.market)

        // The dashboard's instrument change (a tap on the instrument) goes through the picker, in
        // the dashboard's market only.
        tap("ETHUSDT")
        waitUntil { screen<SelectQuotesFragment>() != null && composeNodes().any { "SOL/USDT" in it.texts() } }
        assertTrue(composeNodes().none { it.texts().getOrNull(1)?.endsWith("Spot") == true })
        composeNodes().first { it.texts().take(2) == listOf("SOL/USDT", "Binance · Futures") }
            .config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
        waitUntil { screen<SelectQuotesFragment>() == null }
        waitUntil { route.value?.symbol == "SOLUSDT" }
        assertEquals(Exchange.Binance, route.value?.exchange)
    }
}
