package trading.api;

import app.trading.MarketType;
import kotlinx.coroutines.flow.Flow;

/**
 * Returns a stream for a string key and market type. The call itself does not suspend.
 */
public interface AccountObserver {
    Flow observeAccount(String str, MarketType marketType);
}
