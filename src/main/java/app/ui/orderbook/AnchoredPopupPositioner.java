/*
 * Computes a popup offset from the anchor bounds, window size and popup size. The horizontal
 * candidate is half the width left beside the content, and the vertical candidate is the anchor
 * edge minus content height and margin. Each candidate goes through k_2 with margin-based limits.
 */
package app.ui.orderbook;

import N8.p_2;

import T8.k_2;

import androidx.compose.ui.window.u_2;

import p1.o_2;
import p1.q_2;

final class AnchoredPopupPositioner implements u_2 {
    private final int margin;

    public AnchoredPopupPositioner(int margin) {
        this.margin = margin;
    }

    @Override
    public long a(q_2 anchorBounds, long windowSize, p1.u_2 layoutDirection, long popupContentSize) {
        p_2.g(anchorBounds, "anchorBounds");
        p_2.g(layoutDirection, "layoutDirection");
        // Sizes are packed longs: the high 32 bits are read as the width and the low 32 bits as
        // the height.
        int windowWidth = (int) (windowSize >> 32);
        int freeWidth = windowWidth - ((int) (popupContentSize >> 32));
        int x = k_2.o(freeWidth / 2, this.margin, k_2.f(freeWidth - this.margin, this.margin));
        int anchorEdge = anchorBounds.j();
        int contentHeight = (int) (popupContentSize & 4294967295L);
        int y = k_2.o((anchorEdge - contentHeight) - this.margin, this.margin, k_2.f(((int) (windowSize & 4294967295L)) - contentHeight - this.margin, this.margin));
        // Packs the result the same way, with x in the high 32 bits and y in the low 32 bits.
        return o_2.d((y & 4294967295L) | (((long) x) << 32));
    }
}
