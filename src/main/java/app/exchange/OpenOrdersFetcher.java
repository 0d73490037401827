package app.exchange;

import app.trading.ConnectionType;
import app.trading.MarketType;
import kotlin.coroutines.Continuation;
import trading.api.SymbolInfoClient;

/**
 * Fetches symbol data from the repository of the chosen account type.
 */
public final class OpenOrdersFetcher {
    private final SymbolInfoClient binanceRepo;
    private final SymbolInfoClient byBitRepo;
    private final SymbolInfoClient telrevexRepo;

    public OpenOrdersFetcher(SymbolInfoClient binanceRepo, SymbolInfoClient byBitRepo, SymbolInfoClient telrevexRepo) {
        this.binanceRepo = binanceRepo;
        this.byBitRepo = byBitRepo;
        this.telrevexRepo = telrevexRepo;
    }

    public final Object fetchOpenOrders(String symbol, ConnectionType accountType, MarketType marketType,
            Continuation continuation) {
        // A null account type falls back to Binance instead of throwing; Telrevex is checked before
        // ByBit.
        SymbolInfoClient repo = accountType != null && accountType.isTelrevex() ? telrevexRepo
                : accountType != null && accountType.isByBit() ? byBitRepo : binanceRepo;
        // This calls getSymbolPrice, not getSymbolInfo, and returns the result unchanged.
        return repo.getSymbolPrice(symbol, marketType, continuation);
    }
}
