package app.exchange;

import app.trading.ConnectionType;
import kotlin.coroutines.Continuation;
import trading.api.OrderClient;

import java.util.List;

/**
 * Passes positions to the repository of the account type.
 */
public final class PositionsRouter {
    private final OrderClient binanceRepo;
    private final OrderClient byBitRepo;
    private final OrderClient telrevexRepo;

    public PositionsRouter(OrderClient binanceRepo, OrderClient byBitRepo, OrderClient telrevexRepo) {
        this.binanceRepo = binanceRepo;
        this.byBitRepo = byBitRepo;
        this.telrevexRepo = telrevexRepo;
    }

    public final Object fetchPositions(String symbol, ConnectionType accountType, List positions,
            Continuation continuation) {
        // Order matters: Telrevex, then Binance, and any remaining type goes to ByBit. This differs
        // from the routers that default to Binance. A null type throws.
        if (accountType.isTelrevex()) {
            return telrevexRepo.cancelOrders(symbol, positions, continuation);
        }
        if (accountType.isBinance()) {
            return binanceRepo.cancelOrders(symbol, positions, continuation);
        }
        return byBitRepo.cancelOrders(symbol, positions, continuation);
    }
}
