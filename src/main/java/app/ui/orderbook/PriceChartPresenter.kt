/*
 * Drives a lightweight-charts ChartsView that shows a candlestick series with a volume histogram,
 * and injects two bundled scripts for drawings and price levels into it. createChart reads the
 * scripts, builds the view, applies base options and adds both series. The Ready state and the
 * series callbacks then push the drawing session, the chart options and the levels. Each setData
 * call swaps the drawing session, refreshes formatting, either appends bars live or reloads the
 * whole series, and restores the visible range after older bars are prepended. Visible-range
 * changes feed a load-more request with one delayed retry. Sequence counters and view identity
 * checks drop async results that belong to an older view, session or range request.
 */
package app.ui.orderbook

import alerts.presentation.TradingChartUiData as ChartFrame
import alerts.presentation.TradingChartUiData.Candle as ChartBar
import alerts.presentation.LoadStatus
import alerts.presentation.TimeSample
import android.content.Context
import android.view.MotionEvent
import com.syvaria.trading.R
import com.domain.model.clean.PriceLevel
import com.tradingview.lightweightcharts.api.chart.models.color.surface.SolidColor
import com.tradingview.lightweightcharts.api.interfaces.SeriesApi
import com.tradingview.lightweightcharts.api.options.models.AxisPressedMouseMoveOptions
import com.tradingview.lightweightcharts.api.options.models.CandlestickSeriesOptions
import com.tradingview.lightweightcharts.api.options.models.ChartOptions
import com.tradingview.lightweightcharts.api.options.models.CrosshairOptions
import com.tradingview.lightweightcharts.api.options.models.GridLineOptions
import com.tradingview.lightweightcharts.api.options.models.GridOptions
import com.tradingview.lightweightcharts.api.options.models.HandleScaleOptions
import com.tradingview.lightweightcharts.api.options.models.HandleScrollOptions
import com.tradingview.lightweightcharts.api.options.models.HistogramSeriesOptions
import com.tradingview.lightweightcharts.api.options.models.LayoutOptions
import com.tradingview.lightweightcharts.api.options.models.LocalizationOptions
import com.tradingview.lightweightcharts.api.options.models.PriceScaleMargins
import com.tradingview.lightweightcharts.api.options.models.PriceScaleOptions
import com.tradingview.lightweightcharts.api.options.models.TimeScaleOptions
import com.tradingview.lightweightcharts.api.series.enums.CrosshairMode
import com.tradingview.lightweightcharts.api.series.enums.SeriesType
import com.tradingview.lightweightcharts.api.series.models.CandlestickData
import com.tradingview.lightweightcharts.api.series.models.HistogramData
import com.tradingview.lightweightcharts.api.series.models.MouseEventParams
import com.tradingview.lightweightcharts.api.series.models.PriceFormat
import com.tradingview.lightweightcharts.api.series.models.PriceScaleId
import com.tradingview.lightweightcharts.api.series.models.Time
import com.tradingview.lightweightcharts.api.series.models.TimeRange
import com.tradingview.lightweightcharts.view.ChartsView
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Nothing is drawn until createChart has run, and release undoes it. onLevelMove gets a level id,
 * the new price and a completion that ends the move inside the levels script.
 */
