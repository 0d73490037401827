@file:JvmName("TradingDashboardChartView")

package app.ui.orderbook

import alerts.presentation.TradingChartUiData
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.syvaria.trading.R
import kotlinx.coroutines.channels.Channel
import com.tradingview.lightweightcharts.api.chart.models.color.IntColor

/** A logical range of the chart's time scale: bar indices counted from the first loaded bar. */
data class LogicalRange(val from: Double, val to: Double)

/** The script the chart page runs after its view changed size: the chart takes the page's size. */
fun getViewportScript(): String = "window.chart && window.chart.resize(window.innerWidth, window.innerHeight);"

/** A packed Compose colour (as TradingChartColors keeps it) as ARGB. */
internal fun Long.toArgb(): Int = Color(toULong()).toArgb()

/** A packed Compose colour as the chart library's colour. */
internal fun Long.toChartColor(): IntColor = IntColor(toArgb())

/**
 * The dashboard's price chart: the route's candles and volume in the chart page (PriceChartPresenter),
 * older bars paged in near the left edge, and the OHLC line of the candle under the crosshair.
 * Drawings and price levels are left to their own jobs: their callbacks here do nothing but end a move.
 */
@Composable
fun TradingDashboardChart(
    viewModel: TradingViewModel,
    chart: TradingChartUiData,
    drawingSession: DrawingSession?,
    modifier: Modifier,
    onOpenColorPicker: (String, (String) -> Unit) -> Unit = { _, _ -> },
) {
    val colors = ChartThemes.LocalDashboardColors.current
    var candle by remember { mutableStateOf<ChartCandleInfo?>(null) }
    // The price levels' press, tap and drag on the chart (ChartPriceLevels).
    val levelSelection = remember { mutableStateOf<ChartLevelSelection?>(null) }
    val levelTap = remember { mutableStateOf<ChartLevelTap?>(null) }
    val levelMoves = remember { Channel<ChartLevelMove>(Channel.UNLIMITED) }
    val levelError = remember { mutableStateOf<String?>(null) }
    val presenter = remember(colors.chart) {
        PriceChartPresenter(colors.chart, {}, { candle = it }, {}, { levelSelection.value = it }, { levelTap.value = it }, { id, price, done ->
            levelMoves.trySend(ChartLevelMove(id, price, done))
        })
    }
    DisposableEffect(presenter) { CompletionCallback(presenter) }
    val grid by viewModel.showChartGrid.collectAsStateWithLifecycle()
    LaunchedEffect(presenter, chart, drawingSession, grid) {
        presenter.setData(chart, drawingSession, false, viewModel::loadChartHistory, false, grid)
    }
    Column(modifier) {
        val shown = candle
        val digits = chart.fractionDigits.coerceAtLeast(0)
        Text(
            if (shown == null) "" else stringResource(
                R.string.chart_ohlc,
                "%.${digits}f".format(shown.open), "%.${digits}f".format(shown.high),
                "%.${digits}f".format(shown.low), "%.${digits}f".format(shown.close),
                "%.2f".format(shown.changePercent),
            ),
            color = colors.secondaryText,
            fontSize = 12.sp,
            modifier = Modifier.padding(horizontal = 12.dp),
        )
        levelError.value?.let { Text(it, color = colors.negative, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 12.dp)) }
        key(presenter) {
            AndroidView(
                factory = { context -> presenter.createChart(context) {} },
                modifier = Modifier.fillMaxWidth().weight(1f),
            )
        }
        ChartPriceLevels(viewModel, chart, levelSelection, levelTap, levelMoves, levelError, onOpenColorPicker)
    }
}
