/*
 * Immutable value holding nullable first, last and center indices together with a pixel height and
 * a measurement row count; all five fields take part in equality, hashing and text.
 */
package app.ui.orderbook;

import kotlin.jvm.internal.Intrinsics;

public final class VisibleOrderBookViewport {
    private final Integer centerIndex;
    private final Integer firstIndex;
    private final Integer lastIndex;
    private final int measurementRowsCount;
    private final int viewportHeightPx;

    /**
     * Values are stored as given; no ordering between first, center and last is enforced and any
     * index may be null, so readers must handle null before unboxing.
     */
    public VisibleOrderBookViewport(Integer firstIndex, Integer lastIndex, Integer centerIndex, int viewportHeightPx, int measurementRowsCount) {
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        this.centerIndex = centerIndex;
        this.viewportHeightPx = viewportHeightPx;
        this.measurementRowsCount = measurementRowsCount;
    }

    public final Integer getCenterIndex() {
        return this.centerIndex;
    }

    public final Integer getFirstIndex() {
        return this.firstIndex;
    }

    public final Integer getLastIndex() {
        return this.lastIndex;
    }

    public final int getMeasurementRowsCount() {
        return this.measurementRowsCount;
    }

    public final int getViewportHeightPx() {
        return this.viewportHeightPx;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VisibleOrderBookViewport)) {
            return false;
        }
        VisibleOrderBookViewport visibleOrderBookViewport = (VisibleOrderBookViewport) obj;
        // Intrinsics.areEqual makes two null indices compare equal and never matches a null with a
        // non-null index.
        if (!Intrinsics.areEqual(this.firstIndex, visibleOrderBookViewport.firstIndex)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastIndex, visibleOrderBookViewport.lastIndex)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.centerIndex, visibleOrderBookViewport.centerIndex)) {
            return false;
        }
        if (this.viewportHeightPx != visibleOrderBookViewport.viewportHeightPx) {
            return false;
        }
        return this.measurementRowsCount == visibleOrderBookViewport.measurementRowsCount;
    }

    /**
     * A null index contributes 0 to the hash, so a null and an index of 0 hash alike while still
     * being unequal; all three indices null with height 0 and 0 rows gives 0.
     */
    public int hashCode() {
        Integer first = this.firstIndex;
        int result = (first == null ? 0 : first.hashCode()) * 31;
        Integer last = this.lastIndex;
        int result2 = (result + (last == null ? 0 : last.hashCode())) * 31;
        Integer center = this.centerIndex;
        return ((((result2 + (center != null ? center.hashCode() : 0)) * 31) + Integer.hashCode(this.viewportHeightPx)) * 31) + Integer.hashCode(this.measurementRowsCount);
    }

    public String toString() {
        return "VisibleOrderBookViewport(firstIndex=" + this.firstIndex + ", lastIndex=" + this.lastIndex + ", centerIndex=" + this.centerIndex + ", viewportHeightPx=" + this.viewportHeightPx + ", measurementRowsCount=" + this.measurementRowsCount + ")";
    }
}
