/*
 * Describes one asset's balance: a count, a total, a locked portion and whether the asset is
 * listed or delisted. The available amount is derived from count and locked on every call, not
 * stored. Count and total can change in place through setters, while asset, locked and state stay
 * as constructed; copy and copy$default build new instances for other changes. Equality and
 * hashing cover all five fields, so a mutated instance no longer matches its earlier hash.
 */
package app.trading;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class CoinBalance implements Serializable {
    private final String asset;
    private double count;
    private double total;
    private ListingState state;
    /**
     * Final, so unlike count and total it changes only by copying.
     */
    private final double locked;

    /**
     * Asset and state must be non-null; the three amounts are stored with no range check, so
     * negative values are kept as given.
     */
    public CoinBalance(String asset, double count, double total, ListingState state, double locked) {
        Intrinsics.checkNotNullParameter(asset, "asset");
        Intrinsics.checkNotNullParameter(state, "state");
        this.asset = asset;
        this.count = count;
        this.total = total;
        this.state = state;
        this.locked = locked;
    }

    // Fills in a zero locked amount when bit 16 of the mask is set
    public CoinBalance(String asset, double count, double total, ListingState state, double locked, int mask, DefaultConstructorMarker marker) {
        // Only bit 16 is read; when set, locked becomes 0.0 regardless of the value passed.
        this(asset, count, total, state, (mask & 16) != 0 ? 0.0 : locked);
    }

    // Takes the current value for every argument flagged in the mask
    public static CoinBalance copy$default(CoinBalance source, String asset, double count, double total, ListingState state, double locked, int mask, Object unused) {
        // Bits 1, 2, 4, 8 and 16 keep asset, count, total, state and locked from the source.
        // Example: mask 18 (2 + 16) keeps count and locked and replaces asset, total and state.
        if ((mask & 1) != 0) {
            asset = source.asset;
        }

        if ((mask & 2) != 0) {
            count = source.count;
        }

        if ((mask & 4) != 0) {
            total = source.total;
        }

        if ((mask & 8) != 0) {
            state = source.state;
        }

        if ((mask & 16) != 0) {
            locked = source.locked;
        }

        return source.copy(asset, count, total, state, locked);
    }

    public final CoinBalance copy(String asset, double count, double total, ListingState state, double locked) {
        Intrinsics.checkNotNullParameter(asset, "asset");
        Intrinsics.checkNotNullParameter(state, "state");
        return new CoinBalance(asset, count, total, state, locked);
    }

    public final String getAsset() {
        return this.asset;
    }

    // Count minus the locked amount, never below zero
    public final double getLocked() {
        return this.locked;
    }

    /**
     * Example: count 5.0 with locked 2.0 gives 3.0; count 1.0 with locked 3.0 would give -2.0 and
     * is raised to 0.0.
     */
    public final double getAvailable() {
        return RangesKt.coerceAtLeast(this.count - this.locked, 0.0);
    }

    public final double getCount() {
        return this.count;
    }

    public final ListingState getState() {
        return this.state;
    }

    public final double getTotal() {
        return this.total;
    }

    /**
     * Changes what equals and hashCode return, so avoid mutating an instance held as a key or
     * element in a hash-based collection.
     */
    public final void setCount(double count) {
        this.count = count;
    }

    public final void setTotal(double total) {
        this.total = total;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CoinBalance)) return false;
        CoinBalance that = (CoinBalance)other;
        if (!Intrinsics.areEqual(this.asset, that.asset)) return false;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, keeping
        // equals consistent with Double.hashCode.
        if (Double.compare(this.count, that.count) != 0) return false;
        if (Double.compare(this.total, that.total) != 0) return false;
        if (this.state != that.state) return false;
        return Double.compare(this.locked, that.locked) == 0;
    }

    public int hashCode() {
        // Folds all five fields in declaration order with factor 31, matching the fields equals
        // compares.
        return (((this.asset.hashCode() * 31 + Double.hashCode(this.count)) * 31 + Double.hashCode(this.total)) * 31 + this.state.hashCode()) * 31 + Double.hashCode(this.locked);
    }

    public String toString() {
        String asset = this.asset;
        double count = this.count;
        double total = this.total;
        ListingState state = this.state;
        double locked = this.locked;
        return "CoinBalance(asset=" + asset + ", count=" + count + ", total=" + total + ", state=" + state + ", locked=" + locked + ")";
    }
}
