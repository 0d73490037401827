package app.ui.orderbook;

import F8.b_2;

/**
 * Each constant carries a fixed wireValue string that does not depend on the constant's name.
 */
public enum ChartToolType {
    LINE("line"),
    HORIZONTAL_LINE("horizontalLine"),
    RAY("ray"),
    HORIZONTAL_RAY("horizontalRay");

    private static final F8.a_2 $ENTRIES = b_2.a(values());
    private final String wireValue;

    ChartToolType(String wireValue) {
        this.wireValue = wireValue;
    }

    public static F8.a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getWireValue() {
        return this.wireValue;
    }
}
