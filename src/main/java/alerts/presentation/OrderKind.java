package alerts.presentation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Order kind shown on an order row; TradeMappersKt.toOrderKind maps each OrderType to one of these.
 */
public enum OrderKind {
    LIMIT,
    STOP,
    STOP_LOSS,
    TAKE_PROFIT,
    UNSUPPORTED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
