/*
 * Removes one price level, clears the chart tap if it points at that level, reports ordinary
 * failures as an error label, and clears the pending level once the attempt ends.
 */
package app.ui.orderbook

import android.content.Context
import androidx.compose.runtime.MutableState
import app.resources2.ResourceIds
import app.trading2.ErrorMessages.errorMessage
import com.domain.model.clean.PriceLevel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class LevelRemoveStep(
    private val repository: PriceRepository,
    private val level: PriceLevel,
    private val context: Context,
    private val tapState: MutableState<ChartLevelTap?>,
    private val errorLabel: MutableState<String?>,
    private val pendingLevel: MutableState<PriceLevel?>
) {
    suspend fun CoroutineScope.runRemove() {
        try {
            repository.removeLevel(level.id)
            // Reached only after removeLevel returns, so a failed removal keeps the tap selection.
            if (tapState.value?.id == level.id) tapState.value = null
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            errorLabel.value = errorMessage(context, error, ResourceIds.DEFAULT_ERROR)
        } finally {
            // Clears the pending level even when cancellation is rethrown above.
            pendingLevel.value = null
        }
    }
}
