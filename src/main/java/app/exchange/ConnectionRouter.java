/*
 * Sends a leverage rejection for a symbol and pair to one of three leverage clients chosen by
 * connection type.
 */
package app.exchange;

import app.trading.ConnectionType;
import kotlin.coroutines.Continuation;
import trading.api.LeverageClient;

public final class ConnectionRouter {
    private final LeverageClient binanceRepo;
    private final LeverageClient byBitRepo;
    private final LeverageClient telrevexRepo;

    public ConnectionRouter(LeverageClient binanceRepo, LeverageClient byBitRepo, LeverageClient telrevexRepo) {
        this.binanceRepo = binanceRepo;
        this.byBitRepo = byBitRepo;
        this.telrevexRepo = telrevexRepo;
    }

    /**
     * Telrevex is checked first, then ByBit; every other type falls back to Binance. A null type
     * throws.
     */
    public final Object fetchByConnection(String symbol, String pair, ConnectionType type, Continuation continuation) {
        // The client's return value, which is either its result or the coroutine suspension
        // marker, goes back unchanged, so the caller's continuation is resumed by that client.
        return (type.isTelrevex() ? telrevexRepo : type.isByBit() ? byBitRepo : binanceRepo)
                .rejectLeverage(symbol, pair, continuation);
    }
}
