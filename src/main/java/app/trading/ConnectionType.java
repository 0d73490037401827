package app.trading;

import app.resources2.ChartDrawables;
import app.resources2.ResourceIds;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * exchangeName and icon hold resource ids, not text or images.
 */
public enum ConnectionType {
    BYNANCE(ResourceIds.exchange_binance, ChartDrawables.ic_binance),
    BYBIT(ResourceIds.exchange_bybit, ChartDrawables.ic_bybit),
    SYVARIA_BINANCE(ResourceIds.exchange_platform_binance, ChartDrawables.ic_platform_binance),
    SYVARIA_BYBIT(ResourceIds.exchange_platform_bybit, ChartDrawables.ic_platform_bybit),
    TELREVEX(ResourceIds.exchange_telrevex, ChartDrawables.ic_telrevex),
    SYVARIA_TELREVEX(ResourceIds.exchange_platform_telrevex, ChartDrawables.ic_platform_telrevex);

    private static final EnumEntries<ConnectionType> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int exchangeName;
    private final int icon;

    ConnectionType(int exchangeName, int icon) {
        this.exchangeName = exchangeName;
        this.icon = icon;
    }

    public final int getExchangeName() {
        return this.exchangeName;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final boolean isTelrevex() {
        return this == TELREVEX || this == SYVARIA_TELREVEX;
    }

    public final boolean isBinance() {
        return this == BYNANCE || this == SYVARIA_BINANCE;
    }

    public final boolean isByBit() {
        return this == BYBIT || this == SYVARIA_BYBIT;
    }

    /**
     * Spot account kind, as TradingHelpers reads balances: Binance trades spot, Telrevex spot
     * margin and Bybit a unified account (its balances are kept under MarketType2.UNIFIED).
     */
    public final boolean isSpot() {
        return isBinance();
    }

    public final boolean isSpotMargin() {
        return isTelrevex();
    }

    public final boolean isUnified() {
        return isByBit();
    }

    /**
     * True exactly for the three SYVARIA_ constants. ConnectionUiFactory relies on this, so a new
     * platform constant left out here is always offered as available.
     */
    /** No type of this version is announced ahead of its release. */
    public final boolean isComingSoon() {
        return false;
    }

    public final boolean isPlatformAccount() {
        return this == SYVARIA_BINANCE || this == SYVARIA_BYBIT || this == SYVARIA_TELREVEX;
    }

}
