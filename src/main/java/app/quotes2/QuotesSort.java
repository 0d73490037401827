/*
 * Sort columns for quote rows; NONE and TICKER both order by pair key.
 */
package app.quotes2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum QuotesSort {
    NONE,
    TICKER,
    PRICE,
    CHANGE,
    VOLUME;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
