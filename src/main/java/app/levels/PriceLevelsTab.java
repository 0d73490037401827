package app.levels;

import F8.a_2;
import F8.b_2;

/**
 * renderTabs draws tabs in this declaration order and picks labels by position. Reordering the
 * constants also requires reordering the label list there.
 */
public enum PriceLevelsTab {
    ACTIVE,
    TEAM_ALERTS,
    HISTORY;

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    private static final a_2 $ENTRIES = b_2.a(values());
}
