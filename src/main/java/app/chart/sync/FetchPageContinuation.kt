/*
 * Resolves the sync state for lastSyncId through the market service and hands it back by writing
 * it into the shared holder.
 */
package app.chart.sync

import kotlin.jvm.internal.Ref

class FetchPageContinuation(
    private val holder: Ref.ObjectRef<ChartSyncState?>,
    private val self: TradingCoordinator,
    private val lastSyncId: Int,
) {
    suspend operator fun invoke() {
        holder.element = self.marketService.resolveSync(lastSyncId)
    }
}
