package app.trading;

import java.util.List;

/**
 * Spot and futures quotes are held in separate lists. The hash follows the list hashes, which
 * depend on element order.
 */
public final class QuoteResult {
    private final List spot;
    private final List future;

    public QuoteResult(List spot, List future) {
        N8.p_2.g(spot, "spot");
        N8.p_2.g(future, "future");
        this.spot = spot;
        this.future = future;
    }

    public final List getFuture() {
        return this.future;
    }

    public final List getSpot() {
        return this.spot;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof QuoteResult)) return false;
        QuoteResult that = (QuoteResult)other;
        if (!N8.p_2.b(this.spot, that.spot)) return false;
        return N8.p_2.b(this.future, that.future);
    }

    public int hashCode() {
        return this.spot.hashCode() * 31 + this.future.hashCode();
    }

    public String toString() {
        List spot = this.spot;
        List future = this.future;
        return "QuoteResult(spot=" + spot + ", future=" + future + ")";
    }
}
