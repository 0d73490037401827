/*
 * Turns a PriceLevel's exchange, market and symbol strings into a typed instrument, and from there
 * into a Symbol2 record. Factory.fromPriceLevel returns null rather than throwing in three cases:
 * an unrecognised exchange key, a market other than the exact strings SPOT or FUTURES, or a blank
 * symbol. Callers must therefore handle null. The accepted exchange keys are the six strings
 * ExchangeKeys.toKey produces, and both the n_ form and the plain form of a key map to the same
 * Exchange.
 */
package app.trading;

import com.domain.model.clean.PriceLevel;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PriceLevelInstrument {

    /**
     * Builds instruments from price levels.
     */
    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        public final PriceLevelInstrument fromPriceLevel(PriceLevel level) {
            Intrinsics.checkNotNullParameter(level, "level");
            Exchange exchange;
            // The n_ prefix is lost in the mapping: for example, n_exchange2 and exchange2 both
            // become ByBit, so the resulting instrument cannot tell them apart.
            switch (level.getExchange()) {
                case "syvaria":
                    exchange = Exchange.Binance;
                    break;
                case "n_syvaria":
                    exchange = Exchange.Binance;
                    break;
                case "exchange2":
                    exchange = Exchange.ByBit;
                    break;
                case "n_exchange2":
                    exchange = Exchange.ByBit;
                    break;
                case "exchange5":
                    exchange = Exchange.Telrevex;
                    break;
                case "n_exchange5":
                    exchange = Exchange.Telrevex;
                    break;
                default:
                    return null;
            }
            MarketCategory market;
            // Matching is exact and case-sensitive, so Spot or futures falls through to null.
            if (Intrinsics.areEqual(level.getMarket(), "SPOT")) {
                market = MarketCategory.Spot;
            } else if (Intrinsics.areEqual(level.getMarket(), "FUTURES")) {
                market = MarketCategory.Futures;
            } else {
                return null;
            }
            String symbol = level.getSymbol();
            // A symbol made only of whitespace, such as three spaces, is turned into null so that
            // the next check rejects it. Non-blank symbols are kept untrimmed.
            if (StringsKt.isBlank(symbol)) {
                symbol = null;
            }
            if (symbol == null) {
                return null;
            }
            return new PriceLevelInstrument(exchange, market, symbol);
        }
    }

    /**
     * Shared Factory instance used to reach fromPriceLevel.
     */
    public static final Factory factory = new Factory(null);

    private final Exchange exchange;

    private final MarketCategory market;

    private final String symbol;

    public PriceLevelInstrument(Exchange exchange,
                                MarketCategory market,
                                String symbol) {
        Intrinsics.checkNotNullParameter(exchange, "exchange");
        Intrinsics.checkNotNullParameter(market, "market");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        this.exchange = exchange;
        this.market = market;
        this.symbol = symbol;
    }

    public final Exchange getExchange() {
        return this.exchange;
    }

    public final MarketCategory getMarket() {
        return this.market;
    }

    public final String getSymbol() {
        return this.symbol;
    }

    public final Symbol2 toRecord() {
        // Joins the enum names and the symbol with a | separator, for example
        // Binance|Spot|BTCUSDT, so instruments that are equal under equals produce the same id.
        String id = this.exchange.name() + "|" + this.market.name() + "|" + this.symbol;
        return new Symbol2(id, this.symbol, this.market, this.exchange);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PriceLevelInstrument)) return false;
        PriceLevelInstrument that = (PriceLevelInstrument) other;
        return this.exchange == that.exchange && this.market == that.market && Intrinsics.areEqual(this.symbol, that.symbol);
    }

    @Override
    public int hashCode() {
        return (this.exchange.hashCode() * 31 + this.market.hashCode()) * 31 + this.symbol.hashCode();
    }

    @Override
    public String toString() {
        return "PriceLevelInstrument(exchange=" + this.exchange +
                ", market=" + this.market +
                ", symbol=" + this.symbol + ")";
    }
}
