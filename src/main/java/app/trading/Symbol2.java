/*
 * Identifies a tradable symbol by id and name within a market category and exchange. All four
 * fields are required, final, and take part in equals and hashCode.
 */
package app.trading;

import kotlin.jvm.internal.Intrinsics;
public final class Symbol2 {
    private final String id;
    private final String name;
    private final MarketCategory market;
    private final Exchange exchange;

    public Symbol2(String id, String name, MarketCategory market, Exchange exchange) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(market, "market");
        Intrinsics.checkNotNullParameter(exchange, "exchange");
        this.id = id;
        this.name = name;
        this.market = market;
        this.exchange = exchange;
    }

    public final Exchange getExchange() {
        return this.exchange;
    }

    public final String getId() {
        return this.id;
    }

    public final MarketCategory getMarket() {
        return this.market;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Two symbols with the same id but a different name, market or exchange are not equal.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Symbol2)) return false;
        Symbol2 that = (Symbol2)other;
        if (!Intrinsics.areEqual(this.id, that.id)) return false;
        if (!Intrinsics.areEqual(this.name, that.name)) return false;
        // Market and exchange are compared by reference.
        if (this.market != that.market) return false;
        return this.exchange == that.exchange;
    }

    /**
     * Folds id, name, market and exchange with factor 31 in the same order equals checks them.
     */
    public int hashCode() {
        return ((this.id.hashCode() * 31 + this.name.hashCode()) * 31 + this.market.hashCode()) * 31 + this.exchange.hashCode();
    }

    public String toString() {
        String id = this.id;
        String name = this.name;
        MarketCategory market = this.market;
        Exchange exchange = this.exchange;
        // Prints the label "Symbol" rather than the class name.
        return "Symbol(id=" + id + ", name=" + name + ", market=" + market + ", exchange=" + exchange + ")";
    }
}
