/*
 * Three line styles, exposed in declaration order through getEntries.
 */
package app.trading;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LineStyle {
    SOLID,
    DASHED,
    DOTTED,
    ;

    private static final EnumEntries<LineStyle> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LineStyle> getEntries() {
        return $ENTRIES;
    }
}
