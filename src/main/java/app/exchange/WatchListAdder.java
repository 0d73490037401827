/*
 * Hands a symbol and an alert list to the remote source's fetchAlertsByIds and reports only
 * completion, as Unit.
 */
package app.exchange;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import trading.api.RemoteDataSource;

import java.util.List;

/**
 * Passes items to the watch list repository.
 */
public final class WatchListAdder {
    private final RemoteDataSource watchListRepo;

    public WatchListAdder(RemoteDataSource watchListRepo) {
        this.watchListRepo = watchListRepo;
    }

    public final Object addItems(String symbol, List alerts, Continuation continuation) {
        Object result = watchListRepo.fetchAlertsByIds(symbol, alerts, continuation);
        // A direct result is replaced by Unit, and the suspension marker is returned so that the
        // caller is resumed later by the source.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
