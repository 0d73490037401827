package com.github.mikephil.charting.utils;

/**
 * Part of the MPAndroidChart stand-in (see charts/Chart.java): a point whose x and y the axis
 * renderers use as a label's anchor, each a fraction of the label's width and height.
 */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
