/*
 * Renames one price level to the given name through the repository; any exception reaches the
 * caller.
 */
package app.ui.orderbook

import com.domain.model.clean.PriceLevel

internal class LevelLoadStep(
    private val repository: PriceRepository,
    private val level: PriceLevel
) {
    suspend fun runLoad(name: String) {
        repository.renameLevel(level.id, name)
    }
}
