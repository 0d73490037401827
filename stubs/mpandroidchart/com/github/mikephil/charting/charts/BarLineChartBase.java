/*
 * Mimics the library's bar and line chart base with a fixed layout: notifyDataSetChanged fits the
 * x axis and both y axes to the data, then calculateOffsets sizes the content rectangle from the
 * widest y label and a 5 dp margin, and onDraw paints the grid, the clipped data, the axis lines
 * and the labels from those ranges. Unlike the library, it keeps no zoom or drag state in the
 * viewport.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

/**
 * Part of the MPAndroidChart stand-in (see Chart.java): a chart on an x axis and two y axes. It
 * draws the grid, the data (clipped to the content rectangle), the axis lines and the labels; the
 * y labels stand outside the content, beside their axis.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private final Paint mYLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mYLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mOffset;

    public BarLineChartBase(Context context) {
        super(context);
        mOffset = 5f * getResources().getDisplayMetrics().density;
        mYLinePaint.setStyle(Paint.Style.STROKE);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    /** The stand-in takes no touch input. */
    public void setDragEnabled(boolean enabled) {
    }

    /** The stand-in takes no touch input. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** The stand-in takes no touch input. */
    public void setPinchZoom(boolean enabled) {
    }

    /** The stand-in takes no touch input. */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    /** The stand-in never zooms or drags, so the chart only fits its content rectangle anew. */
    public void resetZoom() {
        calculateOffsets();
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        // Unlike the library, which returns at once when no data is set, this stub still
        // recomputes the offsets when the data is null or empty, and the axes keep their last
        // calculated ranges.
        if (mData != null && mData.getEntryCount() > 0) {
            mXAxis.calculate(mData.getXMin(), mData.getXMax());
            float leftMin = mData.getYMin(YAxis.AxisDependency.LEFT);
            float leftMax = mData.getYMax(YAxis.AxisDependency.LEFT);
            float rightMin = mData.getYMin(YAxis.AxisDependency.RIGHT);
            float rightMax = mData.getYMax(YAxis.AxisDependency.RIGHT);
            // An axis with no data set of its own takes the other one's range.
            if (leftMin > leftMax) {
                leftMin = rightMin;
                leftMax = rightMax;
            }
            if (rightMin > rightMax) {
                rightMin = leftMin;
                rightMax = leftMax;
            }
            mAxisLeft.calculate(leftMin, leftMax);
            mAxisRight.calculate(rightMin, rightMax);
            mXAxis.computeEntries();
            mAxisLeft.computeEntries();
            mAxisRight.computeEntries();
        }
        calculateOffsets();
    }

    /** Leaves room for the y labels beside the content and the x labels below it. */
    protected void calculateOffsets() {
        final float left = yLabelsWidth(mAxisLeft);
        final float right = yLabelsWidth(mAxisRight);
        final float bottom = mXAxis.isEnabled() ? textHeight(mXAxis.getTextSize()) + mXAxis.getTextSize() : 0f;
        mViewPortHandler.restrainViewPort(getPaddingLeft() + left, getPaddingTop() + mOffset,
                getPaddingRight() + right, getPaddingBottom() + bottom);
        prepare(mLeftAxisTransformer, mAxisLeft);
        prepare(mRightAxisTransformer, mAxisRight);
    }

    private void prepare(Transformer transformer, YAxis axis) {
        transformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum - mXAxis.mAxisMinimum,
                axis.mAxisMaximum - axis.mAxisMinimum, axis.mAxisMinimum);
    }

    private float textHeight(float textSize) {
        mYLabelPaint.setTextSize(textSize);
        final Paint.FontMetrics metrics = mYLabelPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    private float yLabelsWidth(YAxis axis) {
        if (!axis.isEnabled() || mData == null) return 0f;
        mYLabelPaint.setTextSize(axis.getTextSize());
        float width = 0f;
        for (int i = 0; i < axis.mEntries.length; i++) {
            width = Math.max(width, mYLabelPaint.measureText(axis.getFormattedLabel(i)));
        }
        return width + 2 * mOffset;
    }

    /** Draws the data sets into the content rectangle. */
    protected abstract void drawData(Canvas c);

    /**
     * Unlike the library's onDraw, this one renders no limit lines and draws the y axes itself
     * rather than through y axis renderers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        mXAxisRenderer.renderGridLines(canvas);
        drawYGridLines(canvas, mAxisLeft, mLeftAxisTransformer);
        drawYGridLines(canvas, mAxisRight, mRightAxisTransformer);
        canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        drawData(canvas);
        canvas.restore();
        mXAxisRenderer.renderAxisLine(canvas);
        drawYAxisLine(canvas, mAxisLeft);
        drawYAxisLine(canvas, mAxisRight);
        mXAxisRenderer.renderAxisLabels(canvas);
        drawYLabels(canvas, mAxisLeft, mLeftAxisTransformer);
        drawYLabels(canvas, mAxisRight, mRightAxisTransformer);
    }

    private float pixelY(Transformer transformer, float value) {
        final float[] pts = {0f, value};
        transformer.pointValuesToPixel(pts);
        return pts[1];
    }

    private boolean inContentY(float y) {
        return y >= mViewPortHandler.contentTop() - 1f && y <= mViewPortHandler.contentBottom() + 1f;
    }

    private void drawYGridLines(Canvas c, YAxis axis, Transformer transformer) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) return;
        mYLinePaint.setColor(axis.getGridColor());
        mYLinePaint.setStrokeWidth(axis.getGridLineWidth());
        for (float value : axis.mEntries) {
            final float y = pixelY(transformer, value);
            if (inContentY(y)) {
                c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mYLinePaint);
            }
        }
    }

    private void drawYAxisLine(Canvas c, YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawAxisLineEnabled()) return;
        final float x = axis.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        mYLinePaint.setColor(axis.getAxisLineColor());
        mYLinePaint.setStrokeWidth(axis.getAxisLineWidth());
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mYLinePaint);
    }

    private void drawYLabels(Canvas c, YAxis axis, Transformer transformer) {
        if (!axis.isEnabled()) return;
        final boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mYLabelPaint.setTextSize(axis.getTextSize());
        mYLabelPaint.setColor(axis.getTextColor());
        mYLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        final float x = left ? mViewPortHandler.contentLeft() - mOffset : mViewPortHandler.contentRight() + mOffset;
        final Paint.FontMetrics metrics = mYLabelPaint.getFontMetrics();
        for (int i = 0; i < axis.mEntries.length; i++) {
            final float y = pixelY(transformer, axis.getLabelPosition(i));
            if (inContentY(y)) {
                // Vertically centred on the value.
                c.drawText(axis.getFormattedLabel(i), x, y - (metrics.ascent + metrics.descent) / 2f, mYLabelPaint);
            }
        }
    }
}
