package app.quotes2;

import F8.EnumEntries;
import F8.EnumEntriesKt;

enum ChartTool {
    CANDLES,
    LAYERS,
    FILTER,
    ;

    /**
     * Built once from values(), so entries follow declaration order: CANDLES, LAYERS, FILTER.
     */
    private static final EnumEntries<ChartTool> ENTRIES = EnumEntriesKt.enumEntries(values());
}