class PriceChartPresenter(
    private val colors: TradingChartColors,
    private val onRulerModeDisabled: () -> Unit,
    private val onSelectedCandleChanged: (ChartCandleInfo?) -> Unit,
    private val onPriceScaleWidthChanged: (Float) -> Unit,
    private val onLevelSelection: (ChartLevelSelection?) -> Unit,
    private val onLevelTap: (ChartLevelTap) -> Unit,
    private val onLevelMove: (String, Double, () -> Unit) -> Unit,
) {
    private var chartView: ChartsView? = null
    private var candleSeries: SeriesApi? = null
    private var volumeSeries: SeriesApi? = null
    /**
     * Cached so that a series created after setData can still get the latest bars in onSeriesReady
     * and onVolumeSeriesReady.
     */
    private var candleData: List<CandlestickData>? = null
    private var volumeData: List<HistogramData>? = null
    @Volatile
    private var drawingSession: DrawingSession? = null
    /**
     * Token from startSession. It is ended when the session is swapped or the presenter is
     * released.
     */
    private var drawingSessionToken: String? = null
    /**
     * Generation number that setSession increments on every swap. Install results and whenReady
     * callbacks started under an older generation are ignored.
     */
    private var sessionId = 0L
    /**
     * Keeps revealChart from showing the chart until the script install for the new session has
     * finished in pushDrawingSession.
     */
    private var sessionChanged = false
    private var hasData = false
    /**
     * Candles of the last applied frame. They are compared with each new frame to spot an
     * unchanged frame, a prepend or a live tail.
     */
    private var previousBars: List<ChartBar> = emptyList()
    private var monthly = false
    private var rulerEnabled = false
    private var lastOhlc: ChartCandleInfo? = null
    private var hasMore = false
    /**
     * By default every load request completes at once as EXHAUSTED.
     */
    private var loadMoreCallback: ((LoadStatus) -> Unit) -> Unit = { complete -> complete(LoadStatus.EXHAUSTED) }
    /**
     * Only one load-more request runs at a time. requestMoreBars clears the flag when the callback
     * arrives.
     */
    private var loadInFlight = false
    /**
     * Counts visible-time-range events. pendingRangeSeq is set one past it when a range is applied
     * programmatically, so fetches started before that change are ignored.
     */
    private var rangeRequestSeq = 0L
    private var logicalRangeSeq = 0L
    /**
     * logicalRangeSeq numbers programmatic range changes, and pendingRangeId is the one still
     * awaited. A range report that arrives while an id is pending is taken as that change's
     * result.
     */
    private var pendingRangeSeq = 0L
    private var pendingRangeId: Long? = null
    private var lastLogicalRange: LogicalRange? = null
    /**
     * True from a post-prepend range restore until it is confirmed. In that window range changes
     * only update rangeWithinLimit and never start a load.
     */
    private var pendingRangeCheck = false
    /**
     * Whether the last known range lay in the load-trigger zone. Loads start only when this flips
     * from false to true.
     */
    private var rangeWithinLimit = false
    private var priceScaleWidth = 0f
    /**
     * Live updates since the last full setData. After MAX_INCREMENTAL_UPDATES of them the next
     * change forces a full reload.
     */
    private var incrementalUpdates = 0
    private var barCount = 0
    private var crosshairSubscribed = false
    private var chartReady = false
    private var onChartReadyCallback: ((Boolean) -> Unit)? = null

    // levels/overlay script state
    private var installedUuid: String? = null
    private var installedFractionDigits: Int? = null
    private var installing = false
    private var fractionDigits = 2
    private var minMove = 1f
    private var intervalSeconds = 0L
    private var timeSync: TimeSample? = null
    private var priceLevels: List<PriceLevel> = emptyList()
    /**
     * Last levels script sent, so unchanged levels are not evaluated again.
     */
    private var lastLevelsScript: String? = null

    /**
     * Fixed strip width used for the two-finger hit test. It does not use the measured price scale
     * width.
     */
    private val priceScaleWidthDp = 72f
    /**
     * Held as fields so that subscribe and unsubscribe receive the same function instance.
     */
    private val onCrosshairMoved: (MouseEventParams) -> Unit = ::handleCrosshairMove
    private val onVisibleTimeRangeChanged: (TimeRange?) -> Unit = ::updateVisibleTimeRange

    private var retryCount = 0
    private var retryRunnable: Runnable? = null
    private var chartScript = ""
    private var levelsScript = ""

    /**
     * Returns early for the same instance. Otherwise it ends the old token, increments the
     * generation, clears the chart in the web view, reports not-ready and forgets the installed
     * uuid, so the next pushDrawingSession reinstalls the chart script for the new session.
     */
    private fun setSession(session: DrawingSession?) {
        if (drawingSession === session) return
        drawingSessionToken?.let { drawingSession?.endSession(it) }
        drawingSession = session
        drawingSessionToken = null
        sessionId += 1
        sessionChanged = true
        (chartView as? ChartWebView)?.destroyChart()
        onChartReadyCallback?.invoke(false)
        installedUuid = null
        installedFractionDigits = null
        installing = false
        publishOhlc(null)
    }

    /**
     * Removes any queued retry and resets the attempt count, so the next failure gets its full
     * retry again.
     */
    private fun cancelRetry() {
        retryRunnable?.let { chartView?.removeCallbacks(it) }
        retryRunnable = null
        retryCount = 0
    }

    /**
     * Accepts a confirmed range only for the awaited request id. It ends the pending-check window
     * and recomputes rangeWithinLimit without starting a load.
     */
    private fun applyPendingRange(seq: Long, logicalRange: LogicalRange) {
        if (pendingRangeId != seq) return
        pendingRangeId = null
        lastLogicalRange = logicalRange
        rangeWithinLimit = isLoadTriggerRange(logicalRange)
        pendingRangeCheck = false
    }

    /**
     * The assets are read synchronously on the calling thread. The pushes that use the scripts run
     * later, from the Ready state and from the series callbacks.
     */
    fun createChart(context: Context, onChartReady: (Boolean) -> Unit): ChartsView {
        onChartReadyCallback = onChartReady

        levelsScript = context.assets.open("trading_price_levels.js")
            .bufferedReader().use { it.readText() }
        chartScript = context.assets.open("trading_chart.js")
            .bufferedReader().use { it.readText() }

        val view = ChartWebView(
            context,
            onRulerModeDisabled,
            { token, json ->
                val session = drawingSession
                // The OHLC readout is cleared only when the update was applied and a drawing is
                // selected.
                if (session != null && session.applyRemoteUpdate(token, json) && session.currentSelection != null) {
                    publishOhlc(null)
                }
            },
            { token, json ->
                drawingSession?.acceptSnapshot(token, json)
            },
            ::requestPriceScaleWidth,
            onLevelSelection,
            onLevelTap,
            { id, price ->
                onLevelMove(id, price) {
                    (chartView as? ChartWebView)?.evaluateScript("window.SyvariaLevels?.endMove();")
                }
            },
        )

        chartView = view
        view.setBackgroundColor(colors.background.toArgb())
        // The view stays invisible until revealChart sees a ready chart, data and a finished
        // session install.
        view.alpha = 0f

        // Runs on every state change, and revealChart runs either way because it checks chartReady
        // itself. block() is paired with unblockTouch(), which pushDrawingSession calls once the
        // install completes.
        view.subscribeOnChartStateChange { state ->
            chartReady = state is ChartsView.State.Ready
            if (chartReady) {
                view.block()
                subscribeCrosshair()
                pushDrawingSession()
                pushChartOptions()
                pushPriceLevels()
            }
            revealChart()
        }

        // Two-finger gestures on the price scale strip are consumed here.
        view.setOnTouchListener { _, event ->
            event.pointerCount >= 2 && isTwoFingerInPriceScale(event)
        }

        // Both grid directions start hidden. setData reapplies the layout and grid, with grid
        // visibility taken from isWorkingDay.
        view.api.applyOptions(
            ChartOptions().apply {
                layout = LayoutOptions().apply {
                    background = SolidColor(colors.background.toChartColor())
                    textColor = colors.text.toChartColor()
                    fontSize = 11
                }
                grid = GridOptions().apply {
                    vertLines = GridLineOptions().apply {
                        color = colors.grid.toChartColor()
                        visible = false
                    }
                    horzLines = GridLineOptions().apply {
                        color = colors.grid.toChartColor()
                        visible = false
                    }
                }
                rightPriceScale = PriceScaleOptions().apply {
                    borderVisible = true
                    borderColor = colors.priceScale.toChartColor()
                    alignLabels = false
                    entireTextOnly = true
                    visible = true
                }
                timeScale = TimeScaleOptions().apply {
                    borderVisible = true
                    borderColor = colors.timeScale.toChartColor()
                    timeVisible = true
                    barSpacing = 6f
                    minBarSpacing = 0.5f
                    lockVisibleTimeRangeOnResize = false
                }
                handleScroll = HandleScrollOptions().apply {
                    horzTouchDrag = true
                    vertTouchDrag = true
                    pressedMouseMove = false
                }
                handleScale = HandleScaleOptions().apply {
                    pinch = true
                    axisPressedMouseMove = AxisPressedMouseMoveOptions().apply {
                        time = true
                        price = true
                    }
                }
                localization = LocalizationOptions().apply {
                    locale = Locale.getDefault().toLanguageTag()
                }
                crosshair = CrosshairOptions().apply {
                    mode = CrosshairMode.NORMAL
                }
            }
        )
        view.api.timeScale.subscribeVisibleTimeRangeChange(onVisibleTimeRangeChanged)

        // Series are created asynchronously. Everything that needs the series waits for
        // onSeriesReady.
        view.api.addCandlestickSeries(
            CandlestickSeriesOptions().apply {
                upColor = colors.candleUp.toChartColor()
                downColor = colors.candleDown.toChartColor()
                this.borderUpColor = colors.candleUp.toChartColor()
                this.borderDownColor = colors.candleDown.toChartColor()
                this.wickUpColor = colors.candleUp.toChartColor()
                this.wickDownColor = colors.candleDown.toChartColor()
            }
        ) { series -> onSeriesReady(series) }

        view.api.addHistogramSeries(
            HistogramSeriesOptions().apply {
                this.lastValueVisible = false
                this.priceLineVisible = false
                this.priceScaleId = PriceScaleId("")
                this.priceFormat = PriceFormat.priceFormatBuiltIn(PriceFormat.Type.VOLUME, 2, 1f)
            }
        ) { series -> onVolumeSeriesReady(series) }

        return view
    }

    /**
     * setData may have run before the series existed, so the current price format and cached bars
     * are applied here, followed by the script pushes that need the series uuid.
     */
    private fun onSeriesReady(series: SeriesApi) {
        candleSeries = series
        applyPriceFormat(fractionDigits, minMove)
        candleData?.let { series.setData(it) }
        requestPriceScaleWidth()
        pushDrawingSession()
        pushChartOptions()
        pushPriceLevels()
    }

    /**
     * Top margin 0.8 and bottom margin 0 keep the volume bars in the lowest fifth of the pane, on
     * the same price scale id the histogram was given.
     */
    private fun onVolumeSeriesReady(series: SeriesApi) {
        volumeSeries = series
        chartView?.api?.priceScale(PriceScaleId(""))?.applyOptions(
            PriceScaleOptions().apply {
                scaleMargins = PriceScaleMargins().apply {
                    top = 0.8f
                    bottom = 0f
                }
            }
        )
        volumeData?.let { series.setData(it) }
    }

    /**
     * Optional chaining makes this a no-op when the levels script is not loaded.
     */
    fun dismissCrosshair() {
        (chartView as? ChartWebView)?.evaluateScript("window.SyvariaLevels?.dismissCrosshair();")
    }

    /**
     * The pending range id is cleared and chartView is nulled, so range, install and load
     * callbacks for this view are dropped. Cached bars, previousBars and the drawing session stay,
     * so a later createChart gets the same data through onSeriesReady.
     */
    fun release() {
        drawingSessionToken?.let { drawingSession?.endSession(it) }
        drawingSessionToken = null
        val view = chartView
        view?.api?.timeScale?.unsubscribeVisibleTimeRangeChange(onVisibleTimeRangeChanged)
        cancelRetry()
        logicalRangeSeq += 1
        pendingRangeId = null
        pendingRangeCheck = false
        if (crosshairSubscribed && view != null) {
            view.api.unsubscribeCrosshairMove(onCrosshairMoved)
        }
        crosshairSubscribed = false
        (view as? ChartWebView)?.disposeChart()
        chartView = null
        candleSeries = null
        volumeSeries = null
        installedUuid = null
        installedFractionDigits = null
        installing = false
        timeSync = null
        loadInFlight = false
        publishOhlc(null)
        // chartView is already null here, so both publishes call their callbacks directly.
        publishPriceScaleWidth(0f)
    }

    /**
     * Settings and scripts are pushed on every call. The bar work after the equality check runs
     * only when the candle list actually changed.
     */
    fun setData(
        frame: ChartFrame,
        session: DrawingSession?,
        rulerModeEnabled: Boolean,
        loadMore: ((LoadStatus) -> Unit) -> Unit,
        serverHasMore: Boolean,
        isWorkingDay: Boolean,
    ) {
        setSession(session)
        priceLevels = frame.priceLevels
        hasMore = serverHasMore
        loadMoreCallback = loadMore
        // OHLC is cleared only on the off-to-on edge of ruler mode.
        val rulerTurnedOn = rulerModeEnabled && !rulerEnabled
        rulerEnabled = rulerModeEnabled
        if (rulerTurnedOn) {
            publishOhlc(null)
        }
        subscribeCrosshair()
        chartView?.api?.applyOptions(
            ChartOptions().apply {
                layout = LayoutOptions().apply {
                    background = SolidColor(colors.background.toChartColor())
                    textColor = colors.text.toChartColor()
                    fontSize = 11
                }
                grid = GridOptions().apply {
                    vertLines = GridLineOptions().apply {
                        color = colors.grid.toChartColor()
                        visible = isWorkingDay
                    }
                    horzLines = GridLineOptions().apply {
                        color = colors.grid.toChartColor()
                        visible = isWorkingDay
                    }
                }
                rightPriceScale = PriceScaleOptions().apply {
                    borderVisible = true
                    borderColor = colors.priceScale.toChartColor()
                    alignLabels = false
                    entireTextOnly = true
                    visible = true
                }
            }
        )
        chartView?.api?.priceScale()?.applyOptions(PriceScaleOptions().also(::applyPriceScaleOptions))

        // A tick size of zero or less falls back to 1, and negative digits become 0. For example,
        // tickSize 0.25 gives minMove 0.25.
        val minMove = frame.tickSize.toFloat().takeIf { it > 0f } ?: 1f
        val fractionDigits = frame.fractionDigits.coerceAtLeast(0)
        this.fractionDigits = fractionDigits
        this.minMove = minMove
        this.intervalSeconds = frame.intervalSeconds
        this.monthly = frame.isMonthlyInterval
        this.timeSync = frame.serverTime
        applyPriceFormat(fractionDigits, minMove)
        pushDrawingSession()
        pushChartOptions()
        pushPriceLevels()
        requestPriceScaleWidth()

        // The same candle list means nothing to redraw, but the settings above have already been
        // pushed.
        if (frame.candles == previousBars) return

        val nextCandles = frame.candles.map { toCandle(it) }
        val nextVolumes = frame.candles.map { toHistogram(it) }
        candleData = nextCandles
        volumeData = nextVolumes
        val previous = previousBars
        val offset = findPrependOffset(previous, frame.candles)
        // The visible range is restored only when the new frame looks like older bars prepended to
        // the old one.
        val rangeToRestore = lastLogicalRange.takeIf { offset != null }
        if (rangeToRestore != null) {
            // Starts the pending-check window, so the range moves caused by the reload do not
            // trigger another load. Queued retries are also dropped.
            pendingRangeCheck = true
            cancelRetry()
        }
        val appended = findNewBars(previous, frame.candles, frame.intervalSeconds)
        // A shrink of 500 bars or more, such as barCount 1000 against a frame of 400, forces a
        // full reload. A growing frame makes the difference negative and passes. A prepend
        // normally makes findNewBars return null and also takes the full path.
        val canUpdateIncrementally =
            candleSeries != null && volumeSeries != null &&
                incrementalUpdates < MAX_INCREMENTAL_UPDATES &&
                barCount - frame.candles.size < MAX_BAR_COUNT_DELTA
        if (canUpdateIncrementally && appended != null) {
            appended.forEach { bar ->
                candleSeries?.update(toCandle(bar))
                volumeSeries?.update(toHistogram(bar))
            }
            val appendedAfter = previous.lastOrNull()
            // Only bars newer than the old last bar grow barCount. A changed last bar plus two new
            // bars adds 2.
            val delta = appended.count { appendedAfter != null && it.timeSeconds > appendedAfter.timeSeconds }
            barCount += delta
            incrementalUpdates += 1
        } else {
            candleSeries?.setData(nextCandles)
            volumeSeries?.setData(nextVolumes)
            barCount = nextCandles.size
            incrementalUpdates = 0
        }
        // Shifting by the prepend offset keeps the same bars on screen. With from 10, to 70 and
        // offset 200, the range becomes 210 to 270.
        if (offset != null && rangeToRestore != null) {
            val restoredRange = LogicalRange(
                rangeToRestore.from + offset,
                rangeToRestore.to + offset,
            )
            requestRangeChange(restoredRange)
        }
        previousBars = frame.candles
        hasData = nextCandles.isNotEmpty()
        revealChart()
    }

    /**
     * Does nothing until the candle series exists. onSeriesReady reapplies the stored values.
     */
    private fun applyPriceFormat(precision: Int, minMove: Float) {
        candleSeries?.applyOptions(
            CandlestickSeriesOptions().apply {
                priceFormat = PriceFormat.priceFormatBuiltIn(PriceFormat.Type.PRICE, precision, minMove)
            }
        )
    }

    private fun toCandle(candle: ChartBar): CandlestickData {
        return CandlestickData(
            time = Time.Utc(candle.timeSeconds),
            open = candle.open,
            high = candle.high,
            low = candle.low,
            close = candle.close,
        )
    }

    /**
     * Asynchronous. The measured width arrives in publishPriceScaleWidth.
     */
    private fun requestPriceScaleWidth() {
        chartView?.api?.priceScale()?.width(::publishPriceScaleWidth)
    }

    /**
     * A selected drawing suppresses the readout. Otherwise the entry whose id matches the candle
     * series uuid is taken, and any missing OHLC value clears the readout.
     */
    private fun handleCrosshairMove(params: MouseEventParams) {
        if (drawingSession?.currentSelection != null) {
            publishOhlc(null)
            return
        }
        val uuid = candleSeries?.uuid
        val entry = params.seriesPrices?.firstOrNull { it.id == uuid }
        val bar = entry?.prices
        val open = bar?.open
        val high = bar?.high
        val low = bar?.low
        val close = bar?.close
        val candle = if (open == null || high == null || low == null || close == null) {
            null
        } else {
            ChartCandleInfo(open.toDouble(), high.toDouble(), low.toDouble(), close.toDouble())
        }
        publishOhlc(candle)
    }

    /**
     * Any result other than FAILED resets the attempt count. A failure outside the trigger zone
     * drops retries. With MAX_LOAD_RETRIES at 1, the first failure queues one retry after
     * RETRY_DELAY_MS and the second gives up. After that, loading resumes only when the range
     * leaves the zone and comes back.
     */
    private fun handleLoadResult(status: LoadStatus) {
        if (status != LoadStatus.FAILED) {
            retryCount = 0
            return
        }
        if (!isLoadTriggerRange(lastLogicalRange)) {
            cancelRetry()
            return
        }
        if (retryCount >= MAX_LOAD_RETRIES) {
            retryCount = 0
            return
        }
        retryCount += 1
        // The zone is checked again when the retry runs, because the user may have scrolled away
        // during the delay.
        val runnable = Runnable {
            retryRunnable = null
            if (isLoadTriggerRange(lastLogicalRange)) {
                requestRangeUpdate()
            } else {
                cancelRetry()
            }
        }
        retryRunnable = runnable
        chartView?.postDelayed(runnable, RETRY_DELAY_MS)
    }

    /**
     * Logical index 0 is the oldest loaded bar, so a left edge at index 25.0 or less than 30
     * counts as near the start of the history.
     */
    private fun isLoadTriggerRange(range: LogicalRange?): Boolean {
        return range != null && range.from <= LOAD_THRESHOLD_BARS
    }

    // True if any pointer lies inside the price scale strip at the right edge.
    private fun isTwoFingerInPriceScale(event: MotionEvent): Boolean {
        // With a 1080 px wide view at density 3, the strip starts at 1080 - 72 * 3 = 864 px.
        val view = chartView ?: return false
        val priceScaleStart = view.width - priceScaleWidthDp *
            view.resources.displayMetrics.density
        for (index in 0 until event.pointerCount) {
            if (event.getX(index) >= priceScaleStart) return true
        }
        return false
    }

    /**
     * Negative widths clamp to 0 and repeats are ignored. The callback is posted to the view's
     * thread, or called directly when no view exists.
     */
    private fun publishPriceScaleWidth(widthPx: Float) {
        val width = widthPx.coerceAtLeast(0f)
        if (priceScaleWidth == width) {
            return
        }
        priceScaleWidth = width
        chartView?.post {
            onPriceScaleWidthChanged(width)
        } ?: run {
            onPriceScaleWidthChanged(width)
        }
    }

    /**
     * Repeats are ignored, so listeners see only changes. Posting follows the same rule as
     * publishPriceScaleWidth.
     */
    private fun publishOhlc(candle: ChartCandleInfo?) {
        if (lastOhlc == candle) {
            return
        }
        lastOhlc = candle
        chartView?.post {
            onSelectedCandleChanged(candle)
        } ?: run {
            onSelectedCandleChanged(candle)
        }
    }

    /**
     * The range is fetched fresh before loading, so retries use the current scroll position. A
     * result that arrives after the view was replaced is dropped.
     */
    private fun requestRangeUpdate() {
        if (loadInFlight) return
        loadInFlight = true
        val view = chartView as? ChartWebView
        if (view == null) {
            loadInFlight = false
            return
        }
        view.fetchVisibleRange { range ->
            if (chartView !== view) return@fetchVisibleRange
            if (range != null) {
                lastLogicalRange = range
            }
            requestMoreBars()
        }
    }

    /**
     * lastLogicalRange and rangeWithinLimit are set before the chart confirms. The confirmed range
     * is applied only if this request's id is still the awaited one.
     */
    private fun requestRangeChange(range: LogicalRange) {
        val view = chartView as? ChartWebView ?: run {
            pendingRangeCheck = false
            return
        }
        val requestId = logicalRangeSeq + 1
        logicalRangeSeq = requestId
        pendingRangeId = requestId
        pendingRangeSeq = rangeRequestSeq + 1
        lastLogicalRange = range
        rangeWithinLimit = isLoadTriggerRange(range)
        view.applyVisibleRange(range) { loadedRange ->
            if (chartView === view && loadedRange != null) {
                applyPendingRange(requestId, loadedRange)
            }
        }
    }

    /**
     * The time range argument is not read. The logical range is fetched instead, and results from
     * fetches started before the latest programmatic change fail the pendingRangeSeq check.
     */
    private fun updateVisibleTimeRange(range: TimeRange?) {
        val view = chartView as? ChartWebView ?: return
        rangeRequestSeq += 1
        val requestSeq = rangeRequestSeq
        view.fetchVisibleRange { logicalRange ->
            if (chartView === view && requestSeq >= pendingRangeSeq && logicalRange != null) {
                onLogicalRangeChanged(logicalRange)
            }
        }
    }

    /**
     * A bar with close equal to open takes the up color.
     */
    private fun toHistogram(candle: ChartBar): HistogramData {
        return HistogramData(
            time = Time.Utc(candle.timeSeconds),
            value = candle.volume,
            color = if (candle.close >= candle.open) colors.volumeUp.toChartColor() else colors.volumeDown.toChartColor(),
        )
    }

    /**
     * Idempotent, and it waits for the Ready state. Both the Ready handler and setData call it.
     */
    private fun subscribeCrosshair() {
        if (!chartReady) return
        val view = chartView ?: return
        if (crosshairSubscribed) return
        view.api.subscribeCrosshairMove(onCrosshairMoved)
        crosshairSubscribed = true
    }

    /**
     * Shows the chart and fires the callback only on the change to full opacity, so repeated calls
     * report ready once.
     */
    private fun revealChart() {
        val view = chartView ?: return
        if (!chartReady || !hasData || sessionChanged) return
        if (view.alpha == 1f) return
        view.alpha = 1f
        onChartReadyCallback?.invoke(true)
    }

    /**
     * Needs a ready chart, no install in progress and a candle series uuid. It is skipped when
     * that uuid and digit count are already installed. The full chart script is evaluated again
     * together with the install call, and the call succeeds only when the script returns the
     * string "true".
     */
    private fun pushDrawingSession() {
        if (!chartReady || installing) return
        val view = chartView as? ChartWebView ?: return
        val series = candleSeries ?: return
        val uuid = series.uuid ?: return
        val digits = fractionDigits
        if (installedUuid == uuid && installedFractionDigits == digits) return
        val context = view.context
        val session = drawingSession
        val generation = sessionId
        val token = session?.startSession { command -> sendDrawingCommand(view, command) }
        drawingSessionToken = token
        val config = JSONObject()
        config.put("drawingSessionToken", token ?: "")
        config.put("drawingSessionId", generation)
        config.put("drawingSnapshot", session?.savedSnapshot ?: JSONObject.NULL)
        config.put("intervalSeconds", intervalSeconds)
        config.put("monthly", monthly)
        config.put("locale", Locale.getDefault().toLanguageTag())
        config.put("fractionDigits", digits)
        config.put("bridgeName", "SyvariaAndroidChartBridge")
        config.put("barsLabel", context.getString(R.string.chart_label_bars))
        config.put("dayLabel", context.getString(R.string.chart_label_day))
        config.put("hourLabel", context.getString(R.string.chart_label_hour))
        config.put("minuteLabel", context.getString(R.string.chart_label_minute))
        config.put("secondLabel", context.getString(R.string.chart_label_second))
        // Masking with 0xffffff drops the alpha byte. For example, 0xFF26A69A is formatted as
        // #26A69A.
        config.put("upColor", "#%06X".format(colors.candleUp.toArgb() and 0xffffff))
        config.put("downColor", "#%06X".format(colors.candleDown.toArgb() and 0xffffff))
        installing = true
        view.evaluateScript(
            "$chartScript\n" +
                ";window.syvariaChartInstall(${JSONObject.quote(BUS_NAME)}, ${JSONObject.quote(uuid)}, $config);"
        ) { result ->
            if (chartView !== view || sessionId != generation) return@evaluateScript
            installing = false
            // On any other result the installed uuid stays unset, so the next push tries the
            // install again.
            if (result == "true") {
                installedUuid = uuid
                installedFractionDigits = digits
                pushChartOptions()
                // Activates the session only if the token was not replaced in the meantime, then
                // lets touches through and reveals the chart.
                view.whenReady {
                    if (chartView === view &&
                        sessionId == generation &&
                        drawingSessionToken == token
                    ) {
                        if (token != null && session != null) {
                            session.activate(token)
                        }
                        sessionChanged = false
                        view.unblockTouch()
                        revealChart()
                    }
                }
                // If the digits changed while the install was running, it installs again with the
                // new value.
                if (digits != fractionDigits) {
                    pushDrawingSession()
                }
            }
        }
    }

    // Bars of [next] to push as live updates on top of [prev]: the changed last bar and at most
    // MAX_PENDING_GAP_BARS new bars that follow it step by step, or null if [next] is not such a tail.
    private fun findNewBars(prev: List<ChartBar>, next: List<ChartBar>, step: Long): List<ChartBar>? {
        // For prev times [100,160,220], next [100,160,220,280] and step 60: overlapAt is 2 and
        // newFirst is 3, and prev's [100,160] must equal next's first two bars. The pending list
        // [280] matches the expected time 280. The result is bar 220 if it changed, plus bar 280.
        // A step of zero or less skips the spacing check.
        if (prev.isEmpty() || next.isEmpty() || next.size < prev.size) return null
        val lastBar = prev.last()
        val overlapAt = next.indexOfFirst { it.timeSeconds == lastBar.timeSeconds }
        if (overlapAt < 0) return null
        val newFirst = overlapAt + 1
        if (newFirst > prev.size) return null
        if (prev.takeLast(newFirst).dropLast(1) != next.take(overlapAt)) return null
        val pending = next.drop(newFirst)
        if (pending.size > MAX_PENDING_GAP_BARS) return null
        if (step > 0 && pending.isNotEmpty()) {
            var expected = lastBar.timeSeconds + step
            pending.forEach { bar ->
                if (bar.timeSeconds != expected) return null
                expected += step
            }
        }
        val tail = buildList {
            if (next[overlapAt] != lastBar) add(next[overlapAt])
            addAll(pending)
        }
        return tail
    }

    // Index of the previously first bar in [newBars] when older bars were prepended, or null
    // if the two frames don't look like a prepend (the new frame doesn't start earlier, or
    // the previously first or last bar isn't found after that point).
    private fun findPrependOffset(oldBars: List<ChartBar>, newBars: List<ChartBar>): Int? {
        // For old times [300,360,420] and new times [180,240,300,360,420]: 180 < 300, time 300 is
        // at index 2, and 420 appears after it, so the offset is 2. An index of 0 or less (not
        // found) is rejected.
        val oldFirst = oldBars.firstOrNull() ?: return null
        val oldLast = oldBars.lastOrNull() ?: return null
        val newFirst = newBars.firstOrNull() ?: return null
        if (newFirst.timeSeconds >= oldFirst.timeSeconds) return null
        val oldFirstIndexInNew = newBars.indexOfFirst { it.timeSeconds == oldFirst.timeSeconds }
        if (oldFirstIndexInNew <= 0) return null
        val tail = newBars.subList(oldFirstIndexInNew, newBars.size)
        if (tail.none { it.timeSeconds == oldLast.timeSeconds }) return null
        return oldFirstIndexInNew
    }

    /**
     * Sets the same values that setData gives rightPriceScale, applied here to the default price
     * scale.
     */
    private fun applyPriceScaleOptions(options: PriceScaleOptions) {
        options.apply {
            borderVisible = true
            borderColor = colors.priceScale.toChartColor()
            alignLabels = false
            entireTextOnly = true
            visible = true
        }
    }

    /**
     * A pending programmatic change takes this report as its result. During the pending-check
     * window only the zone flag is updated. Otherwise entering the zone starts a load and leaving
     * it drops retries.
     */
    private fun onLogicalRangeChanged(range: LogicalRange) {
        val pendingId = pendingRangeId
        if (pendingId != null) {
            applyPendingRange(pendingId, range)
            return
        }
        lastLogicalRange = range
        val nowWithin = isLoadTriggerRange(range)
        if (pendingRangeCheck) {
            rangeWithinLimit = nowWithin
            return
        }
        if (nowWithin == rangeWithinLimit) return
        rangeWithinLimit = nowWithin
        if (nowWithin) {
            requestRangeUpdate()
        } else {
            cancelRetry()
        }
    }

    /**
     * The result is handled on the view's thread. If the presenter was released first, it is
     * dropped, and release has already cleared loadInFlight.
     */
    private fun requestMoreBars() {
        loadMoreCallback { status ->
            chartView?.post {
                if (chartView != null) {
                    loadInFlight = false
                    handleLoadResult(status)
                }
            }
        }
    }

    /**
     * Levels that are hidden, lack a price, or have a non-finite or non-positive price are
     * skipped. Width is clamped to 1–4, and style codes 2, 1 and 0 match the library's dashed,
     * dotted and solid line styles.
     */
    private fun pushPriceLevels() {
        if (!chartReady) return
        val view = chartView as? ChartWebView ?: return
        val series = candleSeries ?: return
        val uuid = series.uuid ?: return
        val array = JSONArray()
        priceLevels.forEach { level ->
            val price = level.price?.toDouble()
            if (!level.isVisible || price == null || !price.isFinite() || price <= 0.0) return@forEach
            var color = level.color
            // #AARRGGBB becomes CSS #RRGGBBAA
            if (Regex("#[0-9a-fA-F]{8}").matches(color)) {
                // For example, #80FF0000 becomes #FF000080.
                color = "#" + color.substring(3) + color.substring(1, 3)
            }
            array.put(JSONObject().apply {
                put("id", level.id)
                put("price", price)
                put("color", color)
                put("width", level.width.coerceIn(1, 4))
                put("style", when (level.lineType) {
                    "DASHED" -> 2
                    "DOTTED" -> 1
                    else -> 0
                })
            })
        }
        // The second update argument is true only when ruler mode is off and the server reports no
        // more history.
        val script = "window.syvariaChartLevelsInstall(${JSONObject.quote(uuid)});" +
            "window.SyvariaLevels.update($array, ${!rulerEnabled && !hasMore});"
        if (lastLevelsScript == script) return
        lastLevelsScript = script
        view.evaluateScript("$levelsScript\n$script")
    }

    /**
     * Optional chaining makes the command a no-op until the chart script has created the bus.
     */
    private fun sendDrawingCommand(view: ChartWebView, command: JSONObject) {
        view.evaluateScript(
            "window[${JSONObject.quote(BUS_NAME)}]?.drawingCommand($command);"
        )
    }

    // Sends the current ruler, interval and server time settings to the installed chart script.
    private fun pushChartOptions() {
        // Runs only after the chart script was installed for the current series uuid. Server time
        // is sent as a pair of server and device clock readings, or null when there is no sample.
        val view = chartView as? ChartWebView ?: return
        val series = candleSeries ?: return
        val uuid = series.uuid ?: return
        if (installedUuid != uuid) return
        val config = JSONObject().apply {
            put("rulerEnabled", rulerEnabled)
            put("intervalSeconds", intervalSeconds)
            put("monthly", monthly)
            put(
                "serverTime",
                timeSync?.let {
                    JSONObject().apply {
                        put("serverTimeMs", it.probeTimeMs)
                        put("elapsedRealtimeMs", it.deviceMs)
                    }
                } ?: JSONObject.NULL,
            )
        }
        view.evaluateScript(
            "window[${JSONObject.quote(BUS_NAME)}]?.update($config);"
        )
    }

    /**
     * RETRY_DELAY_MS is in milliseconds. LOAD_THRESHOLD_BARS is a logical bar index, and
     * MAX_PENDING_GAP_BARS limits how many new bars a live update may add.
     */
    private companion object {
        const val MAX_LOAD_RETRIES = 1
        const val RETRY_DELAY_MS = 1_000L
        const val MAX_BAR_COUNT_DELTA = 500
        const val MAX_INCREMENTAL_UPDATES = 100
        const val LOAD_THRESHOLD_BARS = 30.0
        const val MAX_PENDING_GAP_BARS = 8
        const val BUS_NAME = "SyvariaChart"
    }
}
