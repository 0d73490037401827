package app.trading;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public abstract class ExchangeKeys {
    /**
     * Gives the key string that PriceLevelInstrument.Factory reads back. BYNANCE, BYBIT and TELREVEX
     * get the "n_" form, and the SYVARIA_ types get the plain form. Any constant not listed throws.
     */
    public static final String toKey(ConnectionType connectionType) {
        Intrinsics.checkNotNullParameter(connectionType, "<this>");
        switch (connectionType) {
            case BYNANCE: {
                return "n_syvaria";
            }
            case SYVARIA_BINANCE: {
                return "syvaria";
            }
            case BYBIT: {
                return "n_exchange2";
            }
            case SYVARIA_BYBIT: {
                return "exchange2";
            }
            case TELREVEX: {
                return "n_exchange5";
            }
            case SYVARIA_TELREVEX: {
                return "exchange5";
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
    }
}
