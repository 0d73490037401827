/*
 * Four preset fractions from 0.05 to 1.0, each paired with a flag; only FULL, with value 1.0, has
 * shouldCloseSheet set to true.
 */
package alerts.presentation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ClosePercent {
    FIVE_PERCENT(0.05, false),
    TEN_PERCENT(0.1, false),
    TWENTY_FIVE_PERCENT(0.25, false),
    FULL(1.0, true);

    private static final EnumEntries<ClosePercent> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final boolean shouldCloseSheet;
    /**
     * A fraction of one, not a percentage: TWENTY_FIVE_PERCENT holds 0.25.
     */
    private final double value;

    ClosePercent(double value, boolean shouldCloseSheet) {
        this.value = value;
        this.shouldCloseSheet = shouldCloseSheet;
    }

    public final boolean isShouldCloseSheet() {
        return this.shouldCloseSheet;
    }

    public final double getValue() {
        return this.value;
    }
}
