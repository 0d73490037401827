package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;

/**
 * Part of the MPAndroidChart stand-in (see charts/Chart.java): what every chart component has,
 * whether it is drawn and its text colour and size.
 */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    protected float mTextSize = dp(10f);

    static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /** The size in dp; kept in pixels. */
    public void setTextSize(float size) {
        mTextSize = dp(size);
    }

    public float getTextSize() {
        return mTextSize;
    }
}
