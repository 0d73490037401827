package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

/**
 * Part of the MPAndroidChart stand-in (see charts/Chart.java): the data of a candle chart.
 */
public class CandleData extends ChartData<ICandleDataSet> {
    public CandleData(ICandleDataSet... dataSets) {
        super(dataSets);
    }
}
