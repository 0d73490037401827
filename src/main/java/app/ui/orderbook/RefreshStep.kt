/*
 * Refreshes one price through whichever repository is current at call time, turns ordinary
 * failures into an error label, and calls the release callback in every case.
 */
package app.ui.orderbook

import alerts.presentation.TradingChartUiData
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.resources2.ResourceIds
import app.trading2.ErrorMessages.errorMessage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class RefreshStep(
    private val repository: State<PriceRepository>,
    private val id: String,
    private val price: Double,
    private val chart: TradingChartUiData,
    private val context: Context,
    private val release: () -> Unit,
    private val errorLabel: MutableState<String?>
) {
    suspend fun CoroutineScope.runRefresh() {
        try {
            try {
                // The repository is read from State on each run, so a replaced repository is used
                // without rebuilding this step.
                repository.value.refreshPrice(id, price, chart.contextKey)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                errorLabel.value = errorMessage(context, error, ResourceIds.DEFAULT_ERROR)
            }
        } finally {
            // The outer finally runs release after cancellation too, since the inner catch
            // rethrows it.
            release()
        }
    }
}
