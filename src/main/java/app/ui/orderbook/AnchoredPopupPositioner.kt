package app.ui.orderbook

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/** Places a popup centred across the window and above its anchor, at least [margin] px from the edges. */
internal class AnchoredPopupPositioner(private val margin: Int) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // Starts from half the free width, which centres the popup. A 1080-wide window and a
        // 600-wide popup give 240.
        val freeWidth = windowSize.width - popupContentSize.width
        val x = (freeWidth / 2).coerceIn(margin, (freeWidth - margin).coerceAtLeast(margin))
        val y = (anchorBounds.top - popupContentSize.height - margin)
            .coerceIn(margin, (windowSize.height - popupContentSize.height - margin).coerceAtLeast(margin))
        return IntOffset(x, y)
    }
}
