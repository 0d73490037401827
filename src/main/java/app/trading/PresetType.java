/*
 * Two preset kinds, DEFAULT and CUSTOM, with a cached entries list.
 */
package app.trading;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PresetType {
    DEFAULT,
    CUSTOM;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
