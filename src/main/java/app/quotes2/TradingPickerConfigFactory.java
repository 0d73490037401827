/*
 * Builds the picker configuration. Every market gets All products, All exchanges and exchange
 * selection turned on; the market argument is only null-checked.
 */
package app.quotes2;

import kotlin.jvm.internal.Intrinsics;
import alerts.presentation.ExchangeOption;
import alerts.presentation.ProductFilter;
import app.trading.MarketCategory;

public abstract class TradingPickerConfigFactory {
    public static final TradingPickerConfiguration createDefaultConfig(MarketCategory market) {
        Intrinsics.checkNotNullParameter(market, "market");
        return new TradingPickerConfiguration(ProductFilter.All, ExchangeOption.All, true);
    }
}
