/*
 * Callback receiving the Timeframe chosen when an interval button is tapped.
 */
package chart.renderer;

import alerts.presentation.Timeframe;

public interface IntervalSelectionListener {
    void onIntervalSelected(Timeframe interval);
}
