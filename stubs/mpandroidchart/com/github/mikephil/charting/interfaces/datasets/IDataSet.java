package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

/**
 * Part of the MPAndroidChart stand-in (see charts/Chart.java): a data set's entries, their ranges
 * and the y axis they are scaled by.
 */
public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    YAxis.AxisDependency getAxisDependency();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
