/*
 * Deletes one price level through the repository, turns ordinary failures into a readable error
 * label, and clears the pending level once the attempt ends.
 */
package app.ui.orderbook

import android.content.Context
import androidx.compose.runtime.MutableState
import app.resources2.ResourceIds
import app.trading2.ErrorMessages.errorMessage
import com.domain.model.clean.PriceLevel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class LevelDeleteStep(
    private val repository: PriceRepository,
    private val level: PriceLevel,
    private val context: Context,
    private val errorLabel: MutableState<String?>,
    private val pendingLevel: MutableState<PriceLevel?>
) {
    suspend fun CoroutineScope.runDelete() {
        try {
            repository.deleteLevel(level.id, level.isLocalSignal)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            errorLabel.value = errorMessage(context, error, ResourceIds.DEFAULT_ERROR)
        } finally {
            // Runs on success, failure and cancellation alike, so the pending marker never
            // outlives the attempt.
            pendingLevel.value = null
        }
    }
}
