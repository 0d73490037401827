/*
 * Returns the connection client's observeState flow of NotificationItem values as-is, unlike
 * AllItemsObserver, which reads getState.
 */
package app.exchange;

import app.trading.NotificationItem;
import trading.api.ConnectionClient;
import kotlinx.coroutines.flow.Flow;

/**
 * Observes the latest state from the repository.
 */
public final class LatestItemsReader {
    private final ConnectionClient repository;

    public LatestItemsReader(ConnectionClient repository) {
        this.repository = repository;
    }

    public final Flow<NotificationItem> observeLatest() {
        return repository.observeState();
    }
}
