/*
 * Chooses an order client by account type, then, by market type, calls one of two order operations
 * for a symbol and its order list, returning the client's result directly.
 */
package app.exchange;

import app.trading.ConnectionType;
import app.trading.MarketType;
import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.Continuation;
import trading.api.OrderClient;

import java.util.List;

/**
 * Routes orders for a symbol to the repository of the account type, by market type.
 */
public final class OrdersRouter {
    private final OrderClient binanceRepo;
    private final OrderClient byBitRepo;
    private final OrderClient telrevexRepo;

    public OrdersRouter(OrderClient binanceRepo, OrderClient byBitRepo, OrderClient telrevexRepo) {
        this.binanceRepo = binanceRepo;
        this.byBitRepo = byBitRepo;
        this.telrevexRepo = telrevexRepo;
    }

    public final Object fetchAccountOrders(String symbol, ConnectionType accountType, List orders, MarketType market,
            Continuation continuation) {
        OrderClient repo;
        // Each plain constant shares a client with its SYVARIA_ counterpart; a null account type
        // throws NullPointerException from the switch, and any unlisted constant throws
        // NoWhenBranchMatchedException.
        switch (accountType) {
            case BYNANCE:
            case SYVARIA_BINANCE:
                repo = binanceRepo;
                break;
            case BYBIT:
            case SYVARIA_BYBIT:
                repo = byBitRepo;
                break;
            case TELREVEX:
            case SYVARIA_TELREVEX:
                repo = telrevexRepo;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // FUTURES goes to cancelOrdersById and SPOT to closeOrders; for example, SYVARIA_BYBIT
        // with SPOT becomes byBitRepo.closeOrders(symbol, orders, continuation). Any other market
        // throws.
        switch (market) {
            case FUTURES:
                return repo.cancelOrdersById(symbol, orders, continuation);
            case SPOT:
                return repo.closeOrders(symbol, orders, continuation);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
