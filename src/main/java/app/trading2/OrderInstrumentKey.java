/*
 * Immutable composite key naming an instrument by account id, market type and symbol.
 * TradeMappersKt builds one per order to look up ExchangeInstrumentInfo in the instruments map.
 * The constructor rejects nulls.
 */
package app.trading2;

import app.trading.MarketType;

import kotlin.jvm.internal.Intrinsics;

public final class OrderInstrumentKey {
    private final String accountId;
    private final MarketType market;
    private final String symbol;

    public OrderInstrumentKey(String accountId, MarketType market, String symbol) {
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(market, "market");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        this.accountId = accountId;
        this.market = market;
        this.symbol = symbol;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OrderInstrumentKey)) {
            return false;
        }
        OrderInstrumentKey orderInstrumentKey = (OrderInstrumentKey) other;
        // All three fields must match, so the same symbol under another account or market is a
        // separate key.
        return Intrinsics.areEqual(this.accountId, orderInstrumentKey.accountId) && this.market == orderInstrumentKey.market && Intrinsics.areEqual(this.symbol, orderInstrumentKey.symbol);
    }

    @Override
    public int hashCode() {
        // Hash is built from the same three fields as equals, as map lookup requires.
        return (((this.accountId.hashCode() * 31) + this.market.hashCode()) * 31) + this.symbol.hashCode();
    }

    @Override
    public String toString() {
        String accountId = this.accountId;
        MarketType marketType = this.market;
        String symbol = this.symbol;
        return "OrderInstrumentKey(accountId=" + accountId + ", market=" + marketType + ", symbol=" + symbol + ")";
    }
}
