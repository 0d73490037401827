/*
 * Creates a price level at the request's price snapped to the chart tick size, then maps the
 * repository result onto Compose state. A failure sets the chart message and keeps the request for
 * display, idle clears the price line and dismisses the crosshair, and a rejection sets the
 * selected label. Whichever branch runs, the chart is hidden and the price line state is cleared
 * afterwards.
 */
package app.ui.orderbook

import alerts.presentation.TradingChartUiData
import android.content.Context
import androidx.compose.runtime.MutableState
import app.levels.LevelsResult
import app.res.errorMessage
import app.trading.PriceRounder
import kotlinx.coroutines.CoroutineScope

/**
 * Submits [request] at the tick-aligned price and reflects the outcome in the chart state.
 */
internal class PriceFetchStep(
    private val request: PriceRequest,
    private val chart: TradingChartUiData,
    private val repository: PriceRepository,
    private val isMonthly: Boolean,
    private val presenter: PriceChartPresenter,
    private val context: Context,
    private val priceLine: MutableState<Double?>,
    private val chartMessage: MutableState<String?>,
    private val priceLineDisplay: MutableState<PriceRequest?>,
    private val selectedLabel: MutableState<String?>,
    private val chartShown: MutableState<Boolean>,
    private val priceLineState: MutableState<Double?>
) {
    suspend fun CoroutineScope.runPriceFetch() {
        try {
            // If the price cannot be parsed to a tick-aligned value, an empty string is sent
            // instead of aborting.
            val aligned = PriceRounder.parseAlignedPrice(request.price, chart.tickSize)?.toPlainString().orEmpty()
            when (val result = repository.createLevel(
                request.symbol, aligned, isMonthly, chart.contextKey
            )) {
                is LevelsResult.Failed -> {
                    chartMessage.value = context.errorMessage(result.error)
                    priceLineDisplay.value = request
                }
                LevelsResult.Idle -> {
                    priceLine.value = null
                    presenter.dismissCrosshair2()
                }
                is LevelsResult.Rejected -> selectedLabel.value = context.errorMessage(result.error)
            }
        } finally {
            // There is no catch here, so exceptions, including cancellation, propagate after this
            // cleanup.
            chartShown.value = false
            priceLineState.value = null
        }
    }
}
