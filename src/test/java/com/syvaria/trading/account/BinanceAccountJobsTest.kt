package com.syvaria.trading.account

import alerts.presentation.BalanceItemUiData
import alerts.presentation.OrderItemUiData
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ConfirmDialogFragment
import app.trading.ConnectionType
import app.ui.BalanceAdapter2
import app.ui.orderbook.TradingDashboardFragment
import com.core.presentation.ViewState
import com.syvaria.trading.R
import com.syvaria.trading.databinding.AccountOrderItemBinding
import com.syvaria.trading.databinding.AccountPositionItemBinding
import com.syvaria.trading.databinding.OrderDetailItemBinding
import com.syvaria.trading.databinding.PositionDetailItemBinding
import com.syvaria.trading.ui.fragment.balance.BalanceFragment
import com.syvaria.trading.ui.fragment.balance.detail.BalanceDetailFragment
import com.syvaria.trading.ui.fragment.connection.create.ConnectionFragment
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment
import com.syvaria.trading.ui.fragment.order.OrdersFragment
import com.syvaria.trading.ui.fragment.order.OrdersPagerFragment
import com.syvaria.trading.ui.fragment.position.PositionsFragment
import exchanges.ExchangeStandIn
import exchanges.Market
import exchanges.Side
import host.AppDriver
import host.PhoneRunner
import java.math.BigDecimal
import java.math.RoundingMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Binance's account side from the app's start (sign-in, PIN, a connection added through the
 * screens) against the exchange stand-in: balances, open orders and positions, each following the
 * stand-in's pushes.
 */
@RunWith(PhoneRunner::class)
@Config(qualifiers = "w411dp-h1800dp")
class BinanceAccountJobsTest : AppDriver() {
    override val exchanges = ExchangeStandIn.start()
    private val binance get() = exchanges.binanceAccount.accounts



    private val navigation get() = screen<NavigationFragment>()!!

    private inline fun <reified F : Fragment> tab(): F? =
        navigation.childFragmentManager.fragments.filterIsInstance<F>().firstOrNull { it.isAdded && it.view != null }

    private fun connect(key: String, secret: String) {
        addConnection(ConnectionType.BYNANCE, key, secret)
        waitUntil { screen<ConnectionFragment>() == null }
    }

    private fun openTab(id: Int) {
        waitUntil { screen<NavigationFragment>()?.childFragmentManager?.fragments?.isNotEmpty() == true }
        navigation.binding.bottomNavigationView.selectedItemId = id
        settle()
    }

