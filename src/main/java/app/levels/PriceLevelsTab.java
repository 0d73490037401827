/*
 * Names the three price-level tabs; PriceLevelsTabs walks getEntries in this order and picks each
 * label by position.
 */
package app.levels;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PriceLevelsTab {
    ACTIVE,
    TEAM_ALERTS,
    HISTORY;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
