package app.ui.orderbook

import F.W_2
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

class LevelPositionCollector(
    private val session: W_2,
) {
    suspend operator fun invoke(levelId: Int) {
        // Suspends until hasOverflow is true; snapshotFlow re-checks whenever state read inside it
        // changes.
        snapshotFlow { hasOverflow(session) }
            .filter { it }
            .first()

        val metrics = session.A()
        val extra = metrics.e() - metrics.i()
        val avgItemExtent = metrics.m().firstOrNull()?.a() ?: 0
        session.P(
            levelId,
            (extra / 2 - avgItemExtent / 2) * -1,
        )
    }

    private fun hasOverflow(session: W_2): Boolean {
        val metrics = session.A()
        return metrics.e() > 0 && !session.a()
    }
}
