/*
 * Forwards a notification alert to the connection client's sendMessage and returns its LoadResult,
 * or the suspension marker, unchanged; nothing is checked or retried here.
 */
package app.exchange;

import app.trading.LoadResult;
import app.trading.NotificationAlertSendRequest;
import kotlin.coroutines.Continuation;
import trading.api.ConnectionClient;

/**
 * Passes notification alerts to the repository.
 */
public final class NotificationStore {
    private final ConnectionClient repository;

    public NotificationStore(ConnectionClient repository) {
        this.repository = repository;
    }

    public final Object storeNotification(NotificationAlertSendRequest alert, Continuation<? super LoadResult> continuation) {
        return repository.sendMessage(alert, continuation);
    }
}
