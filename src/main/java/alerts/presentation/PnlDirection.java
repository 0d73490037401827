/*
 * Three PnL directions, each tied to an int color taken from ThemeColors or CoreColors and stored
 * per constant in directionColor.
 */
package alerts.presentation;

import app.design.CoreColors;
import app.resources2.ThemeColors;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PnlDirection {
    NEGATIVE(ThemeColors.negative),
    POSITIVE(ThemeColors.positive),
    NEUTRAL(CoreColors.neutral);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int directionColor;

    PnlDirection(int directionColor) {
        this.directionColor = directionColor;
    }
}
