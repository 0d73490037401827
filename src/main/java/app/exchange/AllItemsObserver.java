package app.exchange;

import trading.api.ConnectionClient;

/**
 * Observes all items from the repository.
 */
public final class AllItemsObserver {
    private final ConnectionClient repository;

    public AllItemsObserver(ConnectionClient repository) {
        this.repository = repository;
    }

    /**
     * Returns getState directly, not observeState as LatestItemsReader does.
     */
    public final ma.i_2 observeAll() {
        return repository.getState();
    }
}
