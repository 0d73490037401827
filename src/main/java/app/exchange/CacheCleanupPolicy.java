/*
 * Stores a market data client given at construction in a final field.
 */
package app.exchange;

import trading.api.MarketDataApi;

/**
 * Holds the market data repository.
 */
public final class CacheCleanupPolicy {
    private final MarketDataApi repository;

    public CacheCleanupPolicy(MarketDataApi repository) {
        this.repository = repository;
    }
}
