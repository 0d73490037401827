package com.syvaria.trading.account

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.trading.ConnectionType
import com.syvaria.trading.R
import com.syvaria.trading.ui.fragment.balance.BalanceFragment
import com.syvaria.trading.ui.fragment.balance.detail.BalanceDetailFragment
import com.syvaria.trading.ui.fragment.connection.create.ConnectionFragment
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment
import com.syvaria.trading.ui.fragment.order.OrdersFragment
import com.syvaria.trading.ui.fragment.order.OrdersPagerFragment
import com.syvaria.trading.ui.fragment.position.PositionsFragment
import app.dialog.ConfirmDialogFragment
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import trading.api.AccountDataClient
import exchanges.ExchangeStandIn
import exchanges.Side
import host.AppDriver
import host.PhoneRunner
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The Bybit account from the app's start (sign-in, PIN, connection added on the screens) against the
 * backend and exchange stand-ins: the balance tab and detail, the open orders with cancel, the
 * positions with close, each following the stand-in's pushes.
 */
@RunWith(PhoneRunner::class)
@Config(qualifiers = "w411dp-h1800dp")
class BybitAccountJobsTest : AppDriver() {
    override val exchanges = ExchangeStandIn.start()

    @Before
    fun secondKey() {
        // A second account of the exchange, for two cards on the balance tab.
        exchanges.bybitKeys["bybit-key-2"] = "bybit-secret-2"
    }


    private val navigation get() = screen<NavigationFragment>()!!

    private fun openTab(itemId: Int): Fragment {
        navigation.binding.bottomNavigationView.selectedItemId = itemId
        settle()
        return shownTab()!!
    }

    private fun shownTab(): Fragment? =
        navigation.childFragmentManager.fragments.singleOrNull { it.isAdded && !it.isHidden && it.view != null }

    /** Signs in and adds a Bybit connection for each key through the connection screens. */
    private fun signInWithBybit(vararg keys: Pair<String, String>) {
        signInWithPin("135790")
        waitUntil { screen<NavigationFragment>() != null && shownTab() != null }
        keys.forEach { (key, secret) ->
            addConnection(ConnectionType.BYBIT, key, secret)
            waitUntil { screen<ConnectionFragment>() == null }
        }
    }

    /** Lays the list out on a phone-sized screen, so that its rows are bound, and gives them. */
    private fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3600, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return (0 until childCount).map { getChildAt(it) }
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun theBalanceTabShowsTheUnifiedWalletMaskedAndUnmaskedAndItsDetail() {
        signInWithBybit("bybit-key" to "bybit-secret", "bybit-key-2" to "bybit-secret-2")
        // The tab is the single account's detail until the second connection reaches the navigation.
        openTab(R.id.bottom_nav_balance)
        waitUntil { shownTab() is BalanceFragment }
        val balance = shownTab() as BalanceFragment
        val list = balance.binding.balanceList
        // Both accounts' unified wallets: 10,000 USDT spot + 10,000 USDT futures, 0.1 BTC and 1 ETH at their prices.
        val total = 20_000 + 0.1 * exchanges.bybitMarket.spot.book("BTCUSDT")!!.lastPrice() + exchanges.bybitMarket.spot.book("ETHUSDT")!!.lastPrice()
        waitUntil { list.rows().size == 2 && list.rows().all { dollars(it.texts()[1]) in total * 0.99..total * 1.01 } }
        assertEquals(listOf("Bybit", "Bybit"), list.rows().map { it.texts()[0] })

        // The eye masks every card, and unmasks them.
        balance.binding.icon.performClick()
        waitUntil { list.rows().all { it.texts()[1] == "******" } }
        balance.binding.icon.performClick()
        waitUntil { list.rows().all { it.texts()[1].startsWith("$") } }

        // The first card opens its account's detail: each coin of the unified wallet.
        list.rows().first().performClick()
        waitUntil { screen<BalanceDetailFragment>() != null }
        val detail = screen<BalanceDetailFragment>()!!
        waitUntil { detail.binding.list.rows().size == 3 }
        val coins = { detail.binding.list.rows().associate { it.texts()[0] to it.texts()[2] } }
        assertEquals(mapOf("USDT" to "20,000", "BTC" to "0.1", "ETH" to "1"), coins())
        detail.binding.icon.performClick()
        waitUntil { detail.binding.titleText.text == "******" }
        detail.binding.icon.performClick()
        waitUntil { detail.binding.titleText.text.startsWith("$") }

        // A fill on the stand-in (the account buys 0.01 BTC at market) is pushed on the wallet stream.
        val shown = detail.requireArguments().getString("balance data")
        val key = runBlocking { GlobalContext.get().get<AccountDataClient>().fetchBalance() }.single { it.id == shown }.publicKey
        val account = exchanges.bybitAccounts.accounts.of(key)
        account.place(exchanges.bybitMarket.spot, "BTCUSDT", Side.BUY, "MARKET", null, 0.01)
        waitUntil { coins()["BTC"] == "0.11" }
        assertEquals("0.11", coins()["BTC"])
        assertEquals(account.balances.getValue("USDT").total + 10_000, coins().getValue("USDT").replace(",", "").toDouble(), 0.01)
    }

