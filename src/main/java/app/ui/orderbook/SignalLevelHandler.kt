/*
 * Collects order-book viewports and pushes their visible bounds, center, row count and a buffer
 * size to the view model as trading limits.
 */
package app.ui.orderbook

import kotlinx.coroutines.flow.FlowCollector

class SignalLevelHandler(
    private val rowHeightPx: Float,
    private val viewModel: TradingViewModel,
) : FlowCollector<VisibleOrderBookViewport> {

    override suspend fun emit(vp: VisibleOrderBookViewport) {
        handleSignal(vp)
    }

    private suspend fun handleSignal(vp: VisibleOrderBookViewport) {
        // Viewports lacking any index are ignored.
        val firstIdx = vp.firstIndex ?: return
        val lastIdx = vp.lastIndex ?: return
        val centerIdx = vp.centerIndex ?: return
        // Height 600, rows 40: window 15, buffer 7; a zero height gives window 1.
        val windowSize = maxOf(1, (vp.viewportHeightPx / rowHeightPx).toInt())
        // Buffer: half the visible window (min 1)
        val bufferSize = maxOf(1, windowSize / 2)
        viewModel.setTradingLimits(
            minBound = firstIdx,
            maxBound = lastIdx,
            centerIndex = centerIdx,
            listSize = vp.measurementRowsCount,
            bufferSize = bufferSize,
        )
    }
}
