package app.exchange;

import trading.api.OrderPairClient;

/**
 * Holds the user data repository.
 */
public final class UserDataHolder {
    private final OrderPairClient repo;

    /**
     * The repository is stored as passed, with no null check.
     */
    public UserDataHolder(OrderPairClient repo) {
        this.repo = repo;
    }
}
