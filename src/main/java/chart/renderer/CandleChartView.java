package chart.renderer;

import colorconvert.ColorUtils;

import fonts.TypefaceLoader;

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

import com.github.mikephil.charting.charts.b_2;
import com.github.mikephil.charting.charts.c_2;

import content.ContextColors;

import fontres.Fonts;

import functions.LongSupplier;

import graphics.ColorAlpha;

import java.util.ArrayList;
import java.util.Objects;

import app.ui.orderbook.TradingChartColors;

import app.trading2.ChartTimeAxisFormatter;

/**
 * Candle chart with a row of interval buttons below it. In compact mode the buttons sit in a
 * scrollable bar next to a trade button; otherwise the bar is full width and there is no trade
 * button.
 */
public final class CandleChartView extends LinearLayout {

    private final boolean compact;
    private final int padding;
    private final ChartTimeAxisFormatter candleBuilder;

    private b_2 candleChart;
    private LinearLayout intervalButtonsLayout;
    private TextView selectedButton;
    private TextView tradeButton;

    private TradingChartColors colors;
    private boolean lastDarkMode;
    private r4.e_2 lastChartData;
    private MiniChartData lastState;

    private IntervalSelectionListener onIntervalSelectedListener;

    public CandleChartView(Context context, boolean compact) {
        super(context);
        this.compact = compact;
        // padding and candleBuilder must be set before setupViews(), which reads both.
        this.padding = getResources().getDimensionPixelSize(Dimens.chartHorizontalPadding);
        this.candleBuilder = new ChartTimeAxisFormatter();
        setOrientation(VERTICAL);
        setupViews();
    }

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

        final int themeColor = ContextColors.getColor(button.getContext(), ThemeColors.tradeAccent);
        // A 44dp tall touch target with a 32dp visible pill. The 12dp difference is split between
        // top and bottom; an odd pixel goes to the bottom, e.g. 13px gives 6 above and 7 below.
        final int verticalInset = ViewExtensionsKt.viewDpToPx(button, 44) - ViewExtensionsKt.viewDpToPx(button, 32);
        final GradientDrawable background = new GradientDrawable();
        // 0x1E is an alpha of 30 out of 255, so the pill is a faint tint of the text color.
        background.setColor(ColorAlpha.withAlpha(themeColor, 0x1E));
        background.setCornerRadius(ViewExtensionsKt.viewDpToPx(button, 8));
        button.setBackground(new InsetDrawable(
                background,
                0,
                verticalInset / 2,
                0,
                verticalInset - (verticalInset / 2)
        ));

