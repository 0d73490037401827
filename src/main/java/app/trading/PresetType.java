package app.trading;

import F8.a_2;

import F8.b_2;

public enum PresetType {
    DEFAULT,
    CUSTOM;
    /**
     * Declared DEFAULT then CUSTOM; ordinal() follows this order.
     */
    private static final a_2 $ENTRIES = b_2.a(values());
}
