package app.exchange;

import trading.api.PriceLevelClient;

/**
 * Observes price levels from the repository.
 */
public final class PriceLevelsReader {
    private final PriceLevelClient repository;

    public PriceLevelsReader(PriceLevelClient repository) {
        this.repository = repository;
    }

    /**
     * Returns the repository's state object directly, with no copy or mapping.
     */
    public final ma.P_2 observeLevels() {
        return repository.getPriceLevelsState();
    }
}
