/*
 * Fetches symbol info for a symbol and market type from one of three symbol-info clients, chosen
 * by account type, and returns the client's result or suspension marker as-is.
 */
package app.exchange;

import app.trading.ConnectionType;
import app.trading.MarketType;
import kotlin.coroutines.Continuation;
import trading.api.SymbolInfoClient;

/**
 * Retrieves symbol info from the repository of the chosen account type.
 */
public final class OrdersFetcher {
    private final SymbolInfoClient binanceRepo;
    private final SymbolInfoClient byBitRepo;
    private final SymbolInfoClient telrevexRepo;

    public OrdersFetcher(SymbolInfoClient binanceRepo, SymbolInfoClient byBitRepo, SymbolInfoClient telrevexRepo) {
        this.binanceRepo = binanceRepo;
        this.byBitRepo = byBitRepo;
        this.telrevexRepo = telrevexRepo;
    }

    public final Object fetchRecords(String symbol, ConnectionType accountType, MarketType marketType,
            Continuation continuation) {
        // Both checks are null-guarded, so a null account type falls through to Binance instead of
        // throwing; Telrevex wins if both checks hold.
        SymbolInfoClient repo = accountType != null && accountType.isTelrevex() ? telrevexRepo
                : accountType != null && accountType.isByBit() ? byBitRepo : binanceRepo;
        return repo.getSymbolInfo(symbol, marketType, continuation);
    }
}
