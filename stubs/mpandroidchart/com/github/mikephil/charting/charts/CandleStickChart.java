/*
 * Draws every candle on each pass, where the library draws only those in the visible x range.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.Transformer;

/**
 * Part of the MPAndroidChart stand-in (see Chart.java): the candle chart. Each candle is a wick
 * from its high to its low and a body from its open to its close, a tenth of the x step free on
 * each side; a candle that closes where it opened has a flat line for a body.
 */
public class CandleStickChart extends BarLineChartBase<CandleData> {
    /**
     * Fixed here; the library reads the bar space from each data set, 0.1 by default.
     */
    private static final float BAR_SPACE = 0.1f;
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CandleStickChart(Context context) {
        super(context);
    }

    @Override
    protected void drawData(Canvas c) {
        final float density = getResources().getDisplayMetrics().density;
        for (ICandleDataSet set : mData.getDataSets()) {
            final Transformer transformer = getTransformer(set.getAxisDependency());
            final float halfBody = transformer.getPixelsPerUnitX() * (1f - 2 * BAR_SPACE) / 2f;
            final float[] pts = new float[8];
            for (int i = 0; i < set.getEntryCount(); i++) {
                final CandleEntry e = set.getEntryForIndex(i);
                pts[0] = e.getX();
                pts[1] = e.getHigh();
                pts[2] = e.getX();
                pts[3] = e.getLow();
                pts[4] = e.getX();
                pts[5] = e.getOpen();
                pts[6] = e.getX();
                pts[7] = e.getClose();
                transformer.pointValuesToPixel(pts);
                final int color;
                final Paint.Style style;
                if (e.getOpen() > e.getClose()) {
                    color = set.getDecreasingColor();
                    style = set.getDecreasingPaintStyle();
                } else if (e.getOpen() < e.getClose()) {
                    color = set.getIncreasingColor();
                    style = set.getIncreasingPaintStyle();
                } else {
                    color = set.getNeutralColor();
                    style = Paint.Style.STROKE;
                }
                final float x = pts[0];
                final float bodyTop = Math.min(pts[5], pts[7]);
                final float bodyBottom = Math.max(pts[5], pts[7]);
                mRenderPaint.setStyle(Paint.Style.STROKE);
                // Scaled here because the stub keeps the width in dp; the library converts it to
                // pixels in the setter.
                mRenderPaint.setStrokeWidth(set.getShadowWidth() * density);
                mRenderPaint.setColor(set.getShadowColorSameAsCandle() ? color : set.getShadowColor());
                c.drawLine(x, pts[1], x, bodyTop, mRenderPaint);
                c.drawLine(x, bodyBottom, x, pts[3], mRenderPaint);
                mRenderPaint.setColor(color);
                if (bodyTop == bodyBottom) {
                    c.drawLine(x - halfBody, bodyTop, x + halfBody, bodyTop, mRenderPaint);
                } else {
                    mRenderPaint.setStyle(style);
                    c.drawRect(x - halfBody, bodyTop, x + halfBody, bodyBottom, mRenderPaint);
                }
            }
        }
    }
}
