package com.syvaria.trading.dashboard

import android.view.View
import android.view.ViewGroup
import android.webkit.WebMessage
import android.webkit.WebView
import alerts.presentation.CandleTimeframe
import app.trading.ConnectionType
import app.trading.Exchange
import app.ui.orderbook.TradingDashboardFragment
import com.syvaria.trading.R
import com.syvaria.trading.ui.fragment.connection.create.ConnectionFragment
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment
import com.tradingview.lightweightcharts.view.ChartsView
import exchanges.ExchangeStandIn
import historyservice.HistoryStandIn
import host.AppDriver
import host.PhoneRunner
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The dashboard's price chart from the app's start. A WebView runs no JavaScript here: the test is
 * the chart page, reading what the app hands it (the library's messages, the scripts evaluated) and
 * answering as the page would.
 */
@RunWith(PhoneRunner::class)
@Config(qualifiers = "w411dp-h1800dp")
class ChartJobsTest : AppDriver() {
    override val exchanges = ExchangeStandIn.start()
    private val book get() = exchanges.bybitMarket.linear.book("BTCUSDT")!!
    private val dashboard get() = screen<TradingDashboardFragment>()!!
    private val chart get() = dashboard.tradingViewModel.uiState.value.chartData

    private fun openChart() {
        signInWithPin("135790")
        waitUntil { screen<NavigationFragment>()?.childFragmentManager?.fragments?.isNotEmpty() == true }
        addConnection(ConnectionType.BYBIT, "bybit-key", exchanges.bybitKeys.getValue("bybit-key"))
        waitUntil { screen<ConnectionFragment>() == null }
        screen<NavigationFragment>()!!.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_quotes
        settle()
        tapQuoteRow("BTC/USDT", "Bybit · Futures")
        waitUntil { screen<TradingDashboardFragment>()?.tradingViewModel?.uiState?.value?.chartData?.candles?.isNotEmpty() == true }
        // The page has loaded, and creates the two series it is asked for.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        settle()
        listOf("addCandlestickSeries", "addHistogramSeries").forEach { fn -> reply("FunctionResult", sent(fn).last()) { it.getString("uuid") } }
        settle()
    }

    private val web: WebView get() {
        fun find(view: View): ChartsView? = (view as? ChartsView) ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) }
        }
        val charts = find(dashboard.requireView())!!
        return (0 until charts.childCount).map { charts.getChildAt(it) }.filterIsInstance<WebView>().single()
    }
    private val ports get() = shadowOf(web).createdPorts.last()

    /** The messages of [fn] the app sent the page (their data). */
    private fun sent(fn: String) = ports[0].outgoingMessages.map { JSONObject(it).getJSONObject("data") }.filter { it.getString("fn") == fn }

    /** The page's answer to [message]: a function's result or a subscription's event. */
    private fun reply(type: String, message: JSONObject, result: (JSONObject) -> Any?) {
        val data = JSONObject().put("fn", message.getString("fn")).put("uuid", message.getString("uuid")).put("result", result(message))
        ports[1].postMessage(WebMessage(JSONObject().put("messageType", "Message::$type").put("data", data).toString()))
        settle()
    }

    private val candleSeries get() = sent("addCandlestickSeries").last().getString("uuid")
    /** The bars the page was given last for the candle series. */
    private fun shownBars(): JSONArray = sent("setSeries").last { it.getJSONObject("params").getString("seriesId") == candleSeries }
        .getJSONObject("params").getJSONArray("data")

    /** Answers the page's last evaluated script (the visible logical range scripts) with [value]. */
    private fun answerScript(value: String) {
        waitUntil { shadowOf(web).lastEvaluatedJavascript.contains("getVisibleLogicalRange") }
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue(value)
        settle()
    }

    @Test
    fun candlesAndVolumeFollowTheStandInsTrades() {
        openChart()
        assertEquals(60L, chart.intervalSeconds)
        waitUntil { sent("setSeries").size >= 2 }
        val bars = shownBars()
        assertEquals(chart.candles.size, bars.length())
        // The last closed minute: the current one's open is the previous close until its first trade.
        val closed = bars.getJSONObject(bars.length() - 2)
        val own = book.candles(60_000, 1, endTime = closed.getLong("time") * 1000 + 59_999).single()
        assertEquals(own.openTime / 1000, closed.getLong("time"))
        assertEquals(own.open.toFloat(), closed.getDouble("open").toFloat())
        // The stand-in's next trade moves the last candle on the page.
        exchanges.bybitMarket.linear.stop()
        val before = book.recentTrades(1)
        while (book.recentTrades(1) == before) book.step()
        val price = book.lastPrice().toFloat()
        waitUntil { sent("update").any { it.getJSONObject("params").optJSONObject("bar")?.optDouble("close")?.toFloat() == price } }
    }

    @Test
    fun olderBarsLoadNearTheLeftEdge() {
        openChart()
        val first = chart.candles.first().timeSeconds
        val size = chart.candles.size
        // The page reports a scroll; its visible logical range starts 5 bars from the oldest one.
        reply("SubscriptionResult", sent("subscribeVisibleTimeRangeChange").last()) { JSONObject().put("from", first).put("to", first + 60) }
        answerScript("[5.0,80.0]")
        answerScript("[5.0,80.0]")
        waitUntil { chart.candles.size > size }
        assertTrue(chart.candles.first().timeSeconds < first)
        waitUntil { shownBars().length() == chart.candles.size }
        assertEquals(chart.candles.first().timeSeconds, shownBars().getJSONObject(0).getLong("time"))
    }

    @Test
    fun crosshairShowsTheCandlesOhlc() {
        openChart()
        val bar = chart.candles.last { it.high != it.low }
        val prices = JSONObject().put("open", bar.open).put("high", bar.high).put("low", bar.low).put("close", bar.close)
        reply("SubscriptionResult", sent("subscribeCrosshairMove").last()) {
            JSONObject().put("time", bar.timeSeconds).put("point", JSONObject().put("x", 40).put("y", 40))
                .put("seriesPrices", JSONArray().put(JSONObject().put("id", candleSeries).put("prices", prices)))
        }
        val digits = chart.fractionDigits
        val line = "O %.${digits}f H %.${digits}f L %.${digits}f C %.${digits}f".format(bar.open, bar.high, bar.low, bar.close)
        waitUntil { composeNodes(dashboard).any { node -> node.texts().any { it.startsWith(line) } } }
    }

    @Test
    fun secondsCandlesComeFromTheHistoryService() {
        val history = HistoryStandIn.start(exchanges, backend).also { backend.historyUrl = it.url }
        try {
            openChart()
            // The panel's interval choice.
            dashboard.tradingViewModel.selectChartTimeInterval(CandleTimeframe.S1)
            waitUntil { chart.intervalSeconds == 1L && chart.candles.size > 10 }
            assertTrue(chart.candles.zipWithNext().all { (a, b) -> b.timeSeconds - a.timeSeconds == 1L })
            waitUntil { shownBars().length() == chart.candles.size && shownBars().getJSONObject(0).getLong("time") == chart.candles.first().timeSeconds }
        } finally {
            history.stop()
        }
    }
}
