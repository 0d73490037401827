/*
 * Enumerates two directions; $ENTRIES caches values() as a Kotlin EnumEntries list.
 */
package app.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Direction {
    BOTTOM_TO_TOP,
    LEFT_TO_RIGHT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
