/*
 * Two market categories, Spot and Futures, each storing a display name equal to its constant's
 * name; getEntries returns them in that order.
 */
package app.trading;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum MarketCategory {
    Spot("Spot"),
    Futures("Futures");
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String displayName;

    private MarketCategory(String displayName) {
        this.displayName = displayName;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
