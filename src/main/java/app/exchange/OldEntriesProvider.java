/*
 * Streams entries for an asset pair since a cutoff 30 days before now, with an injectable clock;
 * the one-argument constructor uses the system clock.
 */
package app.exchange;

import kotlin.jvm.functions.Function0;
import trading.api.MarketDataApi;
import kotlinx.coroutines.flow.Flow;
import app.trading.ErrorHistoryItem;
import java.util.List;

public final class OldEntriesProvider {
    /**
     * 30 days × 86,400,000 ms per day = 2,592,000,000 ms.
     */
    private static final long MONTH_IN_MILLIS = 2592000000L;

    private final MarketDataApi repository;
    private final Function0<Long> nowProvider;

    public OldEntriesProvider(MarketDataApi repository, Function0<Long> nowProvider) {
        this.repository = repository;
        this.nowProvider = nowProvider;
    }

    public OldEntriesProvider(MarketDataApi repository) {
        this(repository, CurrentTimeMillisSupplier.INSTANCE);
    }

    public final Flow<List<ErrorHistoryItem>> observeOldEntries(String assetPair) {
        // The clock is read on each call; for example, now = 3,000,000,000 gives a cutoff of
        // 408,000,000.
        return repository.observeCandlesSince(assetPair, nowProvider.invoke().longValue() - MONTH_IN_MILLIS);
    }
}
