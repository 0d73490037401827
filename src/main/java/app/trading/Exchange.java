/*
 * Three exchange constants, each carrying a display label; getEntries returns an entries list
 * built once from values().
 */
package app.trading;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Exchange {
    Binance("Binance"),
    /**
     * The label's casing differs from the constant name here.
     */
    ByBit("Bybit"),
    Telrevex("Telrevex");
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String displayName;

    Exchange(String str) {
        this.displayName = str;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getDisplayName() {
        return this.displayName;
    }
}
