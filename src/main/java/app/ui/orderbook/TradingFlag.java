package app.ui.orderbook;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/**
 * values() follows declaration order, so reordering constants changes the order $ENTRIES is built
 * from.
 */
public enum TradingFlag {
    LEVERAGE,
    REDUCE_ONLY,
    SKIP_CLOSE_CONFIRMATION,
    ORDER_BOOK_IN_DOLLARS,
    ORDER_BOOK_PRICE_HIGHLIGHTING,
    ORDER_BOOK_MEASUREMENTS,
    OUTSIDE_ORDERS,
    OPEN_POSITIONS_ON_CHART,
    KEEP_SL_TP_ON_CANCEL_ALL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
