package app.trading.access;

import F8.b_2;

/**
 * LEVELS is the destination the access gate binds into its prompt view.
 */
public enum Destination {
    POSITIONS,
    BALANCE,
    TRADING,
    LEVELS,
    LEVELS_DIALOG,
    HISTORY_DIALOG;

    private static final F8.a_2 $ENTRIES = b_2.a(values());
}
