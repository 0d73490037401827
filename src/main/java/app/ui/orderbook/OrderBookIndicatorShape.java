/*
 * Builds the outline an E0_2 returns for a given size, rounding its top, its bottom, both or
 * neither. With neither flag set it returns a plain box from 0, 0 to width, height; otherwise it
 * returns a path whose curved segments span curveHeight, one and a half times the width.
 */
package app.ui.orderbook;

import A0.h_2;

import B0.E0_2;
import B0.n0_2;
import B0.s_2;

import N8.p_2;

import p1.e_2;
import p1.u_2;

final class OrderBookIndicatorShape implements E0_2 {
    private final boolean roundBottom;
    private final boolean roundTop;

    public OrderBookIndicatorShape(boolean roundTop, boolean roundBottom) {
        this.roundTop = roundTop;
        this.roundBottom = roundBottom;
    }

    @Override // B0.E0_2
    public B0.j0_2 a(long size, u_2 layoutDirection, e_2 density) {
        p_2.g(layoutDirection, "layoutDirection");
        p_2.g(density, "density");
        if (!this.roundTop && !this.roundBottom) {
            return new B0.j0_2.b_2(new h_2(0.0f, 0.0f, Float.intBitsToFloat((int) (size >> 32)), Float.intBitsToFloat((int) (size & 0xFFFFFFFF))));
        }
        float width = Float.intBitsToFloat((int) (size >> 32));
        float height = Float.intBitsToFloat((int) (size & 0xFFFFFFFF));
        float curveHeight = 1.5f * width;
        n0_2 path = s_2.a();
        path.j(width, 0.0f);
        // With roundTop the k segment ends at 0, curveHeight; otherwise the outline continues from
        // 0, 0.
        if (this.roundTop) {
            path.r(width, 0.0f);
            path.k(width / 2.0f * 0.44771522f, 0.0f, 0.0f, curveHeight * 0.44771522f, 0.0f, curveHeight);
        } else {
            path.r(0.0f, 0.0f);
        }
        if (this.roundBottom) {
            // The bottom curve starts curveHeight above height and ends at width, height, so width
            // 8 and height 40 start it at 0, 28.
            path.r(0.0f, height - curveHeight);
            path.k(0.0f, height - (curveHeight * 0.44771522f), width / 2.0f * 0.44771522f, height, width, height);
            path.r(width, height);
        } else {
            path.r(0.0f, height);
            path.r(width, height);
        }
        path.close();
        return new B0.j0_2.a_2(path);
    }

    /**
     * Equality and hashing depend only on the two flags, so any two shapes with the same flags are
     * interchangeable.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OrderBookIndicatorShape)) {
            return false;
        }
        OrderBookIndicatorShape orderBookIndicatorShape = (OrderBookIndicatorShape) obj;
        if (this.roundTop != orderBookIndicatorShape.roundTop) {
            return false;
        }
        return this.roundBottom == orderBookIndicatorShape.roundBottom;
    }

    public int hashCode() {
        return (Boolean.hashCode(this.roundTop) * 31) + Boolean.hashCode(this.roundBottom);
    }

    public String toString() {
        return "OrderBookIndicatorShape(roundTop=" + this.roundTop + ", roundBottom=" + this.roundBottom + ")";
    }
}
