package com.github.mikephil.charting.components;

/**
 * Part of the MPAndroidChart stand-in (see charts/Chart.java): a y axis, on the left or the right
 * of the content; each data set is scaled by the axis it depends on.
 */
public class YAxis extends AxisBase {
    private final AxisDependency mAxisDependency;

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** The data's range with a tenth of it free above and below; an empty range is widened by 1. */
    @Override
    public void calculate(float dataMin, float dataMax) {
        if (dataMin == dataMax) {
            dataMin -= 1f;
            dataMax += 1f;
        }
        final float space = (dataMax - dataMin) * 0.1f;
        super.calculate(dataMin - space, dataMax + space);
    }
}
