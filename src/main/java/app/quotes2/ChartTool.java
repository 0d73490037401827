/*
 * Lists three chart tools; ENTRIES caches them as an EnumEntries list.
 */
package app.quotes2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum ChartTool {
    CANDLES,
    LAYERS,
    FILTER,
    ;

    private static final EnumEntries<ChartTool> ENTRIES = EnumEntriesKt.enumEntries(values());
}
