/*
 * Lists four exchange choices, each built with an int resource id that is stored as its
 * displayName.
 */
package alerts.presentation;

import app.resources2.ResourceIds;

public enum ExchangeOption {
    Binance(ResourceIds.binance),
    ByBit(ResourceIds.bybit),
    Telrevex(ResourceIds.telrevex),
    All(ResourceIds.all);

    private final int displayName;

    ExchangeOption(int i) {
        this.displayName = i;
    }
}
