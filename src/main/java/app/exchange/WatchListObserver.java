/*
 * Returns the remote source's observeNotifications flow of watch lists, without mapping, filtering
 * or buffering it.
 */
package app.exchange;

import app.trading.WatchList;
import java.util.List;
import trading.api.RemoteDataSource;
import kotlinx.coroutines.flow.Flow;

/**
 * Observes the watch list.
 */
public final class WatchListObserver {
    private final RemoteDataSource watchListRepo;

    public WatchListObserver(RemoteDataSource watchListRepo) {
        this.watchListRepo = watchListRepo;
    }

    public final Flow<List<WatchList>> observeWatchList() {
        return watchListRepo.observeNotifications();
    }
}
