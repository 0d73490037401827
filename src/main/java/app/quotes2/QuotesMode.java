package app.quotes2;

import F8.EnumEntries;
import F8.EnumEntriesKt;

public enum QuotesMode {
    WATCHLIST,
    TRADING,
    ;

    private static final EnumEntries<QuotesMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
