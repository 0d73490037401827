package app.trading;

import F8.a_2;

import F8.b_2;

public enum AlertType {
    REGULAR,
    BREAKING;
    /**
     * Declared REGULAR then BREAKING; ordinal() follows this order.
     */
    private static final a_2 $ENTRIES = b_2.a(values());
}
