package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Part of the MPAndroidChart stand-in (see charts/Chart.java): the chart's size and the content
 * rectangle inside it where the data is drawn.
 */
public class ViewPortHandler {
    private final RectF contentRect = new RectF();
    private float chartWidth;
    private float chartHeight;

    /** Sets the chart's size; the content rectangle is set by restrainViewPort. */
    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    /** Places the content rectangle the given distances inside the chart's edges. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        contentRect.set(offsetLeft, offsetTop, chartWidth - offsetRight, chartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float contentLeft() {
        return contentRect.left;
    }

    public float contentRight() {
        return contentRect.right;
    }

    public float contentTop() {
        return contentRect.top;
    }

    public float contentBottom() {
        return contentRect.bottom;
    }

    public float contentWidth() {
        return contentRect.width();
    }

    public float contentHeight() {
        return contentRect.height();
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }
}