    private fun dollars(text: String) = text.removePrefix("$").replace(",", "").toDoubleOrNull() ?: -1.0

    private val pager get() = shownTab() as OrdersPagerFragment

    /** The open orders' rows of the orders page (every account's). */
    private fun orderRows(): List<View> {
        val orders = pager.childFragmentManager.fragments.filterIsInstance<OrdersFragment>().singleOrNull() ?: return emptyList()
        return orders.binding.recyclerView.rows().flatMap { it.requireViewById<RecyclerView>(R.id.item_list).rows() }
            .filter { it.findViewById<View>(R.id.cancelButton) != null }
    }

    private fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()

    @Test
    fun theOrdersTabListsRestingOrdersCancelsOneAndAllAndFollowsPushes() {
        signInWithBybit("bybit-key" to "bybit-secret")
        val account = exchanges.bybitAccounts.accounts.of("bybit-key")
        val linear = exchanges.bybitMarket.linear
        val spot = exchanges.bybitMarket.spot
        val btc = linear.book("BTCUSDT")!!.lastPrice()
        // Orders resting on the stand-in's books, as placed from another device.
        val low = account.place(linear, "BTCUSDT", Side.BUY, "LIMIT", Math.round(btc * 0.9).toDouble(), 0.01)
        val lower = account.place(linear, "BTCUSDT", Side.BUY, "LIMIT", Math.round(btc * 0.85).toDouble(), 0.02)
        val eth = account.place(spot, "ETHUSDT", Side.BUY, "LIMIT", Math.round(spot.book("ETHUSDT")!!.lastPrice() * 0.9).toDouble(), 0.5)

        openTab(R.id.bottom_nav_orders)
        pager.binding.pendingTab.performClick()
        settle()
        waitUntil { orderRows().size == 3 && pager.binding.pendingHint.text == "3" }
        assertEquals(
            setOf(Triple("BTCUSDT", 0.01, low.price), Triple("BTCUSDT", 0.02, lower.price), Triple("ETHUSDT", 0.5, eth.price)),
            orderRows().map { Triple(it.text(R.id.idText), it.text(R.id.quantityText).toDouble(), it.text(R.id.priceText).replace(",", "").toDouble()) }.toSet(),
        )

        // Cancel one: the row's cancel button.
        val row = orderRows().first { it.text(R.id.quantityText).toDouble() == 0.01 }
        row.performClick()
        settle()
        orderRows().first { it.text(R.id.quantityText).toDouble() == 0.01 }.requireViewById<View>(R.id.cancelButton).performClick()
        waitUntil { low.status == "CANCELED" && orderRows().size == 2 }

        // Pushes: an order placed elsewhere shows; one cancelled elsewhere goes; one filled by another trader goes.
        val high = account.place(linear, "BTCUSDT", Side.BUY, "LIMIT", Math.round(btc * 0.8).toDouble(), 0.03)
        waitUntil { orderRows().size == 3 }
        account.cancel(high)
        waitUntil { orderRows().size == 2 }
        // Another trader sells down to the order's price (the rest of that sale is taken off again).
        val trader = exchanges.bybitAccounts.accounts.of("another-trader")
        trader.cancel(trader.place(linear, "BTCUSDT", Side.SELL, "LIMIT", lower.price, 0.5))
        waitUntil { lower.status == "FILLED" && orderRows().map { it.text(R.id.idText) } == listOf("ETHUSDT") }
        assertEquals(0.02, account.positions.getValue("BTCUSDT").qty, 1e-9)

        // Cancel all of the account: its cancel-all button, then confirm (one tap a second).
        account.place(linear, "BTCUSDT", Side.BUY, "LIMIT", Math.round(btc * 0.9).toDouble(), 0.01)
        waitUntil { orderRows().size == 2 }
        Thread.sleep(1100)
        val orders = pager.childFragmentManager.fragments.filterIsInstance<OrdersFragment>().single()
        orders.binding.recyclerView.rows().single().requireViewById<View>(R.id.third_icon).performClick()
        waitUntil { screen<ConfirmDialogFragment>() != null }
        Thread.sleep(1100)
        screen<ConfirmDialogFragment>()!!.binding.firstButton.performClick()
        waitUntil { account.openOrders(linear).isEmpty() && account.openOrders(spot).isEmpty() && orderRows().isEmpty() }
        assertEquals("0", pager.binding.pendingHint.text)
    }

