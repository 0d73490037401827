/*
 * Builds a vertical layout with a candlestick chart that ignores touch, above a row of one text
 * button per Timeframe entry that scrolls sideways. In compact mode that row sits in an action bar
 * next to a trade button. setData passes each MiniChartData to the chart and to the x-axis
 * formatter, chooses the x-axis bounds and marks the matching interval button. applyColors
 * recolours the chart, its axes and its candle data sets. It compares the chart's current data
 * object by reference, so it must be called again after setData supplies new data for the new
 * candles to be recoloured. Tapping an interval marks it selected locally, then notifies the
 * IntervalSelectionListener if one is set.
 */
package chart.renderer;

import androidx.core.content.res.ResourcesCompat;

import app.resources2.ChartDrawables;
import app.resources2.Dimens;
import app.resources2.ResourceIds;
import app.resources2.ThemeColors;

import alerts.presentation.MiniChartData;
import alerts.presentation.Timeframe;

import app.lifecycle.ViewExtensionsKt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.ChartData;

import androidx.core.content.ContextCompat;

import fontres.Fonts;

import kotlin.jvm.functions.Function0;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Objects;

import app.ui.orderbook.TradingChartColors;

import app.trading2.ChartTimeAxisFormatter;

public final class CandleChartView extends LinearLayout {

    /**
     * Chosen once in the constructor, it fixes the whole layout: wrapped 36dp interval cells and a
     * trade button versus a padded, unwrapped button row.
     */
    private final boolean compact;
    /**
     * Used as the chart's left padding and, outside compact mode, as the horizontal padding of the
     * interval row.
     */
    private final int padding;
    /**
     * Installed as the x-axis value formatter in setupViews; setData hands it each new data set
     * before the chart redraws.
     */
    private final ChartTimeAxisFormatter candleBuilder;

    private CandleStickChart candleChart;
    private LinearLayout intervalButtonsLayout;
    /**
     * The currently marked interval button; its tag holds its Timeframe, which selectInterval
     * compares to skip repeat selections.
     */
    private TextView selectedButton;
    /**
     * Assigned only by createTradeButton, which runs only in compact mode, so it stays null
     * otherwise and setTradeAction then does nothing.
     */
    private TextView tradeButton;

    /**
     * These three fields remember the inputs of the last applyColors call so that an identical
     * call returns without redrawing.
     */
    private TradingChartColors colors;
    private boolean lastDarkMode;
    private CandleData lastChartData;
    /**
     * The last state drawn by setData, used to skip redrawing when the data object, interval and
     * symbol are unchanged.
     */
    private MiniChartData lastState;

    private IntervalSelectionListener onIntervalSelectedListener;

    public CandleChartView(Context context, boolean compact) {
        super(context);
        this.compact = compact;
        // Read before setupViews, because setupViews uses padding for the chart and the button
        // row.
        this.padding = getResources().getDimensionPixelSize(Dimens.chartHorizontalPadding);
        this.candleBuilder = new ChartTimeAxisFormatter();
        setOrientation(VERTICAL);
        setupViews();
    }

