package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Part of the MPAndroidChart stand-in (see charts/Chart.java): an axis, its range (from the data
 * or set by the app), the values its labels and grid lines stand at, and how labels are written.
 */
public abstract class AxisBase extends ComponentBase {
    protected ValueFormatter mAxisValueFormatter;
    protected int mGridColor = Color.GRAY;
    protected float mGridLineWidth = dp(1f);
    protected int mAxisLineColor = Color.GRAY;
    protected float mAxisLineWidth = dp(1f);
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mCenterAxisLabels;
    protected int mLabelCount = 6;
    protected boolean mForceLabels;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled;
    protected boolean mCustomAxisMin;
    protected boolean mCustomAxisMax;
    public float mAxisMinimum;
    public float mAxisMaximum;
    /** The values grid lines stand at; labels stand there too, or half a step on when centred. */
    public float[] mEntries = new float[0];
    private float mInterval;
    private int mDecimals;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    /**
     * About count labels at round steps; with force exactly count labels, evenly from the
     * minimum to the maximum.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    /** The app's formatter, or one writing numbers with as many decimals as the label step needs. */
    public ValueFormatter getValueFormatter() {
        if (mAxisValueFormatter != null) return mAxisValueFormatter;
        final StringBuilder pattern = new StringBuilder("#,##0");
        if (mDecimals > 0) pattern.append('.');
        for (int i = 0; i < mDecimals; i++) pattern.append('0');
        final DecimalFormat format = new DecimalFormat(pattern.toString());
        return new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return format.format(value);
            }
        };
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    /** Takes the data's range for each end the app has not set. */
    public void calculate(float dataMin, float dataMax) {
        if (!mCustomAxisMin) mAxisMinimum = dataMin;
        if (!mCustomAxisMax) mAxisMaximum = dataMax;
    }

    /** Works out mEntries from the axis range and the label settings. */
    public void computeEntries() {
        final double min = mAxisMinimum;
        final double range = mAxisMaximum - min;
        if (mLabelCount <= 0 || !(range > 0) || Double.isInfinite(range)) {
            mEntries = new float[0];
            mInterval = 0f;
            mDecimals = 0;
            return;
        }
        double interval;
        if (mForceLabels) {
            interval = mLabelCount == 1 ? range : range / (mLabelCount - 1);
            mEntries = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) mEntries[i] = (float) (min + i * interval);
        } else {
            double raw = range / mLabelCount;
            if (mGranularityEnabled && raw < mGranularity) raw = mGranularity;
            // Rounded up to 1, 2, 5 or 10 times a power of ten.
            final double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            final double step = raw / magnitude;
            interval = (step > 5 ? 10 : step > 2 ? 5 : step > 1 ? 2 : 1) * magnitude;
            final double first = Math.ceil(min / interval) * interval;
            final int count = (int) Math.floor((mAxisMaximum - first) / interval + 1e-6) + 1;
            mEntries = new float[Math.max(count, 0)];
            for (int i = 0; i < mEntries.length; i++) mEntries[i] = (float) (first + i * interval);
        }
        mInterval = (float) interval;
        mDecimals = interval >= 1 ? 0 : (int) Math.ceil(-Math.log10(interval));
    }

    /** Where label index stands: its entry, or half a step on when labels are centred. */
    public float getLabelPosition(int index) {
        return mEntries[index] + (mCenterAxisLabels ? mInterval / 2f : 0f);
    }

    /** The text of label index, written by the value formatter. */
    public String getFormattedLabel(int index) {
        return getValueFormatter().getAxisLabel(getLabelPosition(index), this);
    }
}
