/*
 * Immutable quantity rule set for an instrument: minimum, maximum and step as plain doubles, plus
 * an optional cap on market order quantity. Because the fields cannot change, copy and
 * copy$default build modified instances instead.
 */
package app.trading;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ExchangeLimit {
    private final double minQty;
    private final double maxQty;
    private final double step;
    private final Double maxMarketQty;

    public ExchangeLimit(double minQty, double maxQty, double step, Double maxMarketQty) {
        this.minQty = minQty;
        this.maxQty = maxQty;
        this.step = step;
        this.maxMarketQty = maxMarketQty;
    }

    /**
     * Bit 8 of i drops maxMarketQty to null; the other three values are always required.
     */
    public /* synthetic */ ExchangeLimit(double d, double d2, double d3, Double d4, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(d, d2, d3, (i & 8) != 0 ? null : d4);
    }

    /**
     * A set bit keeps the current field instead of the argument: 1 for minQty, 2 for maxQty, 4 for
     * step and 8 for maxMarketQty. To change only step, pass i = 11 (1 + 2 + 8). obj is not read.
     */
    public static /* synthetic */ ExchangeLimit copy$default(ExchangeLimit exchangeLimit, double d, double d2, double d3, Double d4, int i, Object obj) {
        return exchangeLimit.copy((i & 1) != 0 ? exchangeLimit.minQty : d, (i & 2) != 0 ? exchangeLimit.maxQty : d2, (i & 4) != 0 ? exchangeLimit.step : d3, (i & 8) != 0 ? exchangeLimit.maxMarketQty : d4);
    }

    public final ExchangeLimit copy(double minQty, double maxQty, double step, Double maxMarketQty) {
        return new ExchangeLimit(minQty, maxQty, step, maxMarketQty);
    }

    public final Double getMaxMarketQty() {
        return this.maxMarketQty;
    }

    public final double getMaxQty() {
        return this.maxQty;
    }

    public final double getMinQty() {
        return this.minQty;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExchangeLimit)) {
            return false;
        }
        ExchangeLimit that = (ExchangeLimit) other;
        // Double.compare makes NaN equal to itself and 0.0 unequal to -0.0. This matches the
        // Double.hashCode used below, so equal limits always hash alike.
        if (Double.compare(this.minQty, that.minQty) != 0) {
            return false;
        }
        if (Double.compare(this.maxQty, that.maxQty) != 0) {
            return false;
        }
        if (Double.compare(this.step, that.step) != 0) {
            return false;
        }
        // The market cap is compared null-safely, so null equals only null.
        return Intrinsics.areEqual(this.maxMarketQty, that.maxMarketQty);
    }

    public final double getStep() {
        return this.step;
    }

    @Override
    public int hashCode() {
        int result = ((((Double.hashCode(this.minQty) * 31) + Double.hashCode(this.maxQty)) * 31) + Double.hashCode(this.step)) * 31;
        Double d = this.maxMarketQty;
        return result + (d == null ? 0 : d.hashCode());
    }

    @Override
    public String toString() {
        return "ExchangeLimit(minQty=" + this.minQty + ", maxQty=" + this.maxQty + ", step=" + this.step + ", maxMarketQty=" + this.maxMarketQty + ")";
    }
}