    /**
     * Makes a 44dp-tall frame holding the trade label and records the label in tradeButton for
     * setTradeAction.
     */
    private View createTradeButton() {
        final FrameLayout container = new FrameLayout(getContext());
        container.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                ViewExtensionsKt.viewDpToPx(container, 44)
        ));

        final TextView button = new TextView(container.getContext());
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                ViewExtensionsKt.viewDpToPx(button, 44),
                android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL
        );
        button.setLayoutParams(buttonParams);

        final int themeColor = ContextCompat.getColor(button.getContext(), ThemeColors.tradeAccent);
        // The background is inset vertically so the visible rounded fill is 32dp tall inside the
        // 44dp touch area.
        final int verticalInset = ViewExtensionsKt.viewDpToPx(button, 44) - ViewExtensionsKt.viewDpToPx(button, 32);
        final GradientDrawable background = new GradientDrawable();
        background.setColor(ColorUtils.setAlphaComponent(themeColor, 0x1E));
        background.setCornerRadius(ViewExtensionsKt.viewDpToPx(button, 8));
        // An odd inset is split with the extra pixel at the bottom; for example 9 gives 4 on top
        // and 5 below.
        button.setBackground(new InsetDrawable(
                background,
                0,
                verticalInset / 2,
                0,
                verticalInset - (verticalInset / 2)
        ));

        button.setText(ResourceIds.tradeLabel);
        button.setTextSize(10f);
        button.setTypeface(ResourcesCompat.getFont(button.getContext(), Fonts.labelFont));
        button.setTextColor(themeColor);
        button.setGravity(android.view.Gravity.CENTER);
        button.setMinWidth(ViewExtensionsKt.viewDpToPx(button, 76));
        button.setSingleLine(true);
        button.setClickable(true);
        button.setFocusable(true);
        button.setPadding(
                ViewExtensionsKt.viewDpToPx(button, 8),
                0,
                ViewExtensionsKt.viewDpToPx(button, 8),
                0
        );
        button.setContentDescription(button.getContext().getString(ResourceIds.tradeDescription));

        container.addView(button);
        tradeButton = button;
        return container;
    }

    /**
     * Marks the button whose tag is this interval and unmarks the previous one; returns at once if
     * it is already marked or no button carries the tag.
     */
    private void selectInterval(Timeframe interval) {
        final Object currentTag = selectedButton != null ? selectedButton.getTag() : null;
        // Reference comparison is enough because the tags are Timeframe enum constants set in
        // populateIntervalButtons.
        if (currentTag == interval) return;

        final TextView button = intervalButtonsLayout.findViewWithTag(interval);
        if (button == null) return;

        if (selectedButton != null) {
            selectedButton.setSelected(false);
            // In compact mode each button sits inside a FrameLayout wrapper, so the selected flag
            // is cleared on the wrapper as well.
            if (compact) {
                final ViewParent parent = selectedButton.getParent();
                if (parent instanceof View) {
                    ((View) parent).setSelected(false);
                }
            }
            if (!compact) {
                // Reset previously selected background only when not compact
                selectedButton.setBackgroundResource(ChartDrawables.intervalBackground);
            }
            selectedButton.setTextColor(
                    ContextCompat.getColor(selectedButton.getContext(), ThemeColors.intervalText)
            );
        }

        if (!compact) {
            // Apply selected background only when not compact
            button.setBackgroundResource(ChartDrawables.intervalBackgroundSelected);
        }
        // Compact buttons keep the normal text colour and compact background, so there only the
        // selected flag on the button and its wrapper changes.
        button.setTextColor(
                ContextCompat.getColor(button.getContext(), compact ? ThemeColors.intervalText : ThemeColors.intervalTextSelected)
        );

        button.setSelected(true);
        if (compact) {
            final ViewParent parent = button.getParent();
            if (parent instanceof View) {
                ((View) parent).setSelected(true);
            }
        }
        selectedButton = button;
    }

    /**
     * Adds one button per Timeframe entry, in entry order, to intervalButtonsLayout; setupViews
     * must have assigned that layout first.
     */
    private void populateIntervalButtons() {
        // Counts entries so the last compact wrapper can drop its end margin.
        int i = 0;
        for (final Timeframe interval : Timeframe.getEntries()) {
            final TextView button = new TextView(getContext());
            final LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
            lp.setMargins(
                    ViewExtensionsKt.viewDpToPx(button, 4),
                    0,
                    ViewExtensionsKt.viewDpToPx(button, 4),
                    0
            );
            button.setLayoutParams(lp);
            button.setText(interval.name());
            button.setSingleLine(true);
            button.setTextSize(10f);
            button.setTextColor(ContextCompat.getColor(button.getContext(), ThemeColors.secondaryText));
            button.setTypeface(ResourcesCompat.getFont(button.getContext(), Fonts.labelFont));
            button.setGravity(android.view.Gravity.CENTER);
            if (compact) {
                button.setPadding(
                        ViewExtensionsKt.viewDpToPx(button, 4),
                        0,
                        ViewExtensionsKt.viewDpToPx(button, 4),
                        0
                );
            } else {
                button.setPadding(
                        ViewExtensionsKt.viewDpToPx(button, 10),
                        ViewExtensionsKt.viewDpToPx(button, 4),
                        ViewExtensionsKt.viewDpToPx(button, 10),
                        ViewExtensionsKt.viewDpToPx(button, 4)
                );
            }
            button.setTag(interval);
            button.setBackgroundResource(compact ? ChartDrawables.intervalBackgroundCompact : ChartDrawables.intervalBackground);
            button.setTextColor(
                    ContextCompat.getColor(button.getContext(), ThemeColors.intervalText)
            );

            final TextView finalButton = button;
            // The view is marked selected before the listener is told, so the row updates even
            // when no listener is set.
            button.setOnClickListener(v -> {
                selectInterval(interval);
                if (onIntervalSelectedListener != null) {
                    onIntervalSelectedListener.onIntervalSelected(interval);
                }
            });

            // Compact buttons are wrapped in a 36x44dp frame that gives a larger touch target
            // around a 32dp-tall button centred inside it.
            if (compact) {
                final FrameLayout wrapper = new FrameLayout(getContext());
                LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(
                        ViewExtensionsKt.viewDpToPx(wrapper, 36),
                        ViewExtensionsKt.viewDpToPx(wrapper, 44)
                );
                // With N entries, only the wrapper at index N-1 gets a zero end margin; the others
                // get 4dp.
                wrapperParams.setMarginEnd(i == Timeframe.getEntries().size() - 1 ? 0 : ViewExtensionsKt.viewDpToPx(wrapper, 4));
                wrapper.setLayoutParams(wrapperParams);
                wrapper.setContentDescription(interval.name());
                wrapper.setFocusable(true);
                // The wrapper forwards taps to the inner button, so the selection and listener
                // logic lives only in the button's click handler.
                wrapper.setOnClickListener(v -> finalButton.performClick());
                // Only the wrapper, which carries the content description, is exposed to
                // accessibility, so each interval is announced once.
                button.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                wrapper.addView(button, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        ViewExtensionsKt.viewDpToPx(wrapper, 32),
                        android.view.Gravity.CENTER
                ));
                intervalButtonsLayout.addView(wrapper);
            } else {
                intervalButtonsLayout.addView(button);
            }
            i++;
        }
    }

    /**
     * Creates the chart, then the interval row, then fills the row; populateIntervalButtons must
     * run last because it adds to intervalButtonsLayout.
     */
    private void setupViews() {
        final CandleStickChart chart = new CandleStickChart(getContext());
        chart.setId(View.generateViewId());
        chart.setBackgroundColor(ContextCompat.getColor(chart.getContext(), ThemeColors.chartBackground));
        final LayoutParams chartParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                ViewExtensionsKt.viewDpToPx(chart, 200)
        );
        chart.setLayoutParams(chartParams);
        chart.setPadding(padding, 0, 0, 0);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setNoDataText(chart.getContext().getString(ResourceIds.noChartData));

        chart.setHardwareAccelerationEnabled(true);
        // Touch, drag, scaling and highlight are all off, so the chart is a static picture.
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setHighlightPerDragEnabled(false);

        final XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(Color.parseColor("#222222"));
        xAxis.setTextColor(Color.GRAY);
        xAxis.setTextSize(10f);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(false);
        xAxis.setAvoidFirstLastClipping(false);
        // The formatter supplies the x labels; setData later gives it the data and interval it
        // needs.
        xAxis.setValueFormatter(candleBuilder);
        // Forcing exactly five labels spaces them evenly across whatever axis bounds setData sets.
        xAxis.setLabelCount(5, true);

        final YAxis yAxis = chart.getAxisRight();
        yAxis.setDrawGridLines(false);
        yAxis.setGridColor(Color.parseColor("#222222"));
        yAxis.setTextColor(Color.GRAY);
        yAxis.setTextSize(10f);
        yAxis.setLabelCount(6, false);

        chart.setXAxisRenderer(
                new EdgeAwareXAxisRenderer(
                        chart.getViewPortHandler(),
                        chart.getXAxis(),
                        chart.getTransformer(YAxis.AxisDependency.LEFT)
                )
        );
        // Prices are drawn only on the right axis.
        chart.getAxisLeft().setEnabled(false);

        this.candleChart = chart;
        addView(chart);

        final LinearLayout buttonsLayout = new LinearLayout(getContext());
        buttonsLayout.setId(View.generateViewId());
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setBackgroundResource(ThemeColors.chartBackground);
        final LayoutParams buttonsParams =
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                );
        buttonsParams.gravity = android.view.Gravity.START;
        buttonsLayout.setLayoutParams(buttonsParams);
        if (compact) {
            buttonsLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        } else {
            buttonsLayout.setPadding(
                    padding,
                    ViewExtensionsKt.viewDpToPx(buttonsLayout, 12),
                    padding,
                    ViewExtensionsKt.viewDpToPx(buttonsLayout, 8)
            );
        }
        this.intervalButtonsLayout = buttonsLayout;

        // The interval row scrolls sideways when the buttons are wider than the space available.
        final HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(intervalButtonsLayout);

        if (compact) {
            final LinearLayout actionBar = new LinearLayout(getContext());
            actionBar.setOrientation(LinearLayout.HORIZONTAL);
            actionBar.setGravity(android.view.Gravity.CENTER_VERTICAL);
            actionBar.setPadding(
                    ViewExtensionsKt.viewDpToPx(actionBar, 12),
                    0,
                    ViewExtensionsKt.viewDpToPx(actionBar, 12),
                    0
            );
            // A zero width with weight 1 lets the scroll view take whatever width is left beside
            // the trade button.
            final LinearLayout.LayoutParams scrollParams =
                    new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            scrollParams.setMarginEnd(ViewExtensionsKt.viewDpToPx(actionBar, 8));
            actionBar.addView(scrollView, scrollParams);
            actionBar.addView(createTradeButton());
            addView(actionBar, new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            ));
        } else {
            addView(scrollView);
        }

        populateIntervalButtons();
    }

    /**
     * Skips all work when the colours, dark mode flag and chart data object all match the previous
     * call; otherwise it restyles the chart and axes and redraws.
     */
    public void applyColors(
            TradingChartColors colors,
            boolean darkMode
    ) {
        Chart chart = candleChart;
        // The cast assumes the chart holds candle data or no data; a null result simply skips the
        // data-set recolouring.
        CandleData chartData =
                (CandleData) chart.getData();

        // colors is compared with equals, but chartData by reference, so new data from setData
        // always triggers a restyle.
        if (Objects.equals(this.colors, colors) &&
                lastDarkMode == darkMode &&
                lastChartData == chartData) {
            return;
        }

        this.colors = colors;
        this.lastDarkMode = darkMode;
        this.lastChartData = chartData;

        candleChart.setBackgroundColor(Color.toArgb(colors.getBackground()));
        candleChart.setNoDataTextColor(Color.toArgb(colors.getText()));
        final XAxis xAxis = candleChart.getXAxis();
        xAxis.setTextColor(Color.toArgb(colors.getText()));
        xAxis.setGridColor(Color.toArgb(colors.getGrid()));
        // Grid lines are drawn only in dark mode, on both axes.
        xAxis.setDrawGridLines(darkMode);
        xAxis.setAxisLineColor(Color.toArgb(colors.getTimeScale()));
        final YAxis yAxis = candleChart.getAxisRight();
        yAxis.setTextColor(Color.toArgb(colors.getText()));
        yAxis.setGridColor(Color.toArgb(colors.getGrid()));
        yAxis.setDrawGridLines(darkMode);
        yAxis.setAxisLineColor(Color.toArgb(colors.getPriceScale()));

        if (chartData != null) {
            final Iterable<?> dataSets = chartData.getDataSets();
            if (dataSets != null) {
                final ArrayList<CandleDataSet> arrayList = new ArrayList<>();
                for (final Object next : dataSets) {
                    // Only data sets that are CandleDataSet instances are recolored; others are left
                    // unchanged.
                    if (next instanceof CandleDataSet) {
                        arrayList.add((CandleDataSet) next);
                    }
                }
                for (final CandleDataSet dataSet : arrayList) {
                    dataSet.setIncreasingColor(Color.toArgb(colors.getCandleUp()));
                    dataSet.setDecreasingColor(Color.toArgb(colors.getCandleDown()));
                    // Neutral candles, where open equals close, use the rising colour, and wicks
                    // match the body colour.
                    dataSet.setNeutralColor(Color.toArgb(colors.getCandleUp()));
                    dataSet.setShadowColorSameAsCandle(true);
                }
            }
        }

        // Redraws with the new colours, whether or not any data sets were recoloured.
        candleChart.invalidate();
    }

    /**
     * Draws a new state: an empty data set clears the chart; otherwise x-axis bounds are chosen
     * from the data's x span and entry count.
     */
    public void setData(MiniChartData state) {
        // Marks the interval button before the unchanged-state check, so the row reflects the
        // state even when nothing is redrawn.
        selectInterval(state.getIntervalUi());

        final MiniChartData prev = lastState;
        // The chart data is compared by reference and the symbol with equals; a new data object
        // with the same contents still redraws.
        if (prev != null &&
                prev.getChartData() == state.getChartData() &&
                prev.getIntervalUi() == state.getIntervalUi() &&
                Objects.equals(prev.getSymbolId(), state.getSymbolId())) {
            return;
        }

        lastState = state;

        ChartData chartData = state.getChartData();

        // When getEntryCount() is zero the chart is cleared and shows the no-data text.
        if (chartData.getEntryCount() == 0) {
            // Clearing drops the previous data so the chart shows the no-data text instead of
            // stale candles.
            candleChart.clear();
            candleChart.setNoDataText(
                    getContext().getString(ResourceIds.noChartData)
            );
        } else {
            final float minEntry = (float) chartData.getXMin();
            final float maxEntry =
                    (float) chartData.getXMax();

            // The entry count, not the x span, decides how wide the minimum axis range is.
            final float visibleRange = (float) chartData.getEntryCount();

            final float range = maxEntry - minEntry;
            // Narrow data is shown centred in a minimum x range that depends on the entry count
            final float minRange =
                    visibleRange <= 20f ? 100f
                    : visibleRange <= 40f ? 70f
                    : 20f;

            // Example: getXMin()=10, getXMax()=40 and getEntryCount()=15 give a range of 30, under the minimum of 100. The
            // axis is centred on 25 and spans -25 to 75.
            if (range < minRange) {
                final float center = (minEntry + maxEntry) / 2f;
                final float halfMinRange = minRange / 2f;
                final float centeredFrom = center - halfMinRange;
                final float centeredTo = center + halfMinRange;
                // In the centred case the formatter gets fixed range values of 1 rather than the
                // real span.
                candleBuilder.setData(
                        state.getChartData(),
                        state.getIntervalUi(),
                        1.0f,
                        1f,
                        minEntry
                );
                candleChart.setData(state.getChartData());
                candleChart.getXAxis().setAxisMinimum(centeredFrom);
                candleChart.getXAxis().setAxisMaximum(centeredTo);
            } else {
                // Here the formatter gets the real span and the span plus one, matching the axis
                // bounds set below.
                candleBuilder.setData(
                        state.getChartData(),
                        state.getIntervalUi(),
                        range,
                        range + 1f,
                        minEntry
                );
                candleChart.setData(state.getChartData());
                // Example: getXMin()=0 and getXMax()=120 give an axis from 0 to 121. The extra unit keeps the
                // last entry inside the axis.
                candleChart.getXAxis().setAxisMinimum(minEntry);
                candleChart.getXAxis().setAxisMaximum(maxEntry + 1f);
            }

            // The chart must recompute its internal bounds after setData, and resetZoom drops any
            // earlier zoom before the redraw.
            candleChart.notifyDataSetChanged();
            candleChart.resetZoom();
        }
        candleChart.invalidate();
        // Repeats the selection; when the first call has already marked this interval, it returns
        // at once.
        selectInterval(state.getIntervalUi());
    }

    /**
     * Has an effect only in compact mode, where tradeButton exists. Each call replaces the click
     * handler, and a disabled button is dimmed.
     */
    public void setTradeAction(boolean enabled, Function0 onTrade) {
        final TextView button = tradeButton;
        if (button != null) {
            button.setEnabled(enabled);
            button.setAlpha(enabled ? 1.0f : 0.4f);
            // A disabled view does not deliver clicks, so onTrade runs only while the button is
            // enabled.
            button.setOnClickListener(v -> onTrade.invoke());
        }
    }

    public IntervalSelectionListener getOnIntervalSelectedListener() {
        return onIntervalSelectedListener;
    }

    /**
     * Passing null stops notifications; the buttons still update their own selection.
     */
    public void setOnIntervalSelectedListener(IntervalSelectionListener listener) {
        onIntervalSelectedListener = listener;
    }
}
