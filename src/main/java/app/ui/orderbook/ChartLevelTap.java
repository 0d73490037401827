/*
 * Immutable value recording a tap on a chart level: the level's string id plus float x and y, with
 * equality, hashing and text built from all three.
 */
package app.ui.orderbook;

import kotlin.jvm.internal.Intrinsics;

public final class ChartLevelTap {
    private final String id;
    private final float x;
    private final float y;

    /**
     * The id is checked non-null on entry, which lets hashCode call id.hashCode without a null
     * branch.
     */
    public ChartLevelTap(String id, float x, float y) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.x = x;
        this.y = y;
    }

    public final String getId() {
        return this.id;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChartLevelTap)) {
            return false;
        }
        ChartLevelTap chartLevelTap = (ChartLevelTap) obj;
        if (!Intrinsics.areEqual(this.id, chartLevelTap.id)) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Float.hashCode.
        if (Float.compare(this.x, chartLevelTap.x) != 0) {
            return false;
        }
        return Float.compare(this.y, chartLevelTap.y) == 0;
    }

    public int hashCode() {
        return (((this.id.hashCode() * 31) + Float.hashCode(this.x)) * 31) + Float.hashCode(this.y);
    }

    public String toString() {
        return "ChartLevelTap(id=" + this.id + ", x=" + this.x + ", y=" + this.y + ")";
    }
}
