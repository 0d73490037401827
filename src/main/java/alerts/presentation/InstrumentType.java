/*
 * Three instrument categories, ALL, FUTURES and SPOT, with no further data.
 */
package alerts.presentation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
public enum InstrumentType {
    ALL,
    FUTURES,
    SPOT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
