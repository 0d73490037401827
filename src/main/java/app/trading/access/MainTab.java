/*
 * Three tab values; ordinal() follows the order declared here, so TRADING is 0 and HISTORY is 2.
 */
package app.trading.access;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum MainTab {
    TRADING,
    LEVELS_AND_ALERTS,
    HISTORY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
