package app.ui.orderbook

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Stateless handler that takes taps and does nothing with them, so taps on the drawing toolbar
 * don't reach the chart under it. The toolbar reuses the single instance on every pass.
 */
internal object NoOpPointerHandler : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(onTap = { })
    }
}
