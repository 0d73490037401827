/*
 * Hands out the price level client's StateFlow of levels directly, so callers can read the current
 * list through its value or collect updates.
 */
package app.exchange;

import trading.api.PriceLevelClient;
import kotlinx.coroutines.flow.StateFlow;
import com.domain.model.clean.PriceLevel;
import java.util.List;

/**
 * Observes price levels from the repository.
 */
public final class PriceLevelsReader {
    private final PriceLevelClient repository;

    public PriceLevelsReader(PriceLevelClient repository) {
        this.repository = repository;
    }

    public final StateFlow<List<PriceLevel>> observeLevels() {
        return repository.getPriceLevelsState();
    }
}
