/*
 * Lists four drawing tool kinds, each carrying a fixed string in wireValue (HORIZONTAL_RAY carries
 * horizontalRay); getEntries returns a list built once from values() when the class loads.
 */
package app.ui.orderbook;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ChartToolType {
    LINE("line"),
    HORIZONTAL_LINE("horizontalLine"),
    RAY("ray"),
    HORIZONTAL_RAY("horizontalRay");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String wireValue;

    ChartToolType(String wireValue) {
        this.wireValue = wireValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getWireValue() {
        return this.wireValue;
    }
}
