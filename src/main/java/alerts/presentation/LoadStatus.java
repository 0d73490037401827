/*
 * Four outcomes of a load, LOADED, EXHAUSTED, CANCELLED and FAILED, with no attached data.
 */
package alerts.presentation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoadStatus {
    LOADED,
    EXHAUSTED,
    CANCELLED,
    FAILED;

    private static final EnumEntries<LoadStatus> ENTRIES = EnumEntriesKt.enumEntries(values());
}
