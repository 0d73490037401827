package trading.api;

import app.trading.MarketType;

/**
 * Returns a stream for a string key and market type. The call itself does not suspend.
 */
public interface AccountObserver {
    ma.i_2 observeAccount(String str, MarketType marketType);
}
