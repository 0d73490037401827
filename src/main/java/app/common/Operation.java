/*
 * Enumerates the operations ADD and REPLACE, with entries cached in $ENTRIES.
 */
package app.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Operation {
    ADD,
    REPLACE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
