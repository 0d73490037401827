package com.syvaria.trading.dashboard

import alerts.presentation.CandleTimeframe
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.recyclerview.widget.RecyclerView
import app.trading.ConnectionType
import app.trading.Exchange
import app.ui.compression.GlobalCompressionFragment
import app.ui.compression.GlobalVolumesFragment
import app.ui.orderbook.OrderBookUiData
import app.ui.orderbook.TradingDashboardFragment
import com.syvaria.trading.R
import com.syvaria.trading.ui.fragment.connection.create.ConnectionFragment
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment
import com.syvaria.trading.ui.fragment.order.OrdersPagerFragment
import com.syvaria.trading.ui.fragment.pin.PinFragment
import com.syvaria.trading.ui.fragment.position.PositionsFragment
import com.syvaria.trading.ui.fragment.quotes.QuotesFragment
import exchanges.ExchangeStandIn
import exchanges.Side
import host.AppDriver
import host.PhoneRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/**
 * The dashboard's control panel from the app's start (sign-in, PIN, a Bybit connection added on
 * the screens, a Bybit futures dashboard opened from a quotes row) against the exchange stand-ins:
 * orders from the panel and its order types on the ladder, the close of the position by shares,
 * the settings sheet's leverage, and the compression and volume grids across a relaunch.
 */
@RunWith(PhoneRunner::class)
@Config(qualifiers = "w411dp-h1800dp")
class ControlPanelJobsTest : AppDriver() {
    override val exchanges = ExchangeStandIn.start()
    private val linear get() = exchanges.bybitMarket.linear
    private val account get() = exchanges.bybitAccounts.accounts.of("bybit-key")

    @After
    fun drawPendingFrames() {
        settle(java.time.Duration.ofMillis(500))
    }

    private val dashboard get() = screen<TradingDashboardFragment>()!!
    private val state get() = dashboard.tradingViewModel.uiState.value
    private val ladder get() = state.orderBookData.items

    private fun quotesTab() {
        screen<NavigationFragment>()!!.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_quotes
        settle()
        val quotes = screen<NavigationFragment>()!!.childFragmentManager.fragments.filterIsInstance<QuotesFragment>().single()
        waitUntil { quotes.viewModel.screenState.value.rows.any { it.exchange == Exchange.ByBit } }
    }

    /** Signs in, adds the Bybit connection on its screens and opens BTC/USDT's futures dashboard from its quotes row. */
    private fun signInAndOpenDashboard() {
        signInWithPin("135790")
        waitUntil { screen<NavigationFragment>()?.childFragmentManager?.fragments?.isNotEmpty() == true }
        addConnection(ConnectionType.BYBIT, "bybit-key", exchanges.bybitKeys.getValue("bybit-key"))
        waitUntil { screen<ConnectionFragment>() == null }
        openDashboard()
    }

    /** The market's own trading is held so its book stays put; the row opens the dashboard with the panel trading. */
    private fun openDashboard() {
        quotesTab()
        linear.stop()
        tapQuoteRow("BTC/USDT", "Bybit · Futures")
        waitUntil { screen<TradingDashboardFragment>()?.tradingViewModel?.route?.value != null }
        waitUntil { ladder.any { it.itemType == OrderBookUiData.ItemType.BID } && state.tradingControlData.isTradingActionsEnabled }
    }

    /** The clickable nodes showing [text]. */
    private fun buttons(text: String) = composeNodes().filter { text in it.texts() && SemanticsActions.OnClick in it.config }

    private fun described(description: String) =
        composeNodes().first { description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() && SemanticsActions.OnClick in it.config }

    /**
     * Picks [item] from the menu [anchor] opens, [marker] being a text of that menu only. A menu is a
     * popup that follows its anchor every frame: while it shows, the phone's frames come as its
     * clock moves (16 ms a round of waitUntil), not all at once.
     */
    private fun pick(anchor: SemanticsNode, item: String, marker: String) {
        ShadowChoreographer.setPaused(true)
        try {
            tap(anchor)
            waitUntil { buttons(item).isNotEmpty() && buttons(marker).isNotEmpty() }
            tap(buttons(item).last())
            waitUntil { buttons(marker).isEmpty() }
        } finally {
            ShadowChoreographer.setPaused(false)
        }
    }

