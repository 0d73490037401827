/*
 * Hosts a lightweight-charts view whose embedded WebView talks to the app in both directions. App
 * code runs scripts through evaluateScript, fetchVisibleRange and applyVisibleRange, and two
 * JavaScript bridges registered in the constructor report drawing, ruler-mode and price-level
 * events back. Bridge methods are called off the main thread, so most of them hop to the main
 * thread through mainHandler or post before invoking a callback. Every dispatch helper checks the
 * destroyed flag first. destroyChart only hides the view and blocks touches, while disposeChart
 * sets destroyed once, tears down the page objects and removes both bridges.
 */
package app.ui.orderbook;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tradingview.lightweightcharts.view.ChartsView;

import kotlin.text.StringsKt;

import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

final class ChartWebView extends ChartsView {
    /**
     * Main-looper handler that ChartBridge uses to move bridge calls onto the main thread;
     * LevelsBridge uses the view's own post instead.
     */
    private final Handler mainHandler;
    /**
     * Set only by disposeChart and never cleared. The dispatch helpers, evaluateScript, runScript,
     * runResizeScript, notifyChartResized and the whenReady callback all check it.
     */
    private boolean destroyed;
    private final Function0 rulerModeDisabledCallback;
    private final Function2 drawingSelectionCallback;
    private final Function2 drawingsChangedCallback;
    private final Function0 chartSizeCallback;
    private final Function1 levelSelectionCallback;
    private final Function1 levelTapCallback;
    private final Function2 levelMoveCallback;
    /**
     * While true, dispatchTouchEvent reports every touch as consumed without passing it to
     * children. destroyChart and block set it, and only unblockTouch clears it.
     */
    private boolean touchBlocked;

    /**
     * If findWebView finds no WebView child, the settings and both bridge registrations are
     * skipped and no error is raised.
     */
    public ChartWebView(Context context, Function0<Unit> onRulerModeDisabled, Function2<? super String, ? super String, Unit> onDrawingSelectionChanged, Function2<? super String, ? super String, Unit> onDrawingsChanged, Function0<Unit> onChartSizeChanged, Function1<? super ChartLevelSelection, Unit> onLevelSelection, Function1<? super ChartLevelTap, Unit> onLevelTap, Function2<? super String, ? super Double, Unit> onLevelMove) {
        super(context, null, 0, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onRulerModeDisabled, "onRulerModeDisabled");
        Intrinsics.checkNotNullParameter(onDrawingSelectionChanged, "onDrawingSelectionChanged");
        Intrinsics.checkNotNullParameter(onDrawingsChanged, "onDrawingsChanged");
        Intrinsics.checkNotNullParameter(onChartSizeChanged, "onChartSizeChanged");
        Intrinsics.checkNotNullParameter(onLevelSelection, "onLevelSelection");
        Intrinsics.checkNotNullParameter(onLevelTap, "onLevelTap");
        Intrinsics.checkNotNullParameter(onLevelMove, "onLevelMove");
        this.rulerModeDisabledCallback = onRulerModeDisabled;
        this.drawingSelectionCallback = onDrawingSelectionChanged;
        this.drawingsChangedCallback = onDrawingsChanged;
        this.chartSizeCallback = onChartSizeChanged;
        this.levelSelectionCallback = onLevelSelection;
        this.levelTapCallback = onLevelTap;
        this.levelMoveCallback = onLevelMove;
        this.mainHandler = new Handler(Looper.getMainLooper());
        configureWebView();
        WebView findWebView = findWebView();
        if (findWebView != null) {
            // Page scripts reach this object under the name SyvariaAndroidChartBridge, and
            // disposeChart removes it under the same name.
            findWebView.addJavascriptInterface(new ChartBridge(), "SyvariaAndroidChartBridge");
        }
        WebView findWebView2 = findWebView();
        if (findWebView2 != null) {
            findWebView2.addJavascriptInterface(new LevelsBridge(), "SyvariaAndroidLevelsBridge");
        }
    }

