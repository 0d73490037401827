/*
 * Outlines an order-book indicator strip whose left side is rounded at the top, the bottom or
 * both, with a straight right edge. With neither flag set, the outline is a plain rectangle.
 */
package app.ui.orderbook

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

internal data class OrderBookIndicatorShape(
    private val roundTop: Boolean,
    private val roundBottom: Boolean,
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        if (!roundTop && !roundBottom) {
            return Outline.Rectangle(Rect(0f, 0f, size.width, size.height))
        }
        val width = size.width
        val height = size.height
        // Each rounded corner runs 1.5 times the width down the left edge, so a 10 px wide strip
        // curves over 15 px.
        val curveHeight = 1.5f * width
        val path = Path()
        path.moveTo(width, 0f)
        if (roundTop) {
            path.lineTo(width, 0f)
            // Curves from the top-right corner to the left edge at curveHeight, with both control
            // points drawn toward the top-left corner.
            path.cubicTo(width / 2f * 0.44771522f, 0f, 0f, curveHeight * 0.44771522f, 0f, curveHeight)
        } else {
            path.lineTo(0f, 0f)
        }
        if (roundBottom) {
            path.lineTo(0f, height - curveHeight)
            // Mirrors the top curve, going from the left edge back to the bottom-right corner.
            path.cubicTo(0f, height - curveHeight * 0.44771522f, width / 2f * 0.44771522f, height, width, height)
            path.lineTo(width, height)
        } else {
            path.lineTo(0f, height)
            path.lineTo(width, height)
        }
        path.close()
        return Outline.Generic(path)
    }
}
