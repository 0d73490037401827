/*
 * Three line styles, each paired with the lowercase string that getWireValue returns. getEntries
 * lists them in declaration order.
 */
package app.ui.orderbook;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum LineStyle {
    SOLID("solid"),
    DASHED("dashed"),
    DOTTED("dotted");

    private final String wireValue;
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    LineStyle(String wireValue) {
        this.wireValue = wireValue;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getWireValue() {
        return wireValue;
    }

}
