package app.trading;

import N8.h_2;

import N8.p_2;

import java.util.List;

import z8.v_2;

public final class MarketResult {
    private final List future;
    private final List spot;

    public MarketResult(List spot, List future) {
        p_2.g(spot, "spot");
        p_2.g(future, "future");
        
        this.spot = spot;
        this.future = future;
    }

     public final List getFuture() {
        return this.future;
    }

     public final List getSpot() {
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
        return p_2.b(this.spot, marketResult.spot) && p_2.b(this.future, marketResult.future);
    }

    public int hashCode() {
        // List hash codes depend on element order, so equal results need the same elements in the
        // same order.
        return (this.spot.hashCode() * 31) + this.future.hashCode();
    }

    public String toString() {
         List spotList = this.spot;
         List futureList = this.future;
        return "MarketResult(spot=" + spotList + ", future=" + futureList + ")";
    }


    /**
     * Each set mask bit replaces its argument with v_2.m(): bit 1 spot, bit 2 future, so mask 3
     * replaces both. marker is ignored.
     */
    public MarketResult(List spot, List future, int mask, h_2 marker) {
        this((mask & 1) != 0 ?
                       v_2.m() : spot, (mask & 2) != 0 ?
                                                         v_2.m() : future);
    }
}
