/*
 * Two margin modes, CROSS and ISOLATED, with their entries cached.
 */
package app.trading;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MarginMode {
    CROSS,
    ISOLATED;

    private static final EnumEntries<MarginMode> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
