/*
 * Compose modifier element for WrapContentNode, built by the companion factories for the vertical
 * axis, the horizontal axis or both. Each factory supplies a callback that turns a size and layout
 * direction into the content offset. On update, the element pushes direction, unbounded and that
 * callback into the existing node.
 */
package app.ui.modifier

import androidx.compose.ui.Alignment
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

internal class WrapContentModifier(
    private val direction: Direction,
    private val unbounded: Boolean,
    private val alignmentCallback: (IntSize, LayoutDirection) -> IntOffset,
    // Used to determine if 2 Align modifiers are equal
    private val align: Any,
    private val inspectorName: String
) : ModifierNodeElement<WrapContentNode>() {
    override fun create() = WrapContentNode(direction, unbounded, alignmentCallback)

    override fun update(node: WrapContentNode) {
        node.direction = direction
        node.unbounded = unbounded
        node.alignmentCallback = alignmentCallback
    }
    /**
     * alignmentCallback and inspectorName are left out here. Each factory call makes a new lambda,
     * so comparing it would make otherwise equal modifiers differ.
     */
    override fun hashCode(): Int {
        var result = direction.hashCode()
        result = 31 * result + unbounded.hashCode()
        result = 31 * result + align.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        val otherModifier = other as? WrapContentModifier ?: return false
        return direction == otherModifier.direction &&
            unbounded == otherModifier.unbounded &&
            align == otherModifier.align
    }

    companion object {
        fun wrapHeight(align: Alignment.Vertical, unbounded: Boolean) =
            WrapContentModifier(
                Direction.Vertical,
                unbounded,
                { size, _ -> alignVertical(align, size) },
                align,
                "wrapContentHeight"
            )

        fun wrapWidth(align: Alignment.Horizontal, unbounded: Boolean) =
            WrapContentModifier(
                Direction.Horizontal,
                unbounded,
                { size, layoutDirection -> alignHorizontal(align, size, layoutDirection) },
                align,
                "wrapContentWidth"
            )

        /**
         * Aligns a zero size in both axes: Alignment.Center with size 100x40 gives IntOffset(50,
         * 20).
         */
        fun wrapSize(align: Alignment, unbounded: Boolean) =
            WrapContentModifier(
                Direction.Both,
                unbounded,
                { size, layoutDirection -> align.align(IntSize.Zero, size, layoutDirection) },
                align,
                "wrapContentSize"
            )

        /**
         * Places zero-height content within the given height: CenterVertically with height 100
         * gives IntOffset(0, 50), and Top gives IntOffset(0, 0).
         */
        private fun alignVertical(align: Alignment.Vertical, size: IntSize) = IntOffset(0, align.align(0, size.height))

        /**
         * Layout direction matters here: Alignment.Start with width 80 gives x 0 in Ltr and x 80
         * in Rtl.
         */
        private fun alignHorizontal(
            align: Alignment.Horizontal,
            size: IntSize,
            layoutDirection: LayoutDirection
        ) = IntOffset(align.align(0, size.width, layoutDirection), 0)
    }
}
