/*
 * Picks which price a chart or order form should use. The choice depends on trade side, market
 * type and connection type, and the caller supplies every candidate price.
 */
package app.chart.sync;

import app.trading.ConnectionType;
import app.trading.MarketType;

import kotlin.jvm.internal.Intrinsics;

public final class PriceSelector {
    public static final PriceSelector INSTANCE = new PriceSelector();

    private PriceSelector() {}

    public final double select(boolean isBuy, double buyPrice, double sellPrice) {
        // A buy takes sellPrice and a sell takes buyPrice. For example, select(true, 99.0, 101.0)
        // returns 101.0.
        return isBuy ? sellPrice : buyPrice;
    }

    public final Double resolvePrice(MarketType market, ConnectionType connectionType, boolean isSell,
                                      Double unifiedSpotPrice, Double defaultPrice) {
        Intrinsics.checkNotNullParameter(market, "market");
        // Unified spot connections always get unifiedSpotPrice. Everything else falls to the side
        // check below, where a sell also gets unifiedSpotPrice.
        if (market == MarketType.SPOT && connectionType != null && connectionType.isUnified()) {
            return unifiedSpotPrice;
        }
        return isSell ? unifiedSpotPrice : defaultPrice;
    }

    public final Double identity(Double price) {
        return price;
    }
}
