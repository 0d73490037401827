package app.trading.access;

import F8.b_2;

public enum MainTab {
    TRADING,
    LEVELS_AND_ALERTS,
    HISTORY;

    /**
     * Entries keep declaration order: TRADING, LEVELS_AND_ALERTS, HISTORY.
     */
    private static final F8.a_2 $ENTRIES = b_2.a(values());
}
