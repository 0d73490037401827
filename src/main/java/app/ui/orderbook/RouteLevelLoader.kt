/*
 * Restores the dashboard route's drawing session through the given loader and applies it to the
 * session state.
 */
package app.ui.orderbook

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import alerts.presentation.TradingDashboardUiData

internal class RouteLevelLoader(
    private val uiData: TradingDashboardUiData,
    private val session: MutableState<DrawingSession>,
    private val loadRouteSession: suspend (TradingDashboardRoute) -> DrawingSession?,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Without a route the loader is skipped; a null from either path uses the fallback below.
        val restored = uiData.route?.let { route -> loadRouteSession(route) }
        applyDashboardState(
            session = session,
            restoredSession = restored ?: DrawingSession(null) {},
        )
    }
}
