package app.exchange;

import app.trading.ConnectionType;
import kotlin.coroutines.Continuation;
import trading.api.ConfigUpdater;
import kotlinx.coroutines.CoroutineScope;

/**
 * Routes the request to the repository of the chosen account type.
 */
public final class HistoryFetcher {
    private final ConfigUpdater binanceRepository;
    private final ConfigUpdater byBitRepository;
    private final ConfigUpdater telrevexRepo;

    public HistoryFetcher(ConfigUpdater binanceRepository, ConfigUpdater byBitRepository, ConfigUpdater telrevexRepo) {
        this.binanceRepository = binanceRepository;
        this.byBitRepository = byBitRepository;
        this.telrevexRepo = telrevexRepo;
    }

    public final Object fetchHistory(String symbol, String interval, ConnectionType accountType, CoroutineScope marketScope,
            Continuation continuation) {
        // A null account type throws; Telrevex is checked before ByBit, and every other type uses
        // Binance.
        ConfigUpdater source = accountType.isTelrevex() ? telrevexRepo
                : accountType.isByBit() ? byBitRepository : binanceRepository;
        // Symbol, interval and scope pass straight through with no validation here.
        return source.updateConfig(symbol, interval, marketScope, continuation);
    }
}