        button.setText(ResourceIds.tradeLabel);
        button.setTextSize(10f);
        button.setTypeface(TypefaceLoader.getFont(button.getContext(), Fonts.labelFont));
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
        // Only compact mode creates this button, so setTradeAction does nothing otherwise.
        tradeButton = button;
        return container;
    }

    /**
     * Marks the button tagged with interval as selected and resets the previous one. It returns
     * early if interval is already selected or has no button.
     */
    private void selectInterval(Timeframe interval) {
        final Object currentTag = selectedButton != null ? selectedButton.getTag() : null;
        // Reference comparison of the tag, so an interval that is already selected costs nothing.
        if (currentTag == interval) return;

        final TextView button = intervalButtonsLayout.findViewWithTag(interval);
        if (button == null) return;

        if (selectedButton != null) {
            selectedButton.setSelected(false);
            if (compact) {
                // In compact mode the button sits inside a wrapper, so the selected state is
                // mirrored onto the wrapper as well.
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
                    ContextColors.getColor(selectedButton.getContext(), ThemeColors.intervalText)
            );
        }

        if (!compact) {
            // Apply selected background only when not compact
            button.setBackgroundResource(ChartDrawables.intervalBackgroundSelected);
        }
        // Compact buttons keep the normal text color when selected; only the wrapper's selected
        // state shows the selection.
        button.setTextColor(
                ContextColors.getColor(button.getContext(), compact ? ThemeColors.intervalText : ThemeColors.intervalTextSelected)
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
     * Adds one button per Timeframe entry, in entry order, each tagged with its Timeframe so
     * selectInterval can find it by tag.
     */
    private void populateIntervalButtons() {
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
            button.setTextColor(ContextColors.getColor(button.getContext(), ThemeColors.secondaryText));
            button.setTypeface(TypefaceLoader.getFont(button.getContext(), Fonts.labelFont));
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
                    ContextColors.getColor(button.getContext(), ThemeColors.intervalText)
            );

            final TextView finalButton = button;
            // The button updates its own selection before notifying the listener. The listener is
            // read at click time, so a listener set later still receives clicks.
            button.setOnClickListener(v -> {
                selectInterval(interval);
                if (onIntervalSelectedListener != null) {
                    onIntervalSelectedListener.onIntervalSelected(interval);
                }
            });

            if (compact) {
                final FrameLayout wrapper = new FrameLayout(getContext());
                LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(
                        ViewExtensionsKt.viewDpToPx(wrapper, 36),
                        ViewExtensionsKt.viewDpToPx(wrapper, 44)
                );
                // The last wrapper gets no end margin, so the row ends flush.
                wrapperParams.setMarginEnd(i == Timeframe.getEntries().size() - 1 ? 0 : ViewExtensionsKt.viewDpToPx(wrapper, 4));
                wrapper.setLayoutParams(wrapperParams);
                wrapper.setContentDescription(interval.name());
                wrapper.setFocusable(true);
                // The whole 36x44dp wrapper forwards taps to the inner button. The wrapper carries
                // focus and the description, and the button is hidden from accessibility so it is
                // not announced twice.
                wrapper.setOnClickListener(v -> finalButton.performClick());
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
     * Builds the chart, then the button bar. populateIntervalButtons must run last because it adds
     * to intervalButtonsLayout.
     */
    private void setupViews() {
        final b_2 chart = new b_2(getContext());
        chart.setId(View.generateViewId());
        chart.setBackgroundColor(ContextColors.getColor(chart.getContext(), ThemeColors.chartBackground));
        final LayoutParams chartParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                ViewExtensionsKt.viewDpToPx(chart, 200)
        );
        chart.setLayoutParams(chartParams);
        chart.setPadding(padding, 0, 0, 0);
        chart.getDescription().g(false);
        chart.getLegend().g(false);
        chart.setNoDataText(chart.getContext().getString(ResourceIds.noChartData));

        chart.setHardwareAccelerationEnabled(true);
        // The chart takes no touch input; intervals change only through the buttons.
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setHighlightPerDragEnabled(false);

        final q4.g_2 xAxis = chart.getXAxis();
        xAxis.V(q4.g_2.a_2.BOTTOM);
        xAxis.I(false);
        xAxis.L(Color.parseColor("#222222"));
        xAxis.h(Color.GRAY);
        xAxis.i(10f);
        xAxis.K(true);
        xAxis.J(1f);
        xAxis.H(false);
        xAxis.U(false);
        // The x-axis labels come from candleBuilder, which setData refreshes before each chart
        // update.
        xAxis.Q(candleBuilder);
        xAxis.N(5, true);

        final q4.h_2 yAxis = chart.getAxisRight();
        yAxis.I(false);
        yAxis.L(Color.parseColor("#222222"));
        yAxis.h(Color.GRAY);
        yAxis.i(10f);
        yAxis.N(6, false);

        chart.setXAxisRenderer(
                new EdgeAwareXAxisRenderer(
                        chart.getViewPortHandler(),
                        chart.getXAxis(),
                        chart.a(q4.h_2.a_2.LEFT)
                )
        );
        chart.getAxisLeft().g(false);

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
     * Applies theme colors to the chart, the axes and the current candle data sets.
     */
    public void applyColors(
            TradingChartColors colors,
            boolean darkMode
    ) {
        c_2 chart = candleChart;
        r4.e_2 chartData =
                (r4.e_2) chart.getData();

        // Skipped only when colors are equal, dark mode matches and the chart still holds the same
        // data object. New data therefore gets recolored on the next call, because setData does
        // not apply colors itself.
        if (Objects.equals(this.colors, colors) &&
                lastDarkMode == darkMode &&
                lastChartData == chartData) {
            return;
        }

        this.colors = colors;
        this.lastDarkMode = darkMode;
        this.lastChartData = chartData;

        candleChart.setBackgroundColor(ColorUtils.toArgb(colors.getBackground()));
        candleChart.setNoDataTextColor(ColorUtils.toArgb(colors.getText()));
        final q4.g_2 xAxis = candleChart.getXAxis();
        xAxis.h(ColorUtils.toArgb(colors.getText()));
        xAxis.L(ColorUtils.toArgb(colors.getGrid()));
        xAxis.I(darkMode);
        xAxis.E(ColorUtils.toArgb(colors.getTimeScale()));
        final q4.h_2 yAxis = candleChart.getAxisRight();
        yAxis.h(ColorUtils.toArgb(colors.getText()));
        yAxis.L(ColorUtils.toArgb(colors.getGrid()));
        yAxis.I(darkMode);
        yAxis.E(ColorUtils.toArgb(colors.getPriceScale()));

        // With no data yet, only the chart and the axes are recolored.
        if (chartData != null) {
            final Iterable<?> dataSets = chartData.g();
            if (dataSets != null) {
                final ArrayList<r4.f_2> arrayList = new ArrayList<>();
                for (final Object next : dataSets) {
                    // Only data sets that are r4.f_2 instances are recolored; others are left
                    // unchanged.
                    if (next instanceof r4.f_2) {
                        arrayList.add((r4.f_2) next);
                    }
                }
                for (final r4.f_2 dataSet : arrayList) {
                    dataSet.g0(ColorUtils.toArgb(colors.getCandleUp()));
                    dataSet.e0(ColorUtils.toArgb(colors.getCandleDown()));
                    dataSet.i0(ColorUtils.toArgb(colors.getCandleUp()));
                    dataSet.k0(true);
                }
            }
        }

        candleChart.invalidate();
    }

    public void setData(MiniChartData state) {
        // The selection is applied before the duplicate check, so the buttons follow the state
        // even when the chart is not redrawn.
        selectInterval(state.getIntervalUi());

        final MiniChartData prev = lastState;
        // Chart data and interval are compared by reference and the symbol by equals; a new data
        // object always redraws.
        if (prev != null &&
                prev.getChartData() == state.getChartData() &&
                prev.getIntervalUi() == state.getIntervalUi() &&
                Objects.equals(prev.getSymbolId(), state.getSymbolId())) {
            return;
        }

        lastState = state;

        r4.h_2 chartData = state.getChartData();

        // When h() is zero the chart is cleared and shows the no-data text.
        if (chartData.h() == 0) {
            candleChart.c();
            candleChart.setNoDataText(
                    getContext().getString(ResourceIds.noChartData)
            );
        } else {
            final float minEntry = (float) chartData.m();
            final float maxEntry =
                    (float) chartData.l();

            final float visibleRange = (float) chartData.h();

            final float range = maxEntry - minEntry;
            // Narrow data is shown centred in a minimum x range that depends on the entry count
            final float minRange =
                    visibleRange <= 20f ? 100f
                    : visibleRange <= 40f ? 70f
                    : 20f;

            // Example: m()=10, l()=40 and h()=15 give a range of 30, under the minimum of 100. The
            // axis is centred on 25 and spans -25 to 75.
            if (range < minRange) {
                final float center = (minEntry + maxEntry) / 2f;
                final float halfMinRange = minRange / 2f;
                final float centeredFrom = center - halfMinRange;
                final float centeredTo = center + halfMinRange;
                candleBuilder.setData(
                        state.getChartData(),
                        state.getIntervalUi(),
                        1.0f,
                        1f,
                        minEntry
                );
                candleChart.setData(state.getChartData());
                candleChart.getXAxis().G(centeredFrom);
                candleChart.getXAxis().F(centeredTo);
            } else {
                candleBuilder.setData(
                        state.getChartData(),
                        state.getIntervalUi(),
                        range,
                        range + 1f,
                        minEntry
                );
                candleChart.setData(state.getChartData());
                // Example: m()=0 and l()=120 give an axis from 0 to 121. The extra unit keeps the
                // last entry inside the axis.
                candleChart.getXAxis().G(minEntry);
                candleChart.getXAxis().F(maxEntry + 1f);
            }

            candleChart.n();
            candleChart.v();
        }
        candleChart.invalidate();
        selectInterval(state.getIntervalUi());
    }

    /**
     * Each call replaces the click handler. A disabled button stays visible at 40% alpha.
     */
    public void setTradeAction(boolean enabled, LongSupplier onTrade) {
        final TextView button = tradeButton;
        if (button != null) {
            button.setEnabled(enabled);
            button.setAlpha(enabled ? 1.0f : 0.4f);
            button.setOnClickListener(v -> onTrade.invoke());
        }
    }

    public IntervalSelectionListener getOnIntervalSelectedListener() {
        return onIntervalSelectedListener;
    }

    public void setOnIntervalSelectedListener(IntervalSelectionListener listener) {
        onIntervalSelectedListener = listener;
    }
}