    /** Lays [list] out on a phone-sized screen so that its rows are bound, and gives the texts of each row. */
    private fun rows(list: RecyclerView): List<List<String>> {
        list.measure(1080, 3600)
        list.layout(0, 0, 1080, 3600)
        settle()
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> view.children.flatMap { texts(it) }.toList()
            else -> emptyList()
        }
        return list.children.map { texts(it) }.toList()
    }

    /** [value] rounded to the instrument's price step. */
    private fun tick(market: Market, symbol: String, value: Double): Double =
        BigDecimal(value).divide(market.book(symbol)!!.instrument.tick, 0, RoundingMode.HALF_UP)
            .multiply(market.book(symbol)!!.instrument.tick).toDouble()

    private fun price(symbol: String) = exchanges.binanceMarket.spot.book(symbol)!!.lastPrice()

    /** A shown amount such as "$29,600.12". */
    private fun amount(text: String) = text.replace("$", "").replace(",", "").toDouble()

    /** The detail's asset rows: asset and amount. */
    private fun detailRows(detail: BalanceDetailFragment) =
        (detail.binding.list.adapter as BalanceAdapter2).currentList.filterIsInstance<BalanceItemUiData>().map { it.asset to amount(it.countText) }

    @Test
    fun balancesShowMaskedAndInDetailAndFollowAFill() {
        exchanges.binanceKeys["binance-key-2"] = "binance-secret-2"
        signInWithPin("135790")
        connect("binance-key", "binance-secret")
        connect("binance-key-2", "binance-secret-2")
        openTab(R.id.bottom_nav_balance)
        waitUntil { tab<BalanceFragment>() != null }
        val balance = tab<BalanceFragment>()!!
        // Each account's seeded balances: spot USDT, BTC and ETH at their prices, futures USDT.
        waitUntil { rows(balance.binding.balanceList).size == 2 }
        val spot = 10_000.0 + 0.1 * price("BTCUSDT") + 1.0 * price("ETHUSDT")
        waitUntil { rows(balance.binding.balanceList).all { it.size == 6 && it[0] == "Binance" } }
        rows(balance.binding.balanceList).forEach { card ->
            assertEquals(spot + 10_000.0, amount(card[1]), spot * 0.02)
            assertEquals(listOf("Spot", "Futures"), listOf(card[2], card[4]))
            assertEquals(spot, amount(card[3]), spot * 0.02)
            assertEquals(10_000.0, amount(card[5]), 0.01)
        }

        // The eye masks every amount, and shows them again.
        balance.binding.icon.performClick()
        settle()
        waitUntil { rows(balance.binding.balanceList).all { card -> card.filterIndexed { i, _ -> i % 2 == 1 }.all { it == "******" } } }
        balance.binding.icon.performClick()
        settle()
        waitUntil { rows(balance.binding.balanceList).all { it[1].startsWith("$") } }

        // A card opens the account's detail: futures, then spot, each asset with its amount.
        balance.binding.balanceList.getChildAt(0).performClick()
        waitUntil { screen<BalanceDetailFragment>() != null }
        val detail = screen<BalanceDetailFragment>()!!
        waitUntil { detailRows(detail).any { it.first == "BTC" } }
        val shown = rows(detail.binding.list)
        assertEquals(listOf("Futures", "$10,000"), shown[0])
        assertEquals(listOf("USDT", "USDT", "10,000", "$10,000"), shown[1])
        assertEquals("Spot", shown[2][0])
        assertEquals(setOf("USDT" to "10,000", "BTC" to "0.1", "ETH" to "1"), shown.drop(3).map { it[0] to it[2] }.toSet())

        // A fill on the stand-in (a market buy from the same account elsewhere) moves the balances shown.
        binance.of("binance-key").place(exchanges.binanceMarket.spot, "BTCUSDT", Side.BUY, "MARKET", null, 0.01)
        waitUntil { rows(detail.binding.list).any { it[0] == "BTC" && it[2] == "0.11" } }
        val usdt = binance.of("binance-key").balances.getValue("USDT").free
        assertTrue(usdt < 10_000.0)
        waitUntil { rows(detail.binding.list).drop(3).any { it[0] == "USDT" && Math.abs(amount(it[2]) - usdt) < 0.01 } }
    }

    /** The order rows on screen (nested in the account rows). */
    private fun orderViews(orders: OrdersFragment): List<OrderDetailItemBinding> {
        rows(orders.binding.recyclerView)
        return orders.binding.recyclerView.children.flatMap { row ->
            val list = AccountOrderItemBinding.bind(row).itemList
            list.measure(1080, 3600)
            list.layout(0, 0, 1080, 3600)
            list.children.mapNotNull { runCatching { OrderDetailItemBinding.bind(it) }.getOrNull() }
        }.toList()
    }

    /** The order row of [symbol] on screen, once it shows. */
    private fun orderView(orders: OrdersFragment, symbol: String): OrderDetailItemBinding {
        waitUntil { orderViews(orders).any { it.idText.text.toString() == symbol } }
        return orderViews(orders).first { it.idText.text.toString() == symbol }
    }

    private fun orderIds(orders: OrdersFragment) =
        orders.viewModel.ordersFlow.value.orders.flatMap { it.orders.filterIsInstance<OrderItemUiData>() }.map { it.id }.toSet()

    @Test
    fun ordersListRestingOrdersFilterCancelOneAndAllAndFollowPushes() {
        signInWithPin("135790")
        connect("binance-key", "binance-secret")
        val account = binance.of("binance-key")
        val spot = exchanges.binanceMarket.spot
        val futures = exchanges.binanceMarket.futures
        // Orders resting on the stand-in's books, placed from another device.
        val spotBuy = account.place(spot, "BTCUSDT", Side.BUY, "LIMIT", tick(spot, "BTCUSDT", price("BTCUSDT") * 0.9), 0.001)
        val futuresSell = account.place(futures, "ETHUSDT", Side.SELL, "LIMIT", tick(futures, "ETHUSDT", futures.book("ETHUSDT")!!.lastPrice() * 1.1), 0.01)

        openTab(R.id.bottom_nav_orders)
        waitUntil { tab<OrdersPagerFragment>()?.isAccessRequired == false }
        val pager = tab<OrdersPagerFragment>()!!
        pager.binding.pendingTab.performClick()
        settle()
        waitUntil { pager.childFragmentManager.fragments.filterIsInstance<OrdersFragment>().isNotEmpty() }
        val orders = pager.childFragmentManager.fragments.filterIsInstance<OrdersFragment>().single()
        waitUntil { orderIds(orders) == setOf(spotBuy.id.toString(), futuresSell.id.toString()) }
        assertEquals("2", pager.binding.pendingHint.text.toString())
        assertEquals(ViewState.Success.INSTANCE, orders.viewModel.ordersFlow.value.viewState)

        // The filter: spot only, futures only, all.
        orders.binding.toggleButton.findViewById<View>(R.id.thirdToggle)!!.performClick()
        waitUntil { orderIds(orders) == setOf(spotBuy.id.toString()) }
        orders.binding.toggleButton.findViewById<View>(R.id.secondToggle)!!.performClick()
        waitUntil { orderIds(orders) == setOf(futuresSell.id.toString()) }
        orders.binding.toggleButton.findViewById<View>(R.id.firstToggle)!!.performClick()
        waitUntil { orderIds(orders).size == 2 }

        // A row opens, and its trade button opens the dashboard for its symbol, once for a double tap.
        orderView(orders, "BTCUSDT").root.performClick()
        settle()
        orderView(orders, "BTCUSDT").actionButton.performClick()
        settle()
        orderView(orders, "BTCUSDT").actionButton.performClick()
        settle()
        waitUntil { screen<TradingDashboardFragment>() != null }
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is TradingDashboardFragment })
        val route = screen<TradingDashboardFragment>()!!.tradingViewModel.route
        waitUntil { route.value != null }
        assertEquals("BTCUSDT", route.value!!.symbol)
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { screen<TradingDashboardFragment>() == null }

        // Cancel one: the futures order goes on the stand-in and from the list.
        orderView(orders, "ETHUSDT").root.performClick()
        settle()
        orderView(orders, "ETHUSDT").cancelButton.performClick()
        waitUntil { futuresSell.status == "CANCELED" && orderIds(orders) == setOf(spotBuy.id.toString()) }

        // Pushes: an order placed elsewhere shows, one cancelled elsewhere goes, one filled goes.
        val book = spot.book("BTCUSDT")!!
        val spotSell = account.place(spot, "BTCUSDT", Side.SELL, "LIMIT", tick(spot, "BTCUSDT", (book.depth(Side.SELL, 1)[0].first + book.depth(Side.BUY, 1)[0].first) / 2), 0.001)
        assertEquals("NEW", spotSell.status)
        waitUntil { orderIds(orders) == setOf(spotBuy.id.toString(), spotSell.id.toString()) }
        account.cancel(spotBuy)
        waitUntil { orderIds(orders) == setOf(spotSell.id.toString()) }
        val buyer = binance.of("another-key")
        while (spotSell.isOpen) {
            val asks = book.depth(Side.SELL, Market.BOOK_LEVELS).filter { it.first <= spotSell.price!! }
            buyer.place(spot, "BTCUSDT", Side.BUY, "MARKET", null, asks.sumOf { it.second })
        }
        assertEquals("FILLED", spotSell.status)
        // The list empties, on screen too (the next orders have the symbols of the first two).
        waitUntil { orderIds(orders).isEmpty() && orderViews(orders).isEmpty() }

        // Cancel all of the account, after the confirmation.
        val all = listOf(
            account.place(spot, "ETHUSDT", Side.BUY, "LIMIT", tick(spot, "ETHUSDT", price("ETHUSDT") * 0.9), 0.01),
            account.place(futures, "BTCUSDT", Side.BUY, "LIMIT", tick(futures, "BTCUSDT", futures.book("BTCUSDT")!!.lastPrice() * 0.9), 0.002),
        )
        waitUntil { orderIds(orders) == all.map { it.id.toString() }.toSet() }
        orderView(orders, "ETHUSDT")
        orderView(orders, "BTCUSDT")
        Thread.sleep(1100)
        AccountOrderItemBinding.bind(orders.binding.recyclerView.getChildAt(0)).thirdIcon.performClick()
        waitUntil { screen<ConfirmDialogFragment>() != null }
        Thread.sleep(1100)
        screen<ConfirmDialogFragment>()!!.binding.firstButton.performClick()
        waitUntil { all.all { it.status == "CANCELED" } && orderIds(orders).isEmpty() }
        assertEquals("0", pager.binding.pendingHint.text.toString())
    }

    /** The position rows on screen (nested in the account rows), once [symbol] shows. */
    private fun positionView(positions: PositionsFragment, symbol: String): PositionDetailItemBinding {
        fun views(): List<PositionDetailItemBinding> {
            rows(positions.binding.recyclerView)
            return positions.binding.recyclerView.children.flatMap { row ->
                val list = AccountPositionItemBinding.bind(row).itemList
                list.measure(1080, 3600)
                list.layout(0, 0, 1080, 3600)
                list.children.map { PositionDetailItemBinding.bind(it) }
            }.toList()
        }
        waitUntil { views().any { it.statusText.text.toString() == symbol } }
        return views().first { it.statusText.text.toString() == symbol }
    }

    private fun shownPositions(positions: PositionsFragment) =
        positions.viewModel.uiState.value.accounts.flatMap { it.positionsUi }.associate { it.symbol to it.size }

    @Test
    fun positionsShowAndCloseByAQuarterThenAll() {
        signInWithPin("135790")
        connect("binance-key", "binance-secret")
        // A long position opened on the stand-in (from another device).
        val account = binance.of("binance-key")
        account.place(exchanges.binanceMarket.futures, "ETHUSDT", Side.BUY, "MARKET", null, 0.2)
        assertEquals(0.2, account.position("ETHUSDT").qty, 1e-9)

        openTab(R.id.bottom_nav_orders)
        waitUntil { tab<OrdersPagerFragment>()?.isAccessRequired == false }
        val pager = tab<OrdersPagerFragment>()!!
        pager.binding.positionsTab.performClick()
        settle()
        waitUntil { pager.childFragmentManager.fragments.filterIsInstance<PositionsFragment>().isNotEmpty() }
        val positions = pager.childFragmentManager.fragments.filterIsInstance<PositionsFragment>().single()
        waitUntil { shownPositions(positions) == mapOf("ETHUSDT" to 0.2) }
        assertEquals("1", pager.binding.positionsHint.text.toString())
        // Loaded, the list is not under the loading overlay.
        positionView(positions, "ETHUSDT")
        assertEquals(View.GONE, positions.binding.loadingView.visibility)

        // Close 25 %: the row opens its close buttons.
        positionView(positions, "ETHUSDT").root.performClick()
        settle()
        positionView(positions, "ETHUSDT").modifyButton.performClick()
        waitUntil { Math.abs(account.position("ETHUSDT").qty - 0.15) < 1e-9 }
        waitUntil { shownPositions(positions) == mapOf("ETHUSDT" to 0.15) }

        // A short opened elsewhere shows from the stand-in's push.
        account.place(exchanges.binanceMarket.futures, "SOLUSDT", Side.SELL, "MARKET", null, 2.0)
        waitUntil { shownPositions(positions) == mapOf("ETHUSDT" to 0.15, "SOLUSDT" to 2.0) }
        // The account's row on screen shows it too: its close-all closes the positions the row shows.
        positionView(positions, "SOLUSDT")

        // Close all of the account, after the confirmation.
        Thread.sleep(1100)
        AccountPositionItemBinding.bind(positions.binding.recyclerView.getChildAt(0)).iconThree.performClick()
        waitUntil { screen<ConfirmDialogFragment>() != null }
        Thread.sleep(1100)
        screen<ConfirmDialogFragment>()!!.binding.firstButton.performClick()
        waitUntil { account.position("ETHUSDT").qty == 0.0 && account.position("SOLUSDT").qty == 0.0 }
        waitUntil { shownPositions(positions).isEmpty() }
        assertEquals("0", pager.binding.positionsHint.text.toString())
    }
}
