/*
 * Two selection modes, All and PART, as constants with no data.
 */
package alerts.presentation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SelectionMode {
    All,
    PART;

    private static final EnumEntries<SelectionMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
