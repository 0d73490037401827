/*
 * Immutable value pairing a price with a float y and a string id; the id must be non-null, and a
 * second constructor fills it with a random UUID string when the caller's mask marks it omitted.
 */
package app.ui.orderbook;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public final class ChartLevelSelection {
    private final String id;
    private final double price;
    private final float y;

    /**
     * checkNotNullParameter throws before any field is set, so every built instance holds a
     * non-null id, and hashCode relies on this by calling id.hashCode directly.
     */
    public ChartLevelSelection(double price, float y, String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.price = price;
        this.y = y;
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }

    public final double getPrice() {
        return this.price;
    }

    public final float getY() {
        return this.y;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChartLevelSelection)) {
            return false;
        }
        ChartLevelSelection chartLevelSelection = (ChartLevelSelection) obj;
        // Price and y go through Double.compare and Float.compare, so NaN matches NaN and 0.0
        // differs from -0.0; two selections with equal price and y but different random ids are
        // unequal.
        if (Double.compare(this.price, chartLevelSelection.price) != 0) {
            return false;
        }
        if (Float.compare(this.y, chartLevelSelection.y) != 0) {
            return false;
        }
        return Intrinsics.areEqual(this.id, chartLevelSelection.id);
    }

    public int hashCode() {
        return (((Double.hashCode(this.price) * 31) + Float.hashCode(this.y)) * 31) + this.id.hashCode();
    }

    public String toString() {
        return "ChartLevelSelection(price=" + this.price + ", y=" + this.y + ", id=" + this.id + ")";
    }

    // A random id is generated when bit 4 of the mask marks the id as omitted.
    public ChartLevelSelection(double price, float y, String id, int mask, DefaultConstructorMarker marker) {
        this(price, y, (mask & 4) != 0 ? UUID.randomUUID().toString() : id);
    }
}
