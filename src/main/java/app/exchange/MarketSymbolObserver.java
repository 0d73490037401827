package app.exchange;

import app.trading.ConnectionType;
import app.trading.MarketType;
import app.trading.OrderBook2;
import trading.api.AccountObserver;
import kotlinx.coroutines.flow.Flow;

/**
 * Observes updates for a symbol from the repository of the account type (Binance, ByBit or Telrevex).
 */
public final class MarketSymbolObserver {
    private final AccountObserver binanceRepo;
    private final AccountObserver byBitRepo;
    private final AccountObserver telrevexRepo;

    public MarketSymbolObserver(AccountObserver binanceRepo, AccountObserver byBitRepo, AccountObserver telrevexRepo) {
        this.binanceRepo = binanceRepo;
        this.byBitRepo = byBitRepo;
        this.telrevexRepo = telrevexRepo;
    }

    public final Flow<OrderBook2> observeSymbol(String symbol, MarketType marketType, ConnectionType accountType) {
        // Telrevex wins over ByBit if both checks hold, and any other type uses the Binance
        // repository. A null account type throws here.
        AccountObserver repo = accountType.isTelrevex() ? telrevexRepo : accountType.isByBit() ? byBitRepo : binanceRepo;
        return repo.observeAccount(symbol, marketType);
    }
}
