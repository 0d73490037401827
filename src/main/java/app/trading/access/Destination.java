/*
 * Six navigation targets; the levels gate passes LEVELS to its sign-in prompt.
 */
package app.trading.access;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum Destination {
    POSITIONS,
    BALANCE,
    TRADING,
    LEVELS,
    LEVELS_DIALOG,
    HISTORY_DIALOG;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
