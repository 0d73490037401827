package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Part of the MPAndroidChart stand-in (see charts/Chart.java): writes a value as text; an axis
 * asks it for each label through getAxisLabel, which falls back on getFormattedValue.
 */
public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
