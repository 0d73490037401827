package app.ui.orderbook;

import F8.b_2;

public enum LineStyle {
    SOLID("solid"),
    DASHED("dashed"),
    DOTTED("dotted");

    /**
     * The wire value is separate from the constant name, so renaming a constant does not change
     * it.
     */
    private final String wireValue;
    private static final F8.a_2 entries = b_2.a(values());

    LineStyle(String wireValue) {
        this.wireValue = wireValue;
    }

    public static F8.a_2 getEntries() {
        return entries;
    }

    public final String getWireValue() {
        return wireValue;
    }

}