    /**
     * Receives drawing and ruler-mode events from the page. Selection changes and mode-disabled
     * events are posted to the main looper, while drawing changes invoke their callback directly.
     */
    private final class ChartBridge {
        @JavascriptInterface
        public final void onDrawingSelectionChanged(String token, String json) {
            Intrinsics.checkNotNullParameter(token, "token");
            Intrinsics.checkNotNullParameter(json, "json");
            ChartWebView.this.mainHandler.post(() -> {
                dispatchDrawingSelection(ChartWebView.this, token, json);
            });
        }

        @JavascriptInterface
        public final void onDrawingsChanged(String token, String json) {
            Intrinsics.checkNotNullParameter(token, "token");
            Intrinsics.checkNotNullParameter(json, "json");
            // Unlike the other events, this has no destroyed check and no hop, so
            // drawingsChangedCallback runs on whatever thread the WebView uses for bridge calls.
            ChartWebView.this.drawingsChangedCallback.invoke(token, json);
        }

        @JavascriptInterface
        public final void onModeDisabled() {
            ChartWebView.this.mainHandler.post(() -> {
                dispatchModeDisabled(ChartWebView.this);
            });
        }

        /**
         * Gives page code the device's monotonic uptime clock in milliseconds, which keeps
         * counting through deep sleep.
         */
        @JavascriptInterface
        public final long elapsedRealtimeMs() {
            return SystemClock.elapsedRealtime();
        }

        private static final void dispatchDrawingSelection(ChartWebView chart, String token, String json) {
            if (!chart.destroyed) {
                chart.drawingSelectionCallback.invoke(token, json);
            }
        }

        private static final void dispatchModeDisabled(ChartWebView chart) {
            if (!chart.destroyed) {
                chart.rulerModeDisabledCallback.invoke();
            }
        }
    }

    /**
     * Receives price-level events from the page. Most entries validate their input on the calling
     * thread, then queue work with View.post; if the view is not attached, that work waits for
     * attachment instead of running.
     */
    private final class LevelsBridge {
        @JavascriptInterface
        public final void onSelection(final double price, final double y) {
            final ChartWebView chartWebView = ChartWebView.this;
            chartWebView.post(() -> {
                dispatchSelection(chartWebView, price, y);
            });
        }

        @JavascriptInterface
        public final void onLevelTap(String id, final double x, final double y) {
            Intrinsics.checkNotNullParameter(id, "id");
            // Math.abs(v) <= Double.MAX_VALUE is false for NaN and both infinities. A blank id or
            // any non-finite coordinate therefore returns here; for example, x = NaN delivers no
            // tap.
            if (StringsKt.isBlank(id) || !(Math.abs(x) <= Double.MAX_VALUE) || !(Math.abs(y) <= Double.MAX_VALUE)) {
                return;
            }
            final ChartWebView chartWebView = ChartWebView.this;
            chartWebView.post(() -> {
                dispatchLevelTap(chartWebView, id, x, y);
            });
        }

        @JavascriptInterface
        public final void onLevelDragStart(String id) {
            Intrinsics.checkNotNullParameter(id, "id");
            // Ignored when StringsKt.isBlank holds for the id. Otherwise it gives one haptic tick on the main
            // thread.
            if (StringsKt.isBlank(id)) {
                return;
            }
            final ChartWebView chartWebView = ChartWebView.this;
            chartWebView.post(() -> {
                hapticTick(chartWebView);
            });
        }

        @JavascriptInterface
        public final void onLevelMove(final String id, final double price) {
            Intrinsics.checkNotNullParameter(id, "id");
            // The price must be finite and strictly positive. A price of 0.0, a negative value,
            // NaN or infinity all return without posting.
            if (StringsKt.isBlank(id) || !(Math.abs(price) <= Double.MAX_VALUE) || price <= 0.0) {
                return;
            }
            final ChartWebView chartWebView = ChartWebView.this;
            chartWebView.post(() -> {
                dispatchLevelMove(chartWebView, id, price);
            });
        }

