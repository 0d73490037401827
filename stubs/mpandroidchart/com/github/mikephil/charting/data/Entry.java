package com.github.mikephil.charting.data;

/**
 * Part of the MPAndroidChart stand-in (see charts/Chart.java): one entry at an x value, with the
 * object the app attached to it.
 */
public class Entry {
    private final float x;
    private final Object data;

    public Entry(float x, Object data) {
        this.x = x;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public Object getData() {
        return data;
    }
}
