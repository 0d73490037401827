package app.ui.orderbook;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

enum SizeKind {
    STYLE,
    WIDTH;

    /**
     * entries mirrors values(), so declaration order defines the ordinals.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