    /** The position rows of the positions page. */
    private fun positionRows(): List<View> {
        val positions = pager.childFragmentManager.fragments.filterIsInstance<PositionsFragment>().singleOrNull() ?: return emptyList()
        return positions.binding.recyclerView.rows().flatMap { it.requireViewById<RecyclerView>(R.id.position_list).rows() }
    }

    /** The size each position row shows. */
    private fun shownSizes() = positionRows().map { it.text(R.id.position_liquidation) }

    @Test
    fun aPositionClosesByAQuarterThenAll() {
        signInWithBybit("bybit-key" to "bybit-secret")
        val account = exchanges.bybitAccounts.accounts.of("bybit-key")
        val linear = exchanges.bybitMarket.linear
        // A long position opened on the stand-in.
        account.place(linear, "BTCUSDT", Side.BUY, "MARKET", null, 0.02)
        assertEquals(0.02, account.position("BTCUSDT").qty, 1e-9)

        openTab(R.id.bottom_nav_orders)
        waitUntil { shownSizes() == listOf("0.02") }
        assertEquals("BTCUSDT", positionRows().single().text(R.id.detail_text))
        // It grows on the stand-in: the row follows the position push.
        account.place(linear, "BTCUSDT", Side.BUY, "MARKET", null, 0.02)
        waitUntil { shownSizes() == listOf("0.04") }

        // Close 25 %: three quarters stay on the stand-in.
        positionRows().single().performClick()
        settle()
        positionRows().single().requireViewById<View>(R.id.position_modify_button).performClick()
        waitUntil { Math.abs(account.position("BTCUSDT").qty - 0.03) < 1e-9 && shownSizes() == listOf("0.03") }

        // Close all of the account, confirmed (its buttons take one tap a second).
        Thread.sleep(1100)
        val positions = pager.childFragmentManager.fragments.filterIsInstance<PositionsFragment>().single()
        positions.binding.recyclerView.rows().single().requireViewById<View>(R.id.third_icon).performClick()
        waitUntil { screen<ConfirmDialogFragment>() != null }
        Thread.sleep(1100)
        screen<ConfirmDialogFragment>()!!.binding.firstButton.performClick()
        waitUntil { account.position("BTCUSDT").qty == 0.0 && positionRows().isEmpty() }
        assertEquals("0", pager.binding.positionsHint.text)
    }
}
