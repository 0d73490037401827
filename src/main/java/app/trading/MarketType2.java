/*
 * Three market kinds, spot, future and unified, in declaration order.
 */
package app.trading;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MarketType2 {
    SPOT,
    FUTURE,
    UNIFIED,
    ;

    private static final EnumEntries<MarketType2> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
