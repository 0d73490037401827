package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Paint;

import com.github.mikephil.charting.data.CandleEntry;

/**
 * Part of the MPAndroidChart stand-in (see charts/Chart.java): how a set of candles is drawn.
 */
public interface ICandleDataSet extends IDataSet<CandleEntry> {
    float getShadowWidth();

    int getShadowColor();

    boolean getShadowColorSameAsCandle();

    int getIncreasingColor();

    int getDecreasingColor();

    int getNeutralColor();

    Paint.Style getIncreasingPaintStyle();

    Paint.Style getDecreasingPaintStyle();
}
