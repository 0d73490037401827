/*
 * Pairs the spot and futures price lists of one load; equality, hashing and printing cover both
 * lists.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MarketResult {
    private final List<MarketPrice2> future;
    private final List<MarketPrice2> spot;

    public MarketResult(List<MarketPrice2> spot, List<MarketPrice2> future) {
        Intrinsics.checkNotNullParameter(spot, "spot");
        Intrinsics.checkNotNullParameter(future, "future");
        
        this.spot = spot;
        this.future = future;
    }

     public final List<MarketPrice2> getFuture() {
        return this.future;
    }

     public final List<MarketPrice2> getSpot() {
        return this.spot;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MarketResult)) {
            return false;
        }
        MarketResult marketResult = (MarketResult) obj;
        // List equality goes element by element in order, so the same prices in a different order
        // are not equal.
        return Intrinsics.areEqual(this.spot, marketResult.spot) && Intrinsics.areEqual(this.future, marketResult.future);
    }

    public int hashCode() {
        // spot's hash times 31 plus future's; for two empty lists this is 1 * 31 + 1 = 32.
        return (this.spot.hashCode() * 31) + this.future.hashCode();
    }

    public String toString() {
         List<MarketPrice2> spotList = this.spot;
         List<MarketPrice2> futureList = this.future;
        return "MarketResult(spot=" + spotList + ", future=" + futureList + ")";
    }


    /**
     * Each set mask bit replaces its argument with CollectionsKt.emptyList(): bit 1 spot, bit 2 future, so mask 3
     * replaces both. marker is ignored.
     */
    public MarketResult(List<MarketPrice2> spot, List<MarketPrice2> future, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 keeps the given spot list and passes an empty future list on to the
        // two-list constructor. A masked argument is never read, so it may be null there.
        this((mask & 1) != 0 ?
                       CollectionsKt.emptyList() : spot, (mask & 2) != 0 ?
                                                         CollectionsKt.emptyList() : future);
    }
}
