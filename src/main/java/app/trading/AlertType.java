/*
 * Two alert kinds, REGULAR and BREAKING, with a cached entries list.
 */
package app.trading;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum AlertType {
    REGULAR,
    BREAKING;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
