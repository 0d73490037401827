/*
 * Holds candle settings and rescans its entries for each bound asked for, where the library keeps
 * bounds worked out when the set is built.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

/**
 * Part of the MPAndroidChart stand-in (see charts/Chart.java): a list of candles and how they are
 * drawn. Values, icons and highlights are not drawn by the stand-in, so their settings are taken
 * and left unused.
 */
public class CandleDataSet implements ICandleDataSet {
    private static final int DEFAULT_COLOR = Color.rgb(140, 234, 255);

    private final List<CandleEntry> entries;
    private final String label;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private float shadowWidth = 3f;
    private int shadowColor = DEFAULT_COLOR;
    private boolean shadowColorSameAsCandle;
    private int increasingColor = DEFAULT_COLOR;
    private int decreasingColor = DEFAULT_COLOR;
    private int neutralColor = DEFAULT_COLOR;
    private Paint.Style increasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style decreasingPaintStyle = Paint.Style.FILL;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        // Keeps the list as given, so a null list fails on the first count; the library puts an
        // empty list in its place.
        this.entries = yVals;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public CandleEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    @Override
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (CandleEntry e : entries) min = Math.min(min, e.getX());
        return min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (CandleEntry e : entries) max = Math.max(max, e.getX());
        return max;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (CandleEntry e : entries) min = Math.min(min, e.getLow());
        return min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (CandleEntry e : entries) max = Math.max(max, e.getHigh());
        return max;
    }

    public void setDrawIcons(boolean enabled) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setHighLightColor(int color) {
    }

    /** The wick's width in dp. */
    public void setShadowWidth(float width) {
        // Stored as given in dp, unlike the library, which converts the width to pixels here.
        shadowWidth = width;
    }

    @Override
    public float getShadowWidth() {
        return shadowWidth;
    }

    public void setShadowColor(int color) {
        shadowColor = color;
    }

    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    /** When on, each wick takes its candle's colour instead of the shadow colour. */
    public void setShadowColorSameAsCandle(boolean enabled) {
        shadowColorSameAsCandle = enabled;
    }

    @Override
    public boolean getShadowColorSameAsCandle() {
        return shadowColorSameAsCandle;
    }

    public void setIncreasingColor(int color) {
        increasingColor = color;
    }

    @Override
    public int getIncreasingColor() {
        return increasingColor;
    }

    public void setDecreasingColor(int color) {
        decreasingColor = color;
    }

    @Override
    public int getDecreasingColor() {
        return decreasingColor;
    }

    /** The colour of candles that close where they opened. */
    public void setNeutralColor(int color) {
        neutralColor = color;
    }

    @Override
    public int getNeutralColor() {
        return neutralColor;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        increasingPaintStyle = style;
    }

    @Override
    public Paint.Style getIncreasingPaintStyle() {
        return increasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        decreasingPaintStyle = style;
    }

    @Override
    public Paint.Style getDecreasingPaintStyle() {
        return decreasingPaintStyle;
    }
}
