package com.syvaria.trading.dashboard

import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebMessage
import android.webkit.WebView
import app.trading.ConnectionType
import app.trading.Exchange
import app.ui.orderbook.TradingDashboardFragment
import com.syvaria.trading.R
import com.syvaria.trading.ui.fragment.connection.create.ConnectionFragment
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment
import com.tradingview.lightweightcharts.view.ChartsView
import exchanges.ExchangeStandIn
import host.AppDriver
import host.PhoneRunner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowWebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import picker.ColorPickerBottomSheet
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/**
 * The chart's drawings and price levels from the app's start: the page's side is played through
 * the chart's bridges, and what the app asks of the page is read from the scripts it evaluates.
 */
@RunWith(PhoneRunner::class)
@Config(qualifiers = "w411dp-h1800dp", shadows = [ChartOverlaysTest.DrawnWebView::class])
class ChartOverlaysTest : AppDriver() {
    override val exchanges = ExchangeStandIn.start()

    /** The page tells when it has drawn its state, as a phone's WebView does (Robolectric's never answers). */
    @Implements(WebView::class)
    class DrawnWebView : ShadowWebView() {
        @Implementation
        protected fun postVisualStateCallback(requestId: Long, callback: WebView.VisualStateCallback) {
            android.os.Handler(getMainLooper()).post { callback.onComplete(requestId) }
        }
    }

    private val dashboard get() = screen<TradingDashboardFragment>()!!
    private val chart get() = dashboard.tradingViewModel.uiState.value.chartData

    /** The scripts the app evaluated in the page, with their result callbacks. */
    private val scripts = ArrayList<Pair<String, ValueCallback<String>?>>()

