package com.github.mikephil.charting.components;

/**
 * Part of the MPAndroidChart stand-in (see charts/Chart.java): the chart's legend. The app only
 * turns it off, and the stand-in draws none.
 */
public class Legend extends ComponentBase {
}
