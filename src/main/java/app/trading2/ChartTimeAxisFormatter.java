/*
 * Turns X-axis positions on a candle chart into date labels. setData stores the first candle data
 * set, the timeframe and a zoom mapping, and picks a date pattern from the timeframe and the time
 * span the candles cover. getFormattedValue then maps each axis value to a candle index. It reads
 * the Date kept in that entry's data, or projects a date for positions past the last candle. Until
 * setData supplies a non-empty data set, every label is empty.
 */
package app.trading2;

import kotlin.jvm.internal.Intrinsics;

import alerts.presentation.Timeframe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.math.MathKt;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

/**
 * Formatter for X-axis values that converts candle index to a timestamp
 */
public final class ChartTimeAxisFormatter extends ValueFormatter {
    private ICandleDataSet dataSet;
    /**
     * Reused for every label. setData changes its pattern in place, so the pattern field must
     * always match it.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("MMM d", Locale.getDefault());
    private String pattern = "MMM d";
    private Timeframe interval = Timeframe.M1;
    private float origin;
    private float scale = 1.0f;

    /**
     * A missing or non-Date timestamp counts as the current time. For example, H1 candles spanning
     * two days give HH:mm, while the same candles spanning five days give MMM d. D1 switches to
     * MMM yyyy once the span reaches one year. Any timeframe outside the listed cases throws.
     */
    private String selectPattern(ICandleDataSet data, Timeframe interval) {
        if (data == null || data.getEntryCount() == 0) {
            return "MMM d";
        }

        CandleEntry firstEntry = (CandleEntry) data.getEntryForIndex(0);
        CandleEntry lastEntry = (CandleEntry) data.getEntryForIndex(data.getEntryCount() - 1);

        Object firstTimestamp = firstEntry.getData();
        Date firstDate = firstTimestamp instanceof Date ? (Date) firstTimestamp : null;
        if (firstDate == null) {
            firstDate = new Date();
        }

        Object lastTimestamp = lastEntry.getData();
        Date lastDate = lastTimestamp instanceof Date ? (Date) lastTimestamp : null;
        if (lastDate == null) {
            lastDate = new Date();
        }

        long spanMillis = lastDate.getTime() - firstDate.getTime();

        switch (interval) {
            case M1:
            case M5:
            case M15:
            case M30:
                return "HH:mm";
            case H1:
            case H4:
                if (spanMillis < TimeUnit.DAYS.toMillis(3)) {
                    return "HH:mm";
                }
                return "MMM d";
            case D1:
                if (spanMillis < TimeUnit.DAYS.toMillis(365)) {
                    return "MMM d";
                }
                return "MMM yyyy";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public String getFormattedValue(float value) {
        // Stretches the distance from the anchor by scale. With origin 10 and scale 2, an axis
        // value of 15 becomes 10 + 5 × 2 = 20, which is then rounded to the nearest index.
        int dataIndex = MathKt.roundToInt(origin + (value - origin) * scale);
        ICandleDataSet data = dataSet;

        if (data == null || data.getEntryCount() == 0) {
            return "";
        }

        if (dataIndex < 0) {
            return "";
        }

        if (dataIndex < data.getEntryCount()) {
            CandleEntry entry = (CandleEntry) data.getEntryForIndex(dataIndex);
            Object entryTimestamp = entry.getData();
            Date date = entryTimestamp instanceof Date ? (Date) entryTimestamp : null;

            return date != null ? formatter.format(date) : "";
        } else {
            // Past the last candle: project the time from the first candle and the interval length
            CandleEntry firstEntry = (CandleEntry) data.getEntryForIndex(0);
            Object firstTimestamp = firstEntry.getData();
            Date firstDate = firstTimestamp instanceof Date ? (Date) firstTimestamp : null;

            if (firstDate == null) {
                return "";
            }

            // The index counts from the first candle. For example, index 105 is labelled with the
            // first candle's time plus 105 interval durations.
            long projectedTimestamp = firstDate.getTime() + dataIndex * interval.getDurationMillis();
            return formatter.format(new Date(projectedTimestamp));
        }
    }

    /**
     * Update the data used for formatting
     */
    public void setData(CandleData data, Timeframe interval, float visibleCandles, float viewportCandles, float anchor) {
        this.dataSet = data != null ? (ICandleDataSet) data.getDataSetByIndex(0) : null;
        this.interval = interval;
        this.origin = anchor;
        // For example, 100 visible candles over a 50-candle viewport give a scale of 2. A zero or
        // negative count resets the mapping to identity.
        this.scale = (viewportCandles > 0f && visibleCandles > 0f) ? (visibleCandles / viewportCandles) : 1f;

        String newPattern = selectPattern(dataSet, interval);
        // Skips applyPattern when the pattern is unchanged, so the shared formatter is left as it
        // is.
        if (!Intrinsics.areEqual(newPattern, pattern)) {
            formatter.applyPattern(newPattern);
            pattern = newPattern;
        }
    }
}
