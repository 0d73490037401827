package app.ui.orderbook

import androidx.compose.runtime.MutableState

/** The dashboard shows [restoredSession], the drawings of the route it opened. */
internal fun applyDashboardState(session: MutableState<DrawingSession>, restoredSession: DrawingSession) {
    session.value = restoredSession
}
