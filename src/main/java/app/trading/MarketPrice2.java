/*
 * Immutable price snapshot for one symbol: price, percentage change and quantity, with equality
 * based on all four values.
 */
package app.trading;

import kotlin.jvm.internal.Intrinsics;

public final class MarketPrice2 {
    private final double changePercent;
    private final double price;
    private final double quantity;
    private final String symbol;

    public MarketPrice2(String symbol, double price, double changePercent, double quantity) {
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        this.symbol = symbol;
        this.price = price;
        this.changePercent = changePercent;
        this.quantity = quantity;
    }

    public final double getChangePercent() {
        return this.changePercent;
    }

    public final double getPrice() {
        return this.price;
    }

    public final double getQuantity() {
        return this.quantity;
    }

    public final String getSymbol() {
        return this.symbol;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MarketPrice2)) {
            return false;
        }
        MarketPrice2 marketPrice = (MarketPrice2) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, so equals
        // agrees with the Double.hashCode terms used in hashCode.
        return Intrinsics.areEqual(this.symbol, marketPrice.symbol) && Double.compare(this.price, marketPrice.price) == 0 && Double.compare(this.changePercent, marketPrice.changePercent) == 0 && Double.compare(this.quantity, marketPrice.quantity) == 0;
    }

    public int hashCode() {
        // Folds symbol, price, changePercent and quantity in that order, multiplying by 31 before
        // each addition.
        return (((((this.symbol.hashCode() * 31) + Double.hashCode(this.price)) * 31) + Double.hashCode(this.changePercent)) * 31) + Double.hashCode(this.quantity);
    }

    public String toString() {
        // The output is labelled MarketPrice, so logs show that name rather than the class name.
        return "MarketPrice(symbol=" + this.symbol + ", price=" + this.price + ", changePercent=" + this.changePercent + ", quantity=" + this.quantity + ")";
    }
}
