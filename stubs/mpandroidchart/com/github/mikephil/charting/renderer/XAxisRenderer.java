/*
 * Places labels only below the content and never turns them, where the library's renderer also
 * handles other positions and a label rotation angle.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Part of the MPAndroidChart stand-in (see charts/Chart.java): draws the x axis, its grid lines,
 * its line along the content's bottom and its labels below it, each label through drawLabel so a
 * subclass can place it.
 */
public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** Pixel x of an axis value. */
    private float pixelX(float value) {
        final float[] pts = {value, 0f};
        mTrans.pointValuesToPixel(pts);
        return pts[0];
    }

    private boolean inContentX(float x) {
        return x >= mViewPortHandler.contentLeft() - 1f && x <= mViewPortHandler.contentRight() + 1f;
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        for (float value : mXAxis.mEntries) {
            final float x = pixelX(value);
            if (inContentX(x)) {
                c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
            }
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) return;
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    /** The labels hang below the content, each centred on its value by default. */
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) return;
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        // Half the text size below the content here; the library uses the axis's y offset instead.
        final float y = mViewPortHandler.contentBottom() + mXAxis.getTextSize() / 2f;
        final MPPointF anchor = new MPPointF(0.5f, 0f);
        final int last = mXAxis.mEntries.length - 1;
        for (int i = 0; i <= last; i++) {
            float x = pixelX(mXAxis.getLabelPosition(i));
            if (!inContentX(x)) continue;
            final String label = mXAxis.getFormattedLabel(i);
            // Clamps both end labels inside the content, where the library shifts the first label
            // right by half its width and moves the last one left only when it would pass the
            // chart's edge.
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                final float half = mAxisLabelPaint.measureText(label) / 2f;
                if (i == 0) x = Math.max(x, mViewPortHandler.contentLeft() + half);
                if (i == last) x = Math.min(x, mViewPortHandler.contentRight() - half);
            }
            anchor.x = 0.5f;
            anchor.y = 0f;
            drawLabel(c, label, x, y, anchor, 0f);
        }
    }

    /**
     * Draws one label so that the point at (anchor.x of its width, anchor.y of its height) lies on
     * (x, y), turned by angleDegrees about that point.
     */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        final Paint.Align align = mAxisLabelPaint.getTextAlign();
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        final Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        final float width = mAxisLabelPaint.measureText(formattedLabel);
        final float height = metrics.descent - metrics.ascent;
        if (angleDegrees != 0f) {
            c.save();
            c.rotate(angleDegrees, x, y);
        }
        c.drawText(formattedLabel, x - width * anchor.x, y - height * anchor.y - metrics.ascent, mAxisLabelPaint);
        if (angleDegrees != 0f) c.restore();
        mAxisLabelPaint.setTextAlign(align);
    }
}
