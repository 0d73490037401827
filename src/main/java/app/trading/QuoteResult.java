/*
 * Groups quote items into a spot list and a futures list, both required and stored as passed.
 * Equality and hashing rely on the lists' own implementations.
 */
package app.trading;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class QuoteResult {
    private final List<QuoteItem> spot;
    private final List<QuoteItem> future;

    public QuoteResult(List<QuoteItem> spot, List<QuoteItem> future) {
        Intrinsics.checkNotNullParameter(spot, "spot");
        Intrinsics.checkNotNullParameter(future, "future");
        this.spot = spot;
        this.future = future;
    }

    public final List<QuoteItem> getFuture() {
        return this.future;
    }

    public final List<QuoteItem> getSpot() {
        return this.spot;
    }

    /**
     * List equality is order-sensitive, so the same items in another order are not equal.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof QuoteResult)) return false;
        QuoteResult that = (QuoteResult)other;
        if (!Intrinsics.areEqual(this.spot, that.spot)) return false;
        return Intrinsics.areEqual(this.future, that.future);
    }

    /**
     * Spot hash times 31 plus future hash; changing either list afterwards changes the result.
     */
    public int hashCode() {
        return this.spot.hashCode() * 31 + this.future.hashCode();
    }

    public String toString() {
        List<QuoteItem> spot = this.spot;
        List<QuoteItem> future = this.future;
        return "QuoteResult(spot=" + spot + ", future=" + future + ")";
    }
}
