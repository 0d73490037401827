/*
 * Holds one market quote: a symbol with price, quantity and percentage change, plus its market
 * category and exchange. Every field is final and all six take part in equals and hashCode.
 * uniqueKey identifies the listing apart from the numbers, so successive quotes for the same
 * symbol, market and exchange share a key while still being unequal.
 */
package app.trading;

import kotlin.jvm.internal.Intrinsics;
public final class QuoteItem {
    private final String symbol;
    private final double price;
    private final double quantity;
    private final double changePercent;
    private final MarketCategory market;
    private final Exchange exchange;

    /**
     * Symbol, market and exchange must be non-null; the three numbers are stored without range
     * checks.
     */
    public QuoteItem(String symbol, double price, double quantity, double changePercent, MarketCategory market, Exchange exchange) {
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(market, "market");
        Intrinsics.checkNotNullParameter(exchange, "exchange");
        this.symbol = symbol;
        this.price = price;
        this.quantity = quantity;
        this.changePercent = changePercent;
        this.market = market;
        this.exchange = exchange;
    }

    public final double getChangePercent() {
        return this.changePercent;
    }

    public final Exchange getExchange() {
        return this.exchange;
    }

    /**
     * Joins symbol, market constant name and exchange display name with no separator. Example:
     * symbol "ABC" in market Spot gives "ABCSpot" followed by the display name; price, quantity
     * and change play no part.
     */
    public final String uniqueKey() {
        return this.symbol + this.market.name() + this.exchange.getDisplayName();
    }

    public final MarketCategory getMarket() {
        return this.market;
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

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof QuoteItem)) return false;
        QuoteItem that = (QuoteItem)other;
        if (!Intrinsics.areEqual(this.symbol, that.symbol)) return false;
        // Double.compare counts NaN equal to NaN and separates 0.0 from -0.0, keeping equals
        // consistent with Double.hashCode.
        if (Double.compare(this.price, that.price) != 0) return false;
        if (Double.compare(this.quantity, that.quantity) != 0) return false;
        if (Double.compare(this.changePercent, that.changePercent) != 0) return false;
        if (this.market != that.market) return false;
        return this.exchange == that.exchange;
    }

    public int hashCode() {
        // Combines all six fields in declaration order with factor 31, matching equals.
        return ((((this.symbol.hashCode() * 31 + Double.hashCode(this.price)) * 31 + Double.hashCode(this.quantity)) * 31 + Double.hashCode(this.changePercent)) * 31 + this.market.hashCode()) * 31 + this.exchange.hashCode();
    }

    public String toString() {
        String symbol = this.symbol;
        double price = this.price;
        double quantity = this.quantity;
        double changePercent = this.changePercent;
        MarketCategory market = this.market;
        Exchange exchange = this.exchange;
        return "QuoteItem(symbol=" + symbol + ", price=" + price + ", quantity=" + quantity + ", changePercent=" + changePercent + ", market=" + market + ", exchange=" + exchange + ")";
    }
}
