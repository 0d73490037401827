package app.exchange;

import trading.api.RemoteDataSource;

/**
 * Observes the watch list.
 */
public final class WatchListObserver {
    private final RemoteDataSource watchListRepo;

    public WatchListObserver(RemoteDataSource watchListRepo) {
        this.watchListRepo = watchListRepo;
    }

    /**
     * Returns the repository's observable directly; nothing is cached or transformed.
     */
    public final ma.i_2 observeWatchList() {
        return watchListRepo.observeNotifications();
    }
}