    /** The amount button of the panel's toolbar (it shows the chosen amount). */
    private fun amountButton() =
        composeNodes(dashboard).first { state.tradingControlData.selectedAmount.text in it.texts() && SemanticsActions.OnClick in it.config }

    private fun bestAsk() = ladder.last { it.itemType == OrderBookUiData.ItemType.ASK }

    /** A finger swipes across the ladder's row of [row], from its left to its right. */
    private fun swipeAcross(row: OrderBookUiData.Item) {
        waitUntil { composeNodes(dashboard).any { row.priceText in it.texts() } }
        swipeAcross(dashboard, row.priceText)
    }

    /** The position rows of the orders tab's positions page. */
    private fun positionRows(): List<View> {
        val pager = screen<NavigationFragment>()!!.childFragmentManager.fragments.filterIsInstance<OrdersPagerFragment>().single()
        val positions = pager.childFragmentManager.fragments.filterIsInstance<PositionsFragment>().singleOrNull() ?: return emptyList()
        return positions.binding.recyclerView.rows().flatMap { it.requireViewById<RecyclerView>(R.id.position_list).rows() }
    }

    private fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3600, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return (0 until childCount).map { getChildAt(it) }
    }

    private fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()

    private fun position() = account.position("BTCUSDT").qty

    @Test
    fun thePanelsOrdersAndOrderTypesReachTheStandIn() {
        signInAndOpenDashboard()
        // Market buy (the chosen 100 $ in the lot step): it fills, and the position shows on the panel.
        tap(buttons("Market").first())
        waitUntil { Math.abs(position() - 0.001) < 1e-9 }
        waitUntil { composeNodes(dashboard).any { node -> node.texts().any { it.startsWith("Long") } } }
        assertTrue(composeNodes(dashboard).any { "0.001" in it.texts() })
        // Sell market ends it; another market buy opens it again.
        tap(buttons("Market").last())
        waitUntil { Math.abs(position()) < 1e-9 }
        tap(buttons("Market").first())
        waitUntil { Math.abs(position() - 0.001) < 1e-9 }

        // Sell limit: it rests at the best ask.
        val ask = linear.book("BTCUSDT")!!.depth(Side.SELL, 1).single().first
        tap("Sell limit")
        waitUntil { state.alertErrorMessage != null || account.openOrders(linear, "BTCUSDT").any { it.side == Side.SELL && it.type == "LIMIT" } }
        assertEquals(null, state.alertErrorMessage)
        val sell = account.openOrders(linear, "BTCUSDT").single()
        assertEquals(ask, sell.price!!, 1e-9)
        assertTrue(sell.bookOrder != null && sell.isOpen)

        // SL/TP: a swipe across a row above the market sets the long position's take-profit there
        // (Bybit's trading-stop: a reduce-only trigger for the whole position).
        tap("SL/TP")
        waitUntil { state.tradingControlData.selectedOrderType.name == "SL_TP" }
        val above = ladder[ladder.indexOf(bestAsk()) - 3]
        swipeAcross(above)
        waitUntil { account.openOrders(linear, "BTCUSDT").any { it.triggerPrice == above.priceValue } }
        val takeProfit = account.openOrders(linear, "BTCUSDT").single { it.triggerPrice == above.priceValue }
        assertEquals(Side.SELL, takeProfit.side)
        assertTrue(takeProfit.reduceOnly)
        assertEquals(0.001, takeProfit.qty, 1e-12)

        // Stop: a buy stop above the market, for the chosen amount.
        tap("Stop")
        waitUntil { state.tradingControlData.selectedOrderType.name == "STOP" }
        val stopRow = ladder[ladder.indexOf(bestAsk()) - 6]
        swipeAcross(stopRow)
        waitUntil { account.openOrders(linear, "BTCUSDT").any { it.triggerPrice == stopRow.priceValue } }
        val stop = account.openOrders(linear, "BTCUSDT").single { it.triggerPrice == stopRow.priceValue }
        assertEquals(Side.BUY, stop.side)
        assertEquals(0.001, stop.qty, 1e-12)
        assertTrue(!stop.reduceOnly)

        // Close by limit: a swipe offers the whole position reduce-only at the row's price.
        tap("Close by limit")
        val closeRow = ladder[ladder.indexOf(bestAsk()) - 2]
        swipeAcross(closeRow)
        waitUntil { account.openOrders(linear, "BTCUSDT").any { it.price == closeRow.priceValue } }
        val close = account.openOrders(linear, "BTCUSDT").single { it.price == closeRow.priceValue }
        assertTrue(close.side == Side.SELL && close.reduceOnly && Math.abs(close.qty - 0.001) < 1e-12)

        // Buy limit: it rests at the best bid.
        val bid = linear.book("BTCUSDT")!!.depth(Side.BUY, 1).single().first
        tap("Buy limit")
        waitUntil { account.openOrders(linear, "BTCUSDT").any { it.side == Side.BUY && it.type == "LIMIT" && it.price == bid } }

        // Cancel all takes the instrument's orders off.
        tap("Cancel all")
        waitUntil { account.openOrders(linear, "BTCUSDT").isEmpty() }

        // The toolbar hides and shows the book and the panel's buttons; autoscroll locks the ladder.
        val price = bestAsk().priceText
        tap(described("Show or hide the order book"))
        waitUntil { composeNodes(dashboard).none { price in it.texts() } }
        tap(described("Show or hide the order book"))
        waitUntil { composeNodes(dashboard).any { price in it.texts() } }
        tap(described("Show or hide the trading panel"))
        waitUntil { buttons("Buy limit").isEmpty() }
        tap(described("Show or hide the trading panel"))
        waitUntil { buttons("Buy limit").isNotEmpty() }
        tap(described("Autoscroll"))
        waitUntil { buttons("Unlock").isNotEmpty() }

        // The positions tab lists the position.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { screen<TradingDashboardFragment>() == null }
        screen<NavigationFragment>()!!.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_orders
        settle()
        waitUntil { positionRows().map { it.text(R.id.detail_text) } == listOf("BTCUSDT") }
        assertEquals("0.001", positionRows().single().text(R.id.position_liquidation))
    }

    @Test
    fun thePositionClosesByAQuarterThenAll() {
        signInAndOpenDashboard()
        // The amount choice: 5,000 $ instead of 100 $, then a market buy (5,000 $ stays within the
        // stand-in book's depth, so the opening and the closing market orders fill whole).
        val amounts = state.tradingControlData.availableAmounts.map { (it as alerts.presentation.TradingControlUiData.Amount).text }
        pick(amountButton(), amounts.first { "5,000" in it }, "Edit amounts")
        waitUntil { "5,000" in state.tradingControlData.selectedAmount.text }
        tap(buttons("Market").first())
        // The stand-in's book fills the order at once, then hands the account its fills one by one:
        // the position is opened once it holds the whole of the order's fill.
        val order = { account.orders.values.singleOrNull() }
        waitUntil { order()?.let { it.filled > 0.01 && Math.abs(position() - it.filled) < 1e-9 } == true }
        val opened = position()
        val held = { state.tradingControlData.position as? alerts.presentation.TradingControlUiData.Position.Futures }
        // The panel shows the position the stand-in holds (its fills pushed one by one).
        val shown = { held()?.amount?.toDoubleOrNull()?.let { Math.abs(it - position()) < 1e-9 } == true }
        waitUntil { shown() }

        // The PnL cell asks to close: the confirm offers 5, 10, 25 and 100 %.
        val pnl = held()!!.displayProfitLoss.let { (it as? alerts.presentation.TradingControlUiData.ProfitLoss.Profit)?.value ?: (it as alerts.presentation.TradingControlUiData.ProfitLoss.Loss).value }
        tap(buttons(pnl).single())
        waitUntil { dashboard.tradingViewModel.closePositionDialog.value }
        tap("25%")
        // A quarter of the position the panel shows, in the lot step.
        waitUntil { position() in opened * 0.7..opened * 0.8 }
        // The confirm stays for another share: 100 % ends the position and closes the confirm.
        waitUntil { shown() && buttons("100%").isNotEmpty() && buttons("100%").single().config.getOrNull(SemanticsProperties.Disabled) == null }
        tap("100%")
        waitUntil { Math.abs(position()) < 1e-9 }
        waitUntil { state.tradingControlData.position == null && !dashboard.tradingViewModel.closePositionDialog.value }
    }

    @Test
    fun theSettingsSheetChangesTheLeverageAndThePanelTheChartInterval() {
        signInAndOpenDashboard()
        // The chart interval from the panel's menu.
        pick(buttons("1M").first(), "5M", "1MO")
        waitUntil { state.tradingControlData.selectedTimeInterval == CandleTimeframe.M5 }

        // The settings sheet: another leverage step changes the account's leverage on the stand-in.
        tap(described("Settings"))
        waitUntil { dashboard.tradingViewModel.settingsSheet.value && state.settingsData.leverageSteps.isNotEmpty() }
        val before = account.leverage("BTCUSDT")
        waitUntil { state.settingsData.selectedLeverage == before }
        val step = state.settingsData.leverageSteps.first { it != before }
        waitUntil { buttons("${step}x").isNotEmpty() }
        tap(buttons("${step}x").single())
        waitUntil { account.leverage("BTCUSDT") == step }
        waitUntil { state.settingsData.selectedLeverage == step }
        // The chart grid's switch (the one switch on), then the sheet goes.
        tap(composeNodes(dashboard).single { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On })
        waitUntil { !dashboard.tradingViewModel.showChartGrid.value }
        tap(buttons("Close").last())
        waitUntil { !dashboard.tradingViewModel.settingsSheet.value }
        // The panel's chart options show the grid again.
        pick(described("Chart options"), "Chart grid", "Open positions on the chart")
        waitUntil { dashboard.tradingViewModel.showChartGrid.value }
    }

    @Test
    fun editedCompressionAndVolumeGridsHoldAcrossARelaunch() {
        signInAndOpenDashboard()
        // The compression menu: another step for this instrument, then the grid's editor.
        pick(buttons(state.tradingControlData.selectedCompressionText).first(), "50x", "Edit compression")
        waitUntil { state.tradingControlData.selectedCompressionText == "50x" && buttons("50x").isNotEmpty() }
        pick(buttons("50x").first(), "Edit compression", "Edit compression")
        waitUntil { screen<GlobalCompressionFragment>() != null && composeNodes().any { "100" in it.texts() && SemanticsActions.SetText in it.config } }
        type("100", "200")
        tap("SAVE")
        waitUntil { screen<GlobalCompressionFragment>() == null }
        waitUntil { state.tradingControlData.compressionOptions.map { (it as alerts.presentation.TradingControlUiData.CompressionOption).text }.contains("200x") }

        // The amount menu's editor: the 250 $ amount becomes 300 $.
        pick(amountButton(), "Edit amounts", "Edit amounts")
        waitUntil { screen<GlobalVolumesFragment>() != null && composeNodes().any { "250" in it.texts() && SemanticsActions.SetText in it.config } }
        type("250", "300")
        tap("SAVE")
        waitUntil { screen<GlobalVolumesFragment>() == null }
        val amounts = { state.tradingControlData.availableAmounts.map { (it as alerts.presentation.TradingControlUiData.Amount).text } }
        waitUntil { amounts().any { "300" in it } }

        // A relaunch: unlocked with the PIN, the instrument's dashboard keeps both grids.
        relaunch()
        typePin("135790")
        waitUntil { screen<PinFragment>() == null && screen<NavigationFragment>()?.childFragmentManager?.fragments?.isNotEmpty() == true }
        openDashboard()
        waitUntil { state.tradingControlData.compressionOptions.map { (it as alerts.presentation.TradingControlUiData.CompressionOption).text }.contains("200x") }
        waitUntil { amounts().any { "300" in it } && amounts().none { it.contains("250") } }
        assertEquals("200x", state.tradingControlData.selectedCompressionText)
    }
}
