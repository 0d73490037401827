/*
 * Returns the connection client's getState flow directly, without mapping, filtering or collecting
 * it, so callers receive whatever that flow emits.
 */
package app.exchange;

import app.trading.NotificationSourceState;
import trading.api.ConnectionClient;
import kotlinx.coroutines.flow.Flow;

/**
 * Observes all items from the repository.
 */
public final class AllItemsObserver {
    private final ConnectionClient repository;

    public AllItemsObserver(ConnectionClient repository) {
        this.repository = repository;
    }

    public final Flow<NotificationSourceState> observeAll() {
        return repository.getState();
    }
}
