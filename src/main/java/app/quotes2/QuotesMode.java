/*
 * Two quote screen modes; ENTRIES caches them as an EnumEntries list.
 */
package app.quotes2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum QuotesMode {
    WATCHLIST,
    TRADING,
    ;

    private static final EnumEntries<QuotesMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
