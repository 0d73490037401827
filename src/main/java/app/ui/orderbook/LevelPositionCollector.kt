/*
 * Scrolls the list so the given item sits near the viewport center, once layout exists and no
 * scroll is running.
 */
package app.ui.orderbook

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

class LevelPositionCollector(
    private val session: LazyListState,
) {
    suspend operator fun invoke(levelId: Int) {
        // Re-evaluated on snapshot changes; first() returns at the first true.
        snapshotFlow { hasOverflow(session) }
            .filter { it }
            .first()

        val metrics = session.layoutInfo
        val extra = metrics.viewportEndOffset - metrics.viewportStartOffset
        val avgItemExtent = metrics.visibleItemsInfo.firstOrNull()?.size ?: 0
        // Viewport 800, first visible item 100: offset (400 - 50) * -1 = -350.
        session.scrollToItem(
            levelId,
            (extra / 2 - avgItemExtent / 2) * -1,
        )
    }

    private fun hasOverflow(session: LazyListState): Boolean {
        val metrics = session.layoutInfo
        return metrics.viewportEndOffset > 0 && !session.isScrollInProgress
    }
}
