/*
 * Groups six collaborators in one holder built by the constructor: an account data client, a
 * connection client, an order pair client, a price level client, a PriceLevelSync and a state
 * holder.
 */
package app.exchange;

import trading.api.AccountDataClient;
import trading.api.ConnectionClient;
import trading.api.OrderPairClient;
import trading.api.PriceLevelClient;
import trading.api.StateHolder;

public final class PriceAlertDependencies {
    private final AccountDataClient repo;
    private final ConnectionClient notificationRepository;
    private final OrderPairClient userDataRepo;
    private final PriceLevelClient priceLevelsRepository;
    /**
     * PriceLevelSync is the only collaborator type from this package rather than from the trading
     * API.
     */
    private final PriceLevelSync priceLevelMonitor;
    private final StateHolder userLimits;

    public PriceAlertDependencies(AccountDataClient repo, ConnectionClient notificationRepository,
            OrderPairClient userDataRepo, PriceLevelClient priceLevelsRepository, PriceLevelSync priceLevelMonitor,
            StateHolder userLimits) {
        this.repo = repo;
        this.notificationRepository = notificationRepository;
        this.userDataRepo = userDataRepo;
        this.priceLevelsRepository = priceLevelsRepository;
        this.priceLevelMonitor = priceLevelMonitor;
        this.userLimits = userLimits;
    }
}
