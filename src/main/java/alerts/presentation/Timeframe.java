/*
 * Seven chart intervals from one minute to one day, each mapped to its length in milliseconds;
 * getEntries yields them in declaration order, shortest first.
 */
package alerts.presentation;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Timeframe {
    M1, M5, M15, M30, H1, H4, D1;

    private static final EnumEntries<Timeframe> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Timeframe> getEntries() {
        return ENTRIES;
    }

    public final long getDurationMillis() {
        // Each product is computed as an int and then widened to long. The largest, D1 at
        // 86,400,000, stays well under the int limit; H4 gives 14,400,000.
        switch (this) {
            case M1:
                return 60 * 1000;
            case M5:
                return 5 * 60 * 1000;
            case M15:
                return 15 * 60 * 1000;
            case M30:
                return 30 * 60 * 1000;
            case H1:
                return 60 * 60 * 1000;
            case H4:
                return 4 * 60 * 60 * 1000;
            case D1:
                return 24 * 60 * 60 * 1000;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