        private static final void dispatchSelection(ChartWebView chart, double price, double y) {
            // Invalid input is not dropped here. A non-finite or non-positive price, or a negative
            // or non-finite y, reaches the callback as null. Nothing is delivered once destroyed
            // is set.
            if (chart.destroyed) {
                return;
            }
            // For price 101.5 and y 240.0, the callback gets a selection holding 101.5 and 240f;
            // for price 0.0 or y -1.0, it gets null.
            chart.levelSelectionCallback.invoke(Math.abs(price) <= Double.MAX_VALUE && price > 0.0 && Math.abs(y) <= Double.MAX_VALUE && y >= 0.0 ? new ChartLevelSelection(price, (float) y, null, 4, null) : null);
        }

        private static final void dispatchLevelTap(ChartWebView chart, String id, double x, double y) {
            if (!chart.destroyed) {
                // Coordinates are narrowed to float; onLevelTap has already checked that the id is
                // non-blank and the coordinates are finite.
                chart.levelTapCallback.invoke(new ChartLevelTap(id, (float) x, (float) y));
            }
        }

        private static final void dispatchLevelMove(ChartWebView chart, String id, double price) {
            if (!chart.destroyed) {
                chart.levelMoveCallback.invoke(id, price);
            }
        }

        private static final void hapticTick(ChartWebView chart) {
            if (!chart.destroyed) {
                chart.performHapticFeedback(0);
            }
        }
    }

    /**
     * Result handler for fetchVisibleRange. It forwards whatever parseRange gives, including null
     * when the text does not parse.
     */
    private static final void deliverVisibleRange(Function1 onResult, ChartWebView chart, String str) {
        onResult.invoke(chart.parseRange(str));
    }

