/*
 * Models what the quotes screen has selected as one of two cases. EmptySelection is a single
 * shared instance meaning nothing is chosen. InstrumentSelected carries a symbol together with its
 * market category and exchange. The cases are told apart by type, and since EmptySelection's
 * constructor is private, its instance can also be compared by identity.
 */
package com.syvaria.trading.ui.fragment.quotes;

import kotlin.jvm.internal.Intrinsics;

import app.trading.MarketCategory;
import app.trading.Exchange;

public interface QuotesSelection {

    public static final class EmptySelection implements QuotesSelection {
        /**
         * With the constructor private, this is the only EmptySelection that can exist.
         */
        public static final EmptySelection INSTANCE = new EmptySelection();

        private EmptySelection() {
        }
    }

    public static final class InstrumentSelected implements QuotesSelection {
        private final String symbol;
        private final MarketCategory market;
        private final Exchange exchange;

        /**
         * All three values must be non-null, otherwise the checks throw before any field is set.
         */
        public InstrumentSelected(String symbol, MarketCategory market, Exchange exchange) {
            Intrinsics.checkNotNullParameter(symbol, "symbol");
            Intrinsics.checkNotNullParameter(market, "market");
            Intrinsics.checkNotNullParameter(exchange, "exchange");
            this.symbol = symbol;
            this.market = market;
            this.exchange = exchange;
        }

        public final String getSymbol() {
            return symbol;
        }

        public final MarketCategory getMarket() {
            return market;
        }

        public final Exchange getExchange() {
            return exchange;
        }

        /**
         * The symbol is compared by value, and market and exchange by reference. For example, the
         * same symbol on two different exchanges gives two unequal selections.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof InstrumentSelected)) {
                return false;
            }
            InstrumentSelected instrumentSelected = (InstrumentSelected) obj;
            if (!Intrinsics.areEqual(this.symbol, instrumentSelected.symbol)) {
                return false;
            }
            if (this.market != instrumentSelected.market) {
                return false;
            }
            return this.exchange == instrumentSelected.exchange;
        }

        /**
         * Combines the same three fields as equals with multiplier 31, so equal selections share a
         * hash code.
         */
        public int hashCode() {
            return (((this.symbol.hashCode() * 31) + this.market.hashCode()) * 31) + this.exchange.hashCode();
        }

        public String toString() {
            return "TradingInstrumentSelected(symbol=" + this.symbol + ", market=" + this.market + ", exchange=" + this.exchange + ")";
        }
    }
}
