/*
 * Three connection phases; $ENTRIES holds an entries list built once from values().
 */
package app.trading;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
