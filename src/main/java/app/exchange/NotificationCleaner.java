/*
 * Runs the connection client's connect call and gives deleteAll callers only completion, as Unit,
 * rather than the client's value.
 */
package app.exchange;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import trading.api.ConnectionClient;

public final class NotificationCleaner {
    private final ConnectionClient repository;

    public NotificationCleaner(ConnectionClient repository) {
        this.repository = repository;
    }

    public final Object deleteAll(Continuation<? super Unit> continuation) {
        Object result = repository.connect(continuation);
        // If the client suspends, the marker is passed up so the caller suspends too; a direct
        // result is swapped for Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
