/*
 * Immutable value naming the instrument a notification leads to: symbol, exchange and market type.
 * The constructor rejects null for all three. Equality and hashing cover every field, so two
 * targets built from the same notification data compare equal.
 */
package app.trading2;

import app.trading.Exchange;
import app.trading.MarketType;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationTradeTarget {
    private final String symbol;
    /**
     * Stored as exchangeType but exposed through getExchange.
     */
    private final Exchange exchangeType;
    private final MarketType market;

    public NotificationTradeTarget(String symbol, Exchange exchangeType, MarketType market) {
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        Intrinsics.checkNotNullParameter(exchangeType, "exchangeType");
        Intrinsics.checkNotNullParameter(market, "market");
        this.symbol = symbol;
        this.exchangeType = exchangeType;
        this.market = market;
    }

    public final Exchange getExchange() {
        return this.exchangeType;
    }

    public final MarketType getMarket() {
        return this.market;
    }

    public final String getSymbol() {
        return this.symbol;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NotificationTradeTarget)) {
            return false;
        }
        NotificationTradeTarget notificationTradeTarget = (NotificationTradeTarget) other;
        // The symbol is compared by string content; the two enum fields are compared by identity,
        // which suffices for enum constants.
        return Intrinsics.areEqual(this.symbol, notificationTradeTarget.symbol) && this.exchangeType == notificationTradeTarget.exchangeType && this.market == notificationTradeTarget.market;
    }

    @Override
    public int hashCode() {
        // Combines the three field hashes with the usual factor of 31, consistent with equals
        // above.
        return (((this.symbol.hashCode() * 31) + this.exchangeType.hashCode()) * 31) + this.market.hashCode();
    }

    @Override
    public String toString() {
        String symbol = this.symbol;
        Exchange exchange = this.exchangeType;
        MarketType marketType = this.market;
        return "NotificationTradeTarget(symbol=" + symbol + ", exchangeType=" + exchange + ", market=" + marketType + ")";
    }
}
