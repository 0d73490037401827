/*
 * Adapts the chart renderer's interval listener by passing each selected timeframe to the quotes
 * screen actions.
 */
package app.quotes2

import alerts.presentation.Timeframe
import chart.renderer.IntervalSelectionListener

internal class IntervalListener(
    private val actions: QuotesScreenActions
) : IntervalSelectionListener {
    override fun onIntervalSelected(interval: Timeframe) { actions.onInterval(interval) }
}