    // Parses the "[from, to]" pair returned by the chart scripts.
    private final LogicalRange parseRange(String rawValue) {
        List parts;
        String inner;
        String unquoted;
        String withoutOpening;
        // Returns null when any step yields null, when the part count is not exactly two, or when
        // StringsKt.toDoubleOrNull gives no Double for either part.
        if (rawValue != null) {
            String value = StringsKt.trim(rawValue).toString();
            // For the raw result "[12.5, 80]", stripping the quotes and brackets leaves 12.5, 80,
            // which splits into two parts and yields LogicalRange(12.5, 80.0). A JavaScript null
            // arrives as the text null, splits into one part and returns null.
            if (value != null && (unquoted = StringsKt.removeSurrounding(value, "\"")) != null && (withoutOpening = StringsKt.removePrefix(unquoted, "[")) != null && (inner = StringsKt.removeSuffix(withoutOpening, "]")) != null && (parts = StringsKt.split(inner, new String[]{","}, false, 0)) != null) {
                if (parts.size() != 2) {
                    return null;
                }
                Double from = StringsKt.toDoubleOrNull(StringsKt.trim((String) parts.get(0)).toString());
                if (from != null) {
                    double fromValue = from.doubleValue();
                    Double to = StringsKt.toDoubleOrNull(StringsKt.trim((String) parts.get(1)).toString());
                    if (to != null) {
                        return new LogicalRange(fromValue, to.doubleValue());
                    }
                    return null;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Same parsing as deliverVisibleRange, applied to the range the script reads back after
     * setting it.
     */
    private static final void deliverAppliedRange(Function1 onApplied, ChartWebView chart, String str) {
        onApplied.invoke(chart.parseRange(str));
    }

    // ChartsView hosts its WebView as a direct child.
    private final WebView findWebView() {
        // Returns the first WebView child in index order, or null when there is none. Each caller
        // then skips its work or reports null.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof WebView) {
                return (WebView) childAt;
            }
        }
        return null;
    }

    /**
     * Pins text zoom at 100 percent and turns off wide viewport, overview mode and all zoom
     * controls. The page then ignores the system font scale and does not zoom.
     */
    private final void configureWebView() {
        WebView findWebView = findWebView();
        if (findWebView != null) {
            WebSettings settings = findWebView.getSettings();
            if (settings != null) {
                settings.setTextZoom(100);
                settings.setUseWideViewPort(false);
                settings.setLoadWithOverviewMode(false);
                settings.setSupportZoom(false);
                settings.setBuiltInZoomControls(false);
                settings.setDisplayZoomControls(false);
            }
        }
    }

    public final void evaluateScript(String str) {
        // Without onResult, the script's result is dropped.
        evaluateScript(str, null);
    }

    /**
     * Runs on the main thread after evaluateScript posts it. It checks destroyed again because
     * disposeChart may run between posting and execution.
     */
    private static final void runScript(ChartWebView chart, String script, Function1 onResult) {
        WebView findWebView;
        if (chart.destroyed || (findWebView = chart.findWebView()) == null) {
            return;
        }
        findWebView.evaluateJavascript(script, result -> onScriptResult(onResult, result));
    }

    private static final void onScriptResult(Function1 onResult, String str) {
        if (onResult != null) {
            // A Java null result would fail this assertion instead of reaching onResult.
            Intrinsics.checkNotNull(str);
            onResult.invoke(str);
        }
    }

    /**
     * Checks destroyed twice: here to skip posting, and again in runScript when the script runs.
     * Because of post, the script runs on a later main-thread turn, even when this is called on
     * the main thread.
     */
    public final void evaluateScript(String script, Function1<? super String, Unit> onResult) {
        Intrinsics.checkNotNullParameter(script, "script");
        if (this.destroyed) {
            return;
        }
        post(() -> {
            runScript(ChartWebView.this, script, onResult);
        });
    }

    /**
     * Unlike evaluateScript, this neither checks destroyed nor posts; it calls evaluateJavascript
     * directly. onResult gets null when there is no WebView, no window.chart or no range, or when
     * the text does not parse.
     */
    public final void fetchVisibleRange(Function1<? super LogicalRange, Unit> onResult) {
        Intrinsics.checkNotNullParameter(onResult, "onResult");
        WebView findWebView = findWebView();
        if (findWebView == null) {
            onResult.invoke(null);
        } else {
            findWebView.evaluateJavascript("(function() {\n    if (!window.chart) return null;\n    var range = window.chart.timeScale().getVisibleLogicalRange();\n    return range ? [range.from, range.to] : null;\n})();", result -> deliverVisibleRange(onResult, this, result));
        }
    }

    public final void applyVisibleRange(LogicalRange range, Function1<? super LogicalRange, Unit> onApplied) {
        Intrinsics.checkNotNullParameter(range, "range");
        Intrinsics.checkNotNullParameter(onApplied, "onApplied");
        // Rejects NaN and infinities before they are concatenated into the script, where Java
        // would print them as NaN or Infinity. Such ranges report null without touching the
        // WebView.
        if (!(Math.abs(range.getFrom()) <= Double.MAX_VALUE && Math.abs(range.getTo()) <= Double.MAX_VALUE)) {
            onApplied.invoke(null);
            return;
        }
        WebView findWebView = findWebView();
        if (findWebView == null) {
            onApplied.invoke(null);
        } else {
            // from and to are inserted with Java's double-to-string, for example 10.0 and 250.5.
            // The script then reads the range back, so onApplied sees what the chart accepted
            // rather than what was requested.
            findWebView.evaluateJavascript(StringsKt.trimIndent("\n            (function() {\n                if (!window.chart) return null;\n                var timeScale = window.chart.timeScale();\n                timeScale.setVisibleLogicalRange({\n                    from: " + range.getFrom() + ",\n                    to: " + range.getTo() + "\n                });\n                var appliedRange = timeScale.getVisibleLogicalRange();\n                return appliedRange ? [appliedRange.from, appliedRange.to] : null;\n            })();\n            "), result -> deliverAppliedRange(onApplied, this, result));
        }
    }

    /**
     * Defers the viewport script to a later main-thread turn. runResizeScript's WebView lookup and
     * destroyed check then decide whether it runs.
     */
    public final void scheduleResizeScript() {
        post(() -> {
            runResizeScript(ChartWebView.this);
        });
    }

    private static final void runResizeScript(ChartWebView chart) {
        WebView findWebView = chart.findWebView();
        if (findWebView != null && !chart.destroyed) {
            // The script text comes from TradingDashboardChartView.getViewportScript, and its
            // result is discarded.
            findWebView.evaluateJavascript(TradingDashboardChartView.getViewportScript(), null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        return this.touchBlocked || super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0 || (w == oldw && h == oldh)) {
            return;
        }
        post(() -> {
            notifyChartResized(this);
        });
    }

    /**
     * The resize script is only queued here, so chartSizeCallback runs first and the script
     * executes on a later turn.
     */
    private static final void notifyChartResized(ChartWebView chart) {
        if (chart.destroyed) {
            return;
        }
        chart.scheduleResizeScript();
        chart.chartSizeCallback.invoke();
    }

    /**
     * postVisualStateCallback fires once the WebView's current content is ready to draw, and the
     * request id 0 is not read back. With no WebView child, onReady is never called, and after
     * disposal it is suppressed.
     */
    public final void whenReady(final Function0<Unit> onReady) {
        Intrinsics.checkNotNullParameter(onReady, "onReady");
        WebView findWebView = findWebView();
        if (findWebView != null) {
            findWebView.postVisualStateCallback(0L, new WebView.VisualStateCallback() {
                @Override
                public void onComplete(long requestId) {
                    if (!ChartWebView.this.destroyed) {
                        onReady.invoke();
                    }
                }
            });
        }
    }

    /**
     * Hides the chart without setting destroyed: touches are blocked, alpha drops to 0 and the
     * page's chart object is destroyed. Both bridges stay registered, and callbacks can still fire
     * until disposeChart runs.
     */
    public final void destroyChart() {
        this.touchBlocked = true;
        setAlpha(0.0f);
        WebView findWebView = findWebView();
        if (findWebView != null) {
            // JSONObject.quote turns the name into a JS string literal, giving
            // window["SyvariaChart"]?.destroy(). The optional chaining makes the call a no-op if
            // the object is missing.
            findWebView.evaluateJavascript("window[" + JSONObject.quote("SyvariaChart") + "]?.destroy();", null);
        }
    }

    public final void disposeChart() {
        // The early return makes a second call a no-op, so the teardown scripts run and the
        // bridges are removed at most once.
        if (this.destroyed) {
            return;
        }
        // Set before any teardown, so work already posted to the main thread sees it and does
        // nothing.
        this.destroyed = true;
        WebView findWebView = findWebView();
        if (findWebView != null) {
            // Destroys both page objects in one script, then unregisters the chart bridge; the
            // levels bridge is removed after a second lookup.
            findWebView.evaluateJavascript("window[" + JSONObject.quote("SyvariaChart") + "]?.destroy(); window.SyvariaLevels?.destroy();", null);
            findWebView.removeJavascriptInterface("SyvariaAndroidChartBridge");
        }
        WebView findWebView2 = findWebView();
        if (findWebView2 != null) {
            findWebView2.removeJavascriptInterface("SyvariaAndroidLevelsBridge");
        }
    }

    /**
     * Only sets touchBlocked; unlike destroyChart, it leaves the view visible and the page
     * untouched.
     */
    public final void block() {
        this.touchBlocked = true;
    }

    public final void unblockTouch() {
        this.touchBlocked = false;
    }
}
