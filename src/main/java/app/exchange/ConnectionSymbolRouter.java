/*
 * Sets leverage for a symbol and quote asset through the leverage client that matches the account
 * type, passing the requested default leverage through untouched.
 */
package app.exchange;

import app.trading.ConnectionType;
import kotlin.coroutines.Continuation;
import trading.api.LeverageClient;

public final class ConnectionSymbolRouter {
    private final LeverageClient binanceRepo;
    private final LeverageClient byBitRepo;
    private final LeverageClient telrevexRepo;

    public ConnectionSymbolRouter(LeverageClient binanceRepo, LeverageClient byBitRepo, LeverageClient telrevexRepo) {
        this.binanceRepo = binanceRepo;
        this.byBitRepo = byBitRepo;
        this.telrevexRepo = telrevexRepo;
    }

    public final Object fetchBySymbol(String symbol, String quoteAsset, int defaultLeverage,
            ConnectionType accountType, Continuation continuation) {
        // Telrevex, then ByBit, otherwise Binance; a null account type throws.
        LeverageClient repo = accountType.isTelrevex() ? telrevexRepo : accountType.isByBit() ? byBitRepo : binanceRepo;
        // Nothing is wrapped or checked: the client's result, or the suspension marker if it
        // suspends, is returned directly to the caller.
        return repo.setLeverage(symbol, quoteAsset, defaultLeverage, continuation);
    }
}
