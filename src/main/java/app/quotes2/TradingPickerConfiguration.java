/*
 * Immutable value holding a picker's product filter, exchange option and exchange-selection flag.
 * Equality, hashing and text output are built from all three fields, but only the product filter
 * has a getter.
 */
package app.quotes2;

import kotlin.jvm.internal.Intrinsics;
import alerts.presentation.ExchangeOption;
import alerts.presentation.ProductFilter;

public final class TradingPickerConfiguration {
    private final ProductFilter market;
    private final ExchangeOption exchange;
    private final boolean exchangeSelectionEnabled;

    public TradingPickerConfiguration(ProductFilter market, ExchangeOption exchange, boolean exchangeSelectionEnabled) {
        Intrinsics.checkNotNullParameter(market, "market");
        Intrinsics.checkNotNullParameter(exchange, "exchange");
        this.market = market;
        this.exchange = exchange;
        this.exchangeSelectionEnabled = exchangeSelectionEnabled;
    }

    public final ProductFilter getMarket() {
        return this.market;
    }

    /**
     * The enum fields are compared by identity and the flag by value; two configurations are equal
     * only when all three match.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TradingPickerConfiguration)) {
            return false;
        }
        TradingPickerConfiguration configuration = (TradingPickerConfiguration) other;
        if (this.market != configuration.market) {
            return false;
        }
        if (this.exchange != configuration.exchange) {
            return false;
        }
        return this.exchangeSelectionEnabled == configuration.exchangeSelectionEnabled;
    }

    @Override
    public int hashCode() {
        // Hash order follows the field order: market first, then exchange, then the flag.
        return (this.market.hashCode() * 31 + this.exchange.hashCode()) * 31 + Boolean.hashCode(this.exchangeSelectionEnabled);
    }

    @Override
    public String toString() {
        ProductFilter market = this.market;
        ExchangeOption exchange = this.exchange;
        boolean exchangeSelectionEnabled = this.exchangeSelectionEnabled;
        // The output labels the flag isExchangeSelectionEnabled.
        return "TradingPickerConfiguration(market=" + market + ", exchange=" + exchange + ", isExchangeSelectionEnabled=" + exchangeSelectionEnabled + ")";
    }
}
