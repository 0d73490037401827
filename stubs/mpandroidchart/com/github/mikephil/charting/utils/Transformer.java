package com.github.mikephil.charting.utils;

/**
 * Part of the MPAndroidChart stand-in (see charts/Chart.java): maps values of one y axis (and the
 * x axis) to pixels of the content rectangle, larger y upwards.
 */
public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xChartMin;
    private float deltaX = 1f;
    private float yChartMin;
    private float deltaY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /** Sets the value ranges that span the content rectangle; an empty range counts as 1. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        this.xChartMin = xChartMin;
        this.deltaX = deltaX == 0f ? 1f : deltaX;
        this.yChartMin = yChartMin;
        this.deltaY = deltaY == 0f ? 1f : deltaY;
    }

    /** Turns (x, y) value pairs into pixel pairs in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = viewPortHandler.contentLeft() + (pts[i] - xChartMin) / deltaX * viewPortHandler.contentWidth();
            pts[i + 1] = viewPortHandler.contentBottom() - (pts[i + 1] - yChartMin) / deltaY * viewPortHandler.contentHeight();
        }
    }

    /** Pixels one x unit takes. */
    public float getPixelsPerUnitX() {
        return viewPortHandler.contentWidth() / deltaX;
    }
}
