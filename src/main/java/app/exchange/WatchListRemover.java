/*
 * Calls the remote source's fetchNotification for a symbol and returns Unit, passing through only
 * the suspension marker.
 */
package app.exchange;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import trading.api.RemoteDataSource;

/**
 * Removes an item from the watch list.
 */
public final class WatchListRemover {
    private final RemoteDataSource watchListRepo;

    public WatchListRemover(RemoteDataSource watchListRepo) {
        this.watchListRepo = watchListRepo;
    }

    public final Object removeItem(String symbol, Continuation continuation) {
        Object result = watchListRepo.fetchNotification(symbol, continuation);
        // Without this check, a suspended call would be reported to the caller as already
        // finished.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
