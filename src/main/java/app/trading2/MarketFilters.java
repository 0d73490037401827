/*
 * Decides whether a market symbol qualifies. The three public checks differ only in how they read
 * the market and the exchange, and all of them go through passesFilters. passesFilters requires a
 * supported exchange and, for spot markets only, a USDT or USDC quote suffix, matched
 * case-insensitively.
 */
package app.trading2;

import app.trading.Exchange;
import app.trading.ConnectionType;
import app.trading.MarketCategory;
import app.trading.MarketType;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class MarketFilters {
    public static final boolean isSpotEligible(@NotNull MarketType market, @NotNull ConnectionType connectionType, @NotNull String symbol) {
        Intrinsics.checkNotNullParameter(market, "market");
        Intrinsics.checkNotNullParameter(connectionType, "connectionType");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        // This variant tests the connection type's own predicates instead of the Exchange enum.
        return passesFilters(market == MarketType.SPOT, connectionType.isBinance() || connectionType.isByBit() || connectionType.isTelrevex(), symbol);
    }

    public static final boolean isMarketEligible(@NotNull MarketType market, @NotNull Exchange exchange, @NotNull String symbol) {
        Intrinsics.checkNotNullParameter(market, "market");
        Intrinsics.checkNotNullParameter(exchange, "exchange");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        return passesFilters(market == MarketType.SPOT, isSupportedExchange(exchange), symbol);
    }

    public static final boolean isDerivativeEligible(@NotNull MarketCategory market, @NotNull Exchange exchange, @NotNull String symbol) {
        Intrinsics.checkNotNullParameter(market, "market");
        Intrinsics.checkNotNullParameter(exchange, "exchange");
        Intrinsics.checkNotNullParameter(symbol, "symbol");
        return passesFilters(market == MarketCategory.Spot, isSupportedExchange(exchange), symbol);
    }

    /**
     * Example: spot "ethusdc" on a supported exchange passes, spot "BTCEUR" fails, and non-spot
     * "BTCEUR" passes; an unsupported exchange fails every case.
     */
    private static final boolean passesFilters(boolean isSpot, boolean isSupportedExchange, String symbol) {
        return isSupportedExchange && (!isSpot || isStablecoinPair(symbol));
    }

    private static final boolean isStablecoinPair(String symbol) {
        return StringsKt.endsWith(symbol, "USDT", true) || StringsKt.endsWith(symbol, "USDC", true);
    }

    /**
     * Exactly three Exchange values qualify; any other value returns false.
     */
    private static final boolean isSupportedExchange(Exchange exchange) {
        return exchange == Exchange.Binance || exchange == Exchange.ByBit || exchange == Exchange.Telrevex;
    }
}