    private val web: WebView get() {
        fun find(view: View): ChartsView? = (view as? ChartsView) ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) }
        }
        val charts = find(dashboard.requireView())!!
        return (0 until charts.childCount).map { charts.getChildAt(it) }.filterIsInstance<WebView>().single()
    }

    /** Runs the main thread's tasks one by one for a few frames, keeping each script evaluated in the page. */
    private fun pump() {
        val looper = shadowOf(getMainLooper())
        repeat(6) {
            // Frames under way (a sheet's animation) keep the main thread busy: a frame's worth at most.
            var tasks = 0
            while (!looper.isIdle && tasks++ < 200) {
                looper.runOneTask()
                val shadow = shadowOf(web)
                val last = shadow.lastEvaluatedJavascript
                if (last != null && (scripts.lastOrNull()?.first !== last || scripts.lastOrNull()?.second !== shadow.lastEvaluatedJavascriptCallback)) {
                    scripts += last to shadow.lastEvaluatedJavascriptCallback
                }
            }
            ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16))
        }
    }

    /** A tap whose scripts are kept (the chart's options are evaluated again with each new bar). */
    private fun click(node: androidx.compose.ui.semantics.SemanticsNode) {
        node.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
        pump()
    }

    /** The colour picker's wheel touched at its right edge (red), then confirmed. */
    private fun pickRed() {
        waitUntil { dashboard.childFragmentManager.fragments.any { it is ColorPickerBottomSheet && it.view != null } }
        val picker = dashboard.childFragmentManager.fragments.filterIsInstance<ColorPickerBottomSheet>().single()
        val wheel = picker.binding.colorWheel
        val time = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, maxOf(wheel.width, 100).toFloat(), wheel.height / 2f, 0))
        picker.binding.confirmButton.performClick()
        pump()
    }

    /** The clickable node read out as [description]. */
    private fun described(description: String) = composeNodes().first {
        it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(description) && androidx.compose.ui.semantics.SemanticsActions.OnClick in it.config
    }

    /** Calls the page's bridge [name] as the page's script would. */
    private fun bridge(name: String, method: String, vararg args: Any) {
        val target = shadowOf(web).getJavascriptInterface(name)
        target.javaClass.methods.single { it.name == method }.apply { isAccessible = true }.invoke(target, *args)
        pump()
    }

    /** Signs in, connects Bybit, opens the BTC/USDT futures dashboard; the page loads and makes its series. */
    private fun openChart(relaunched: Boolean = false) {
        if (!relaunched) {
            signInWithPin("135790")
            waitUntil { screen<NavigationFragment>()?.childFragmentManager?.fragments?.isNotEmpty() == true }
            addConnection(ConnectionType.BYBIT, "bybit-key", exchanges.bybitKeys.getValue("bybit-key"))
            waitUntil { screen<ConnectionFragment>() == null }
        }
        waitUntil { screen<NavigationFragment>()?.childFragmentManager?.fragments?.isNotEmpty() == true }
        screen<NavigationFragment>()!!.binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_quotes
        settle()
        tapQuoteRow("BTC/USDT", "Bybit · Futures")
        waitUntil { screen<TradingDashboardFragment>()?.tradingViewModel?.uiState?.value?.chartData?.candles?.isNotEmpty() == true }
        scripts.clear()
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        settle()
        val ports = shadowOf(web).createdPorts.last()
        listOf("addCandlestickSeries", "addHistogramSeries").forEach { fn ->
            val message = ports[0].outgoingMessages.map { JSONObject(it).getJSONObject("data") }.last { it.getString("fn") == fn }
            val data = JSONObject().put("fn", fn).put("uuid", message.getString("uuid")).put("result", message.getString("uuid"))
            ports[1].postMessage(WebMessage(JSONObject().put("messageType", "Message::FunctionResult").put("data", data).toString()))
            pump()
        }
        // The drawings' script installs itself in the page (again for the route's own drawings).
        val answered = HashSet<ValueCallback<String>>()
        repeat(3) {
            val install = scripts.last { it.first.contains("syvariaChartInstall") }.second!!
            if (answered.add(install)) install.onReceiveValue("true")
            pump()
        }
    }

    /** The drawing session's config the app installed in the page. */
    private fun installConfig(): JSONObject {
        val script = scripts.last { it.first.contains("syvariaChartInstall") }.first
        return JSONObject(script.substringAfterLast("window.syvariaChartInstall(").substringAfter(", ").substringAfter(", ").substringBeforeLast(");"))
    }

    /** The last drawing command the app sent the page. */
    private fun lastCommand(): JSONObject =
        JSONObject(scripts.last { it.first.startsWith("window[\"SyvariaChart\"]?.drawingCommand(") }.first.substringAfter("drawingCommand(").substringBeforeLast(");"))

    @Test
    fun horizontalLineDrawnRecolouredWidenedHoldsAcrossARelaunch() {
        openChart()
        val token = installConfig().getString("drawingSessionToken")
        // The horizontal-line tool from the tools menu.
        click(described("Drawing tools"))
        click(node("Horizontal line"))
        assertEquals("begin", lastCommand().getString("type"))
        assertEquals("horizontalLine", lastCommand().getString("tool"))
        // The user draws a horizontal line on the page; the page saves it and selects it.
        val line = JSONObject().put("id", "h1").put("tool", "horizontalLine").put("price", chart.candles.last().close.toDouble())
            .put("color", "#2196F3").put("lineStyle", "solid").put("lineWidth", 1)
        fun drawings() = JSONObject().put("version", 1).put("drawings", org.json.JSONArray().put(line)).toString()
        bridge("SyvariaAndroidChartBridge", "onDrawingsChanged", token, drawings())
        bridge("SyvariaAndroidChartBridge", "onDrawingSelectionChanged", token,
            JSONObject().put("revision", 1).put("drawingId", "h1").put("color", "#2196F3").put("lineStyle", "solid").put("lineWidth", 1).put("isDraft", false).toString())
        // Colour red from the colour picker.
        tap(described("Color"))
        pickRed()
        assertEquals("#FF0000", lastCommand().getString("color"))
        assertEquals("style", lastCommand().getString("type"))
        // Width 3 and style dashed from their menus (whose popups watch their place every frame:
        // the main thread is run a few frames only).
        click(described("Width"))
        click(composeNodes().first { it.texts() == listOf("3") && androidx.compose.ui.semantics.SemanticsActions.OnClick in it.config })
        assertEquals(3, lastCommand().getInt("lineWidth"))
        assertEquals(token, lastCommand().getString("token"))
        click(described("Style"))
        click(described("Dashed"))
        assertEquals("dashed", lastCommand().getString("lineStyle"))
        // The page applies them and saves the drawings.
        line.put("color", "#FF0000").put("lineWidth", 3).put("lineStyle", "dashed")
        bridge("SyvariaAndroidChartBridge", "onDrawingsChanged", token, drawings())

        // A ray the connection kept under the older per-connection key joins the instrument's drawings.
        val route = dashboard.tradingViewModel.route.value!!
        com.orhanobut.hawk.Hawk.put("chart drawings v1:" + org.json.JSONArray().put(route.connectionId).put(route.symbol).put(route.market.name),
            JSONObject().put("version", 1).put("drawings", org.json.JSONArray().put(JSONObject().put("id", "r1").put("tool", "ray"))).toString())

        relaunch()
        typePin("135790")
        openChart(relaunched = true)
        val restored = installConfig().getJSONObject("drawingSnapshot").getJSONArray("drawings")
        assertEquals(listOf("h1", "r1"), (0 until restored.length()).map { restored.getJSONObject(it).getString("id") })
        assertEquals("#FF0000", restored.getJSONObject(0).getString("color"))
        assertEquals(3, restored.getJSONObject(0).getInt("lineWidth"))
        // Selected again on the page, the line is deleted.
        val again = installConfig().getString("drawingSessionToken")
        bridge("SyvariaAndroidChartBridge", "onDrawingSelectionChanged", again,
            JSONObject().put("revision", 2).put("drawingId", "h1").put("color", "#FF0000").put("lineStyle", "dashed").put("lineWidth", 3).put("isDraft", false).toString())
        click(described("Delete saved"))
        assertEquals(listOf("delete", "h1", again), listOf("type", "drawingId", "token").map { lastCommand().getString(it) })
    }

    /** The user's levels in the backend stand-in's cloud config. */
    private fun cloudLevels() = backend.levels["demo@example.com"].orEmpty().values.toList()

    @Test
    fun levelCreatedMovedEditedAlertedAndDeletedOnTheChart() {
        openChart()
        val tick = chart.tickSize
        val price = Math.round(chart.candles.last().close / tick) * tick
        // A press on the chart at a price opens the level sheet; a signal is created there.
        bridge("SyvariaAndroidLevelsBridge", "onSelection", price, 40.0)
        tap("Signal")
        tap("Create signal")
        waitUntil { chart.priceLevels.size == 1 && cloudLevels().size == 1 }
        val level = chart.priceLevels.single()
        assertTrue(Math.abs(level.price!!.toDouble() - price) < tick / 2)
        assertEquals("SIGNAL", level.levelType)
        // The price-levels tab lists the same level.
        val tab = org.koin.core.context.GlobalContext.get().get<trading.api.PriceLevelClient>().getPriceLevelsState().value
        assertEquals(listOf(level.id), tab.map { it.id })
        // Dragged ten ticks up.
        bridge("SyvariaAndroidLevelsBridge", "onLevelMove", level.id, price + 10 * tick)
        waitUntil { Math.abs(chart.priceLevels.single().price!!.toDouble() - (price + 10 * tick)) < tick / 2 }
        // Its server alert on, then off again, from the level's menu.
        bridge("SyvariaAndroidLevelsBridge", "onLevelTap", level.id, 20.0, 20.0)
        tap("Push to phone on")
        waitUntil { chart.priceLevels.single().levelType == "SERVER_ALERT" && cloudLevels().single().toString().contains("SERVER_ALERT") }
        bridge("SyvariaAndroidLevelsBridge", "onLevelTap", level.id, 20.0, 20.0)
        tap("Push to phone off")
        waitUntil { chart.priceLevels.single().levelType == "SIGNAL" }
        // Edited in the sheet: a new price.
        bridge("SyvariaAndroidLevelsBridge", "onLevelTap", level.id, 20.0, 20.0)
        tap("Edit price level")
        val edited = price - 5 * tick
        type(chart.priceLevels.single().price!!.toPlainString(), java.math.BigDecimal.valueOf(edited).setScale(chart.fractionDigits, java.math.RoundingMode.HALF_UP).toPlainString())
        tap("Save")
        waitUntil { Math.abs(chart.priceLevels.single().price!!.toDouble() - edited) < tick / 2 }
        // Recoloured through the colour picker (its wheel touched at the right edge: red).
        bridge("SyvariaAndroidLevelsBridge", "onLevelTap", level.id, 20.0, 20.0)
        tap("Price level color")
        pickRed()
        waitUntil { chart.priceLevels.single().color.uppercase().endsWith("FF0000") }
        // Deleted.
        bridge("SyvariaAndroidLevelsBridge", "onLevelTap", level.id, 20.0, 20.0)
        tap("Delete")
        waitUntil { chart.priceLevels.isEmpty() && cloudLevels().isEmpty() }
        assertTrue(scripts.any { it.first.contains("SyvariaLevels.update") })
    }
}
